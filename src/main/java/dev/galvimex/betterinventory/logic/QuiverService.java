/*
 * Lets ranged weapons and gun ammo draw from the loadout's quiver slots, and keeps those slots
 * tidy. projectileFor reports which quiver stack a projectile weapon would use, and collect files
 * incoming ammo into the quiver. countBullets and takeBullets serve weapons that use the gun ammo
 * tag, and settle runs over the quiver and the belt to clear spent stacks and flag changes. Only
 * the first quiverSlots() slots are open for use, while settle walks every slot.
 */
package dev.galvimex.betterinventory.logic;

import dev.galvimex.betterinventory.inv.PlayerLoadout;
import dev.galvimex.betterinventory.registry.ModAttachments;

import java.util.function.Predicate;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileWeaponItem;

import org.jetbrains.annotations.Nullable;

/**
 * The quiver.
 *
 * Ranged weapons draw their projectiles and gun ammo from the loadout's quiver slots. The
 * weapon's own "does this projectile fit" predicate decides, so no weapon is named here.
 */
public final class QuiverService {
    private QuiverService() {}

    /**
     * The projectile the weapon would fire, straight from the quiver, without taking it.
     *
     * Returns null when the weapon is not a projectile weapon, or when {@code found} is held in
     * either hand.
     */
    @Nullable
    public static ItemStack projectileFor(Player player, ItemStack weapon, ItemStack found) {
        if (!(weapon.getItem() instanceof ProjectileWeaponItem projectileWeapon)) return null;
        // When found is a stack held in either hand, null is returned so found stays the
        // projectile; an empty found never blocks the quiver.
        if (!found.isEmpty() && (found == player.getOffhandItem() || found == player.getMainHandItem())) {
            return null;
        }
        PlayerLoadout loadout = player.getExistingData(ModAttachments.LOADOUT).orElse(null);
        if (loadout == null) return null;

        Predicate<ItemStack> supported = projectileWeapon.getAllSupportedProjectiles(weapon);
        // The first open slot whose stack the weapon's predicate accepts wins, so quiver order is
        // the order in which ammo is used.
        for (int i = 0; i < loadout.quiverSlots(); i++) {
            ItemStack arrow = loadout.arrows.getStackInSlot(i);
            if (!arrow.isEmpty() && supported.test(arrow)) return arrow;
        }
        return null;
    }

    /**
     * Moves quiver ammo into the quiver, first onto stacks already there, then into empty slots.
     * Whatever does not fit is left in {@code stack}.
     */
    public static void collect(PlayerLoadout loadout, ItemStack stack) {
        if (!ItemKinds.isQuiverAmmo(stack)) return;
        int open = loadout.quiverSlots();
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int i = 0; i < open && !stack.isEmpty(); i++) {
                ItemStack there = loadout.arrows.getStackInSlot(i);
                // Pass 0 skips empty slots and tops up partial ones; pass 1 skips occupied slots
                // and fills empty ones.
                if ((pass == 0) == there.isEmpty()) continue;
                // A copy is inserted and stack shrinks to the remainder, so stack always holds
                // what is still unplaced. Example with a 64 limit: 40 arrows and a slot holding 60
                // put 4 there on pass 0, then the other 36 go into the first empty slot on pass 1.
                ItemStack rest = loadout.arrows.insertItem(i, stack.copy(), false);
                stack.setCount(rest.getCount());
            }
        }
    }

    // === Ammo a ranged weapon pulls from the quiver as it fires === //

    // Artifice's ammo tag.
    private static final TagKey<Item> GUN_AMMO =
            TagKey.create(Registries.ITEM,
                    ResourceLocation.fromNamespaceAndPath("irons_artifice", "ammo"));

    public static int countBullets(Player player) {
        PlayerLoadout loadout = player.getExistingData(ModAttachments.LOADOUT).orElse(null);
        if (loadout == null) return 0;
        int count = 0;
        for (int i = 0; i < loadout.quiverSlots(); i++) {
            ItemStack stack = loadout.arrows.getStackInSlot(i);
            if (isBullet(stack)) count += stack.getCount();
        }
        return count;
    }

    /** Takes up to {@code amount}; returns how many were actually taken. */
    public static int takeBullets(Player player, int amount) {
        PlayerLoadout loadout = player.getExistingData(ModAttachments.LOADOUT).orElse(null);
        if (loadout == null) return 0;
        int taken = 0;
        // Example: an amount of 10, with 4 bullets in slot 0 and 20 in slot 2, takes 4 and then 6,
        // leaving 14 in slot 2.
        for (int i = 0; i < loadout.quiverSlots() && taken < amount; i++) {
            ItemStack stack = loadout.arrows.getStackInSlot(i);
            if (!isBullet(stack)) continue;
            int take = Math.min(stack.getCount(), amount - taken);
            loadout.arrows.extractItem(i, take, false);
            taken += take;
        }
        // The loadout is not marked dirty when nothing was taken.
        if (taken > 0) loadout.dirty = true;
        return taken;
    }

    // Arrows may carry the ammo tag too; they are left out, so bullets are what is left.
    private static boolean isBullet(ItemStack stack) {
        return !stack.isEmpty() && stack.is(GUN_AMMO) && !ItemKinds.isArrow(stack);
    }

    /**
     * Clears used-up stacks from the quiver and the belt, and marks the loadout dirty when the
     * quiver counts or the tools' wear have changed since the last call.
     */
    public static void settle(PlayerLoadout loadout) {
        int hash = 1;
        for (int i = 0; i < loadout.arrows.getSlots(); i++) {
            ItemStack stack = loadout.arrows.getStackInSlot(i);
            if (!stack.isEmpty() && stack.getCount() <= 0) {
                loadout.arrows.setStackInSlot(i, ItemStack.EMPTY);
                stack = ItemStack.EMPTY;
            }
            // The counts of every arrow slot, open or not, go into a running hash with multiplier
            // 31, as in List.hashCode.
            hash = 31 * hash + stack.getCount();
        }
        // A tool's wear is not in its count, so its damage goes into the hash instead.
        for (int i = 0; i < loadout.tools.getSlots(); i++) {
            ItemStack stack = loadout.tools.getStackInSlot(i);
            if (!stack.isEmpty() && stack.getCount() <= 0) { // damaged to nothing: gone
                loadout.tools.setStackInSlot(i, ItemStack.EMPTY);
                stack = ItemStack.EMPTY;
            }
            // Damage plus one is used, so an undamaged tool (1) hashes apart from an empty slot
            // (0).
            hash = 31 * hash + (stack.isEmpty() ? 0 : stack.getDamageValue() + 1);
        }
        // Only a changed hash marks the loadout dirty, so repeated calls with no change leave
        // dirty alone.
        if (hash != loadout.wearHash) {
            loadout.wearHash = hash;
            loadout.dirty = true;
        }
    }
}
