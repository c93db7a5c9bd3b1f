/*
 * Routes what a player picks up before the game puts it into the inventory. Ammo fills the
 * quiver. With the gather hub switched on in the pages' settings, the Pickup upgrade files the
 * item into the backpack's pages first, and whatever the inventory then has no room for goes
 * into the gather hub: the lower rows of the pages (view slots 27 to 71), where the screen's
 * hub sort key works. With the Void upgrade, what still fits nowhere is deleted, but only for
 * an item the player already carries, so nothing new is ever lost. The player's own death drops
 * are left to the game, so the return sweep can put them back where they came from.
 */
package dev.galvimex.betterinventory.logic;

import dev.galvimex.betterinventory.data.TabSettings;
import dev.galvimex.betterinventory.inv.BetterInventorySettings;
import dev.galvimex.betterinventory.inv.BigStackHandler;
import dev.galvimex.betterinventory.inv.PlayerLoadout;
import dev.galvimex.betterinventory.item.BackpackItem;
import dev.galvimex.betterinventory.item.UpgradeItem;
import dev.galvimex.betterinventory.registry.ModAttachments;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;

/**
 * Pickup routing into the quiver, the pages and the gather hub.
 */
public final class GatherService {
    private GatherService() {}

    /**
     * Takes from the touched item entity's stack in place; the game then picks up the rest as
     * usual, and an entity emptied here is removed.
     */
    public static void onPickup(ItemEntityPickupEvent.Pre event) {
        if (!(event.getPlayer() instanceof ServerPlayer player) || player.isSpectator()
                || event.canPickup().isFalse()) return;
        ItemEntity entity = event.getItemEntity();
        ItemStack stack = entity.getItem();
        if (stack.isEmpty() || entity.isRemoved() || LoadoutReturnService.ownDrop(player, stack)) return;
        // Only what the game would let this player pick up now.
        if (!event.canPickup().isTrue() && (entity.hasPickUpDelay()
                || entity.getTarget() != null && !entity.getTarget().equals(player.getUUID()))) return;

        PlayerLoadout loadout = player.getData(ModAttachments.LOADOUT);
        int before = stack.getCount();
        QuiverService.collect(loadout, stack);
        route(player, loadout, stack);
        if (!stack.isEmpty() && UpgradeService.level(player, loadout, UpgradeItem.Kind.VOID) > 0
                && carried(player, loadout, stack)) {
            stack.shrink(Math.max(0, stack.getCount() - room(player.getInventory(), stack)));
        }
        int taken = before - stack.getCount();
        if (taken > 0) {
            loadout.dirty = true;
            player.take(entity, taken);
            if (stack.isEmpty()) entity.discard();
        }
    }

    /**
     * Files part of a picked-up stack into storage, taking it from {@code stack}: nothing while
     * the gather hub is off; with the Pickup upgrade the pages first; then what the inventory has
     * no room for into the hub.
     */
    public static void route(ServerPlayer player, PlayerLoadout loadout, ItemStack stack) {
        // A backpack never goes into a page.
        if (stack.isEmpty() || stack.getItem() instanceof BackpackItem
                || !BetterInventorySettings.raw(player, 1).gatherHub()) return;
        if (UpgradeService.level(player, loadout, UpgradeItem.Kind.PICKUP) > 0) {
            intoPages(player, loadout, stack);
        }
        int over = stack.getCount() - room(player.getInventory(), stack);
        if (over > 0) {
            ItemStack part = stack.split(over);
            intoPages(player, loadout, part);
            stack.grow(part.getCount());
        }
    }

    /** Into the extra area of every open page, onto matching stacks first, where the locks allow. */
    private static void intoPages(ServerPlayer player, PlayerLoadout loadout, ItemStack stack) {
        BigStackHandler pages = loadout.pageStore();
        for (int tab = 1; pages != null && tab <= loadout.pages() && !stack.isEmpty(); tab++) {
            TabSettings view = BetterInventorySettings.view(player, tab);
            int base = PlayerLoadout.pageBase(tab);
            for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
                for (int i = 27; i < 72 && !stack.isEmpty(); i++) {
                    if ((pass == 0) == pages.getStackInSlot(base + i).isEmpty() || !view.allows(i, stack)) continue;
                    stack.setCount(pages.insertItem(base + i, stack.copy(), false).getCount());
                }
            }
        }
    }

    /** How many of the stack the main inventory still takes. */
    private static int room(Inventory inv, ItemStack stack) {
        int limit = StackUpgradeService.effectiveMax(inv, stack);
        int room = 0;
        for (ItemStack there : inv.items) {
            if (there.isEmpty()) room += limit;
            else if (ItemStack.isSameItemSameComponents(there, stack)) room += Math.max(0, limit - there.getCount());
        }
        return room;
    }

    /** Whether the player already has this item in the inventory or the pages. */
    private static boolean carried(ServerPlayer player, PlayerLoadout loadout, ItemStack stack) {
        for (ItemStack there : player.getInventory().items) {
            if (ItemStack.isSameItemSameComponents(there, stack)) return true;
        }
        BigStackHandler pages = loadout.pageStore();
        for (int i = 0; pages != null && i < loadout.pages() * 72; i++) {
            if (ItemStack.isSameItemSameComponents(pages.getStackInSlot(i), stack)) return true;
        }
        return false;
    }
}
