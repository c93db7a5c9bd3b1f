/*
 * Runs a furnace stored in a player's loadout, advanced one server tick at a time by tick. Each
 * tick burns fuel down and looks up the smelting recipe for slot 0 through a per-furnace cache.
 * When the furnace is unlit and a smelt is possible, it takes one fuel item from slot 1, then
 * advances cook progress until the result lands in slot 2. Experience builds up on the
 * FurnaceState as a float, and popExperience pays it out as orbs. When the loadout no longer has a
 * furnace, tick closes the panel and returns the contents and experience to the player.
 */
package dev.galvimex.betterinventory.logic;

import dev.galvimex.betterinventory.inv.FurnaceState;
import dev.galvimex.betterinventory.inv.PlayerLoadout;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** Smelting tick for the inventory furnace panel — the survival furnace, minus the block. */
public final class FurnaceService {

    private FurnaceService() {
    }

    /** A smelt result, how many ticks it takes, and the experience it grants. */
    public record Smelt(ItemStack result, int time, float experience) {
    }

    /** The smelting recipe producing from {@code input}, or null if it doesn't smelt. */
    @Nullable
    public static Smelt smelting(Level level, ItemStack input) {
        if (input.isEmpty()) return null;
        SingleRecipeInput recipeInput = new SingleRecipeInput(input);
        return level.getRecipeManager().getRecipeFor(RecipeType.SMELTING, recipeInput, level)
            .map(holder -> new Smelt(holder.value().assemble(recipeInput, level.registryAccess()),
                holder.value().getCookingTime(),
                holder.value().getExperience()))
            .filter(smelt -> !smelt.result().isEmpty())
            .orElse(null);
    }

    /** Burn ticks {@code fuel} adds; 0 when it isn't fuel. */
    public static int burnTime(ItemStack fuel) {
        // Math.max keeps a negative burn time from counting as fuel.
        return fuel.isEmpty() ? 0 : Math.max(0, fuel.getBurnTime(RecipeType.SMELTING));
    }

    private static boolean sameItem(ItemStack a, ItemStack b) {
        return ItemStack.isSameItemSameComponents(a, b);
    }

    public static boolean isFuel(ItemStack stack) {
        return burnTime(stack) > 0;
    }

    /** Per-{@code input} recipe lookups are cached on the furnace. */
    @Nullable
    private static Smelt recipeFor(FurnaceState furnace, Level level, ItemStack input) {
        if (input.isEmpty()) return null;
        // The cache key is the item plus its components, ignoring count. A one-item copy is stored
        // so later changes to the slot stack cannot alter the key. A null result is cached too, so
        // non-smeltable input is not looked up again each tick.
        if (furnace.cachedInput.isEmpty() || !sameItem(furnace.cachedInput, input)) {
            furnace.cachedInput = input.copyWithCount(1);
            furnace.cachedSmelt = smelting(level, input);
        }
        return (Smelt) furnace.cachedSmelt;
    }

    /** The output can take the result — empty, or the same item under its real (ORIGINAL) stack limit. */
    private static boolean fits(ItemStack output, ItemStack result) {
        if (output.isEmpty()) return true;
        // The limit comes from StackUpgradeService.originalMax, not the output stack's own
        // maximum. For example, 63 in the output plus a result of 1 fits only if originalMax is at
        // least 64.
        return sameItem(output, result)
            && output.getCount() + result.getCount() <= StackUpgradeService.originalMax(result);
    }

    /** One server tick for {@code player}'s furnace. */
    public static void tick(ServerPlayer player, PlayerLoadout loadout) {
        FurnaceState furnace = loadout.furnace;
        if (!loadout.hasFurnace()) {
            // Close the furnace side panel (5) if it is open.
            if (loadout.sidePanel == 5) {
                loadout.sidePanel = 0;
                loadout.dirty = true;
            }
            // Ejecting clears the slots and pays out the stored experience before the timers are
            // zeroed.
            if (!furnace.isEmpty()) eject(player, furnace);
            furnace.lit = 0;
            furnace.cook = 0;
            return;
        }
        Level level = player.level();
        ItemStack input = furnace.items.getStackInSlot(0);
        ItemStack fuel = furnace.items.getStackInSlot(1);

        // Fuel burn-down.
        if (furnace.lit > 0) furnace.lit--;

        // A lit furnace works regardless; an unlit one needs both ingredients to start.
        if (furnace.lit <= 0 && (input.isEmpty() || fuel.isEmpty())) {
            // Idle progress decays by 2 per tick and is clamped to cookTotal. For example, a cook
            // of 5 goes to 3, then 1, then 0.
            if (furnace.cook > 0) furnace.cook = Mth.clamp(furnace.cook - 2, 0, Math.max(furnace.cookTotal, 0));
            return;
        }

        Smelt smelt = recipeFor(furnace, level, input);
        // canSmelt is false when the output slot is a different item or would pass its limit, so
        // fuel is not consumed for work that can't finish.
        boolean canSmelt = smelt != null && fits(furnace.items.getStackInSlot(2), smelt.result());

        if (furnace.lit <= 0 && canSmelt) {
            int burn = burnTime(fuel);
            if (burn > 0) {
                furnace.lit = burn;
                furnace.litDuration = burn;
                // Fuel that runs out leaves its crafting remainder in the slot, or an empty slot
                // if it has none. If burn is 0, nothing lights and the else branch below resets
                // cook.
                Item remainder = fuel.getItem().getCraftingRemainingItem();
                ItemStack rest = fuel.copyWithCount(fuel.getCount() - 1);
                furnace.items.setStackInSlot(1, !rest.isEmpty() ? rest
                    : remainder == null ? ItemStack.EMPTY : new ItemStack(remainder));
            }
        }

        if (furnace.lit > 0 && canSmelt) {
            // A floor of 1 means a recipe with zero cooking time still completes once per tick.
            furnace.cookTotal = Math.max(1, smelt.time());
            furnace.cook++;
            if (furnace.cook >= furnace.cookTotal) {
                furnace.cook = 0;
                ItemStack output = furnace.items.getStackInSlot(2);
                ItemStack result = smelt.result();
                furnace.items.setStackInSlot(2, output.isEmpty() ? result.copy()
                    : output.copyWithCount(output.getCount() + result.getCount()));
                // Only one input is consumed per result, and a count of 0 leaves the slot empty.
                furnace.items.setStackInSlot(0, input.copyWithCount(input.getCount() - 1));
                furnace.xp += smelt.experience();
            }
        } else {
            // Unlit, or nothing smeltable / no room in the output: progress resets.
            furnace.cook = 0;
        }
    }

    /**
     * Awards the furnace's accrued XP to {@code player} as orbs and clears it.
     * The amount is floored, and the fraction is a chance of one extra point.
     */
    public static void popExperience(ServerPlayer player, FurnaceState furnace) {
        float earned = furnace.xp;
        furnace.xp = 0.0F;
        int whole = Mth.floor(earned);
        float rest = Mth.frac(earned);
        // For example, 2.3 stored XP awards 2 points, or 3 with a 30% chance.
        if (rest != 0.0F && Math.random() < rest) whole++;
        // Orbs are only spawned when the player's level is a ServerLevel and at least one point is
        // due.
        if (whole > 0 && player.level() instanceof ServerLevel level) {
            ExperienceOrb.award(level, player.position(), whole);
        }
    }

    /** The furnace panel is gone: return ingredients, fuel and output to the inventory (drop the rest). */
    private static void eject(ServerPlayer player, FurnaceState furnace) {
        // Slots 0, 1 and 2 are input, fuel and output. Each slot is emptied before its stack is
        // handed to the inventory, so the item is never held in both places.
        for (int i = 0; i < 3; i++) {
            ItemStack stack = furnace.items.getStackInSlot(i);
            if (stack.isEmpty()) continue;
            furnace.items.setStackInSlot(i, ItemStack.EMPTY);
            player.getInventory().placeItemBackInInventory(stack);
        }
        popExperience(player, furnace);
    }
}
