/*
 * Handles trash requests: request checks that the named menu is still open, then act moves either
 * the carried stack or one slot's whole stack into the loadout's single trash slot. With RESCUE,
 * act instead pulls the trashed stack back onto the cursor. mayTrash decides per menu and slot
 * whether an item may go, and empty clears the trash; each change sets loadout.dirty.
 */
package dev.galvimex.betterinventory.logic;

import dev.galvimex.betterinventory.inv.BetterInventorySettings;
import dev.galvimex.betterinventory.inv.PlayerLoadout;
import dev.galvimex.betterinventory.menu.BackpackMenu;
import dev.galvimex.betterinventory.menu.BetterInventoryMenu;
import dev.galvimex.betterinventory.menu.SettingsMenu;
import dev.galvimex.betterinventory.registry.ModAttachments;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Moves items into the player's single trash slot and back out of it.
 */
public final class TrashService {
    /**
     * Negative sentinels kept apart from real slot indices, which act accepts only from 0 up.
     */
    public static final int CARRIED = -1;
    public static final int RESCUE = -2;

    private TrashService() {}

    public static void request(ServerPlayer player, int menuId, int targetSlot) {
        // A request naming a menu other than the open one is ignored, so a slot index meant for a
        // closed menu is never applied.
        if (player.containerMenu.containerId != menuId) return;
        act(player, player.getData(ModAttachments.LOADOUT), player.containerMenu, targetSlot);
    }

    static void act(ServerPlayer player, PlayerLoadout loadout, AbstractContainerMenu menu, int targetSlot) {
        if (!loadout.trashOpen()) return;
        if (targetSlot == RESCUE) {
            // Rescue works only with an empty cursor, so a carried stack is never overwritten.
            if (menu.getCarried().isEmpty()) {
                menu.setCarried(loadout.trash.removeItemNoUpdate(0));
                loadout.dirty = true;
            }
            return;
        }
        ItemStack stack = ItemStack.EMPTY;
        if (targetSlot == CARRIED) {
            stack = menu.getCarried();
            menu.setCarried(ItemStack.EMPTY);
        } else if (targetSlot >= 0 && targetSlot < menu.slots.size()) {
            Slot slot = menu.getSlot(targetSlot);
            // safeTake asks for the slot's whole count, so the entire stack leaves the slot
            // through its own take logic.
            if (slot.isActive() && slot.hasItem() && mayTrash(player, loadout, menu, slot))
                stack = slot.safeTake(slot.getItem().getCount(), Integer.MAX_VALUE, player);
        }
        // The trashed stack replaces whatever was in the trash slot.
        if (!stack.isEmpty()) {
            loadout.trash.setItem(0, stack);
            loadout.dirty = true;
        }
    }

    public static void empty(PlayerLoadout loadout) {
        // Only a non-empty trash is cleared and marks the loadout dirty.
        if (!loadout.trash.getItem(0).isEmpty()) {
            loadout.trash.clearContent();
            loadout.dirty = true;
        }
    }

    /** Whether the slot's item may be trashed from this menu; locked slots never may. */
    public static boolean mayTrash(
            Player player, PlayerLoadout loadout, AbstractContainerMenu menu, Slot slot) {
        // In the mod's own menu, storage slots follow the sort lock and every other slot is
        // refused unless it is in one of the two hotbars.
        if (menu instanceof BetterInventoryMenu own) {
            if (slot instanceof BetterInventoryMenu.StorageSlot) return !own.sortLocked(slot);
            // Otherwise only the two hotbars.
            if (slot.index < 9) return true;
            return slot.index >= BetterInventoryMenu.SLOT_HOTBAR2
                    && slot.index < BetterInventoryMenu.SLOT_HOTBAR2 + 9;
        }
        if (menu instanceof BackpackMenu backpack) return !backpack.sortLocked(slot);
        // Menus other than the player's inventory menu and SettingsMenu always refuse.
        if (menu != player.inventoryMenu && !(menu instanceof SettingsMenu)) return false;

        int slotIndex = slot.getContainerSlot();
        if (slot.container != player.getInventory() || slotIndex >= 36) return false; // armour/offhand
        // With extraOnly set the locks of page 0 apply; otherwise those of the open tab.
        int page = loadout.extraOnly ? 0 : loadout.activeTab;
        // Hotbar slots 0 to 8 are always allowed; main slots 9 to 35 map to lock indices 0 to 26,
        // so slot 20 checks lockFor(11).
        return slotIndex < 9
                || BetterInventorySettings.view(player, page).lockFor(slotIndex - 9).isEmpty();
    }
}
