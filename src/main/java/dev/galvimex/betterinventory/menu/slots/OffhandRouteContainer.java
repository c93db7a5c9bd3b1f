/*
 * Exposes four offhand slots to the slot machinery, where only the slot whose index equals the
 * loadout's active offhand reads and writes vanilla's real offhand slot and the rest use the
 * loadout's offhand store. After every write or removal through the active slot, and on
 * setChanged, the real offhand stack is copied into the store at the active index, so the store
 * keeps a mirror of it.
 */
package dev.galvimex.betterinventory.menu.slots;

import dev.galvimex.betterinventory.inv.PlayerLoadout;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Presents the slot machinery with a 4-slot offhand: the active index is routed to vanilla's real offhand slot
 * in the player inventory, the others target the loadout's offhand store. Changes to the active slot are
 * mirrored back into the store.
 */
public class OffhandRouteContainer implements Container {
    public static final int OFFHAND_INV_INDEX = 40;

    private final Inventory inventory;
    private final PlayerLoadout loadout;

    public OffhandRouteContainer(Inventory inventory, PlayerLoadout loadout) {
        this.inventory = inventory;
        this.loadout = loadout;
    }

    /**
     * If activeOffhand is outside 0..3, no slot is active and all four go to the store.
     */
    private boolean isActive(int slot) {
        return slot == loadout.activeOffhand;
    }

    @Override
    public int getContainerSize() {
        return 4;
    }

    @Override
    public boolean isEmpty() {
        for (int i = 0; i < getContainerSize(); i++) {
            if (!getItem(i).isEmpty()) return false;
        }
        return true;
    }

    @Override
    public ItemStack getItem(int slot) {
        // With activeOffhand 2, slot 2 reads inventory index 40 while slot 0 reads store slot 0.
        return isActive(slot) ? inventory.getItem(OFFHAND_INV_INDEX) : loadout.offhandStore.getStackInSlot(slot);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        if (isActive(slot)) {
            ItemStack out = inventory.removeItem(OFFHAND_INV_INDEX, amount);
            // Re-mirror so the store's copy of the active slot shows what remains after the
            // removal.
            syncActiveFromInventory();
            return out;
        }
        ItemStack stack = loadout.offhandStore.getStackInSlot(slot);
        if (stack.isEmpty()) return ItemStack.EMPTY;
        // split shrinks the stored stack in place, so it is written back to let the handler
        // register the new count.
        ItemStack out = stack.split(amount);
        if (stack.isEmpty()) loadout.offhandStore.setStackInSlot(slot, ItemStack.EMPTY);
        else loadout.offhandStore.setStackInSlot(slot, stack);
        return out;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack stack = getItem(slot);
        setItem(slot, ItemStack.EMPTY);
        return stack;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (isActive(slot)) {
            inventory.setItem(OFFHAND_INV_INDEX, stack);
            syncActiveFromInventory();
        } else {
            loadout.offhandStore.setStackInSlot(slot, stack);
        }
    }

    private void syncActiveFromInventory() {
        loadout.offhandStore.setStackInSlot(loadout.activeOffhand, inventory.getItem(OFFHAND_INV_INDEX));
    }

    @Override
    public void setChanged() {
        // Syncing first captures any count changed in place on the real offhand stack before the
        // loadout is marked dirty.
        syncActiveFromInventory();
        inventory.setChanged();
        loadout.dirty = true;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    @Override
    public void clearContent() {
        for (int i = 0; i < getContainerSize(); i++) setItem(i, ItemStack.EMPTY);
    }
}
