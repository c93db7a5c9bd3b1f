package dev.galvimex.betterinventory.menu;

import dev.galvimex.betterinventory.inv.BigStackHandler;
import dev.galvimex.betterinventory.inv.PlayerLoadout;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Presents the active page of the current inventory tab as a single {@link Container} for vanilla slot
 * machinery. 72 slots: the first 27 map to the player's main inventory, and the rest map to the active tab's
 * page of the pack storage. The storage is the loadout's page store: its held pages, or a handler backed by
 * the backpack stack's data component.
 */
public class TabStorage implements Container {
    public static final int SIZE = 72;
    public static final int GATHER_START = 27;

    private final Player player;
    private final PlayerLoadout loadout;

    public TabStorage(Player player, PlayerLoadout loadout) {
        this.player = player;
        this.loadout = loadout;
    }

    public int tab() {
        int t = loadout.activeTab;
        return loadout.tabAvailable(t) ? t : 0;
    }

    @Override
    public int getContainerSize() {
        return SIZE;
    }

    @Override
    public boolean isEmpty() {
        for (int i = 0; i < SIZE; i++) {
            if (!getItem(i).isEmpty()) return false;
        }
        return true;
    }

    @Override
    public ItemStack getItem(int slot) {
        if (slot < GATHER_START) {
            return player.getInventory().items.get(9 + slot);
        }
        int tab = tab();
        if (tab == 0) return ItemStack.EMPTY;
        BigStackHandler h = loadout.pageStore();
        return h == null ? ItemStack.EMPTY : h.getStackInSlot(PlayerLoadout.pageBase(tab) + slot);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack stack = getItem(slot);
        if (stack.isEmpty() || amount <= 0) return ItemStack.EMPTY;
        ItemStack out = stack.split(amount);
        if (stack.isEmpty()) {
            setItem(slot, ItemStack.EMPTY);
        } else {
            setItem(slot, stack);
        }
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
        if (slot < GATHER_START) {
            player.getInventory().items.set(9 + slot, stack);
            player.getInventory().setChanged();
            return;
        }
        int tab = tab();
        if (tab == 0) return; // no tab open: writes to the pack region are dropped
        BigStackHandler h = loadout.pageStore();
        if (h != null) h.setStackInSlot(PlayerLoadout.pageBase(tab) + slot, stack);
    }

    @Override
    public int getMaxStackSize() {
        return Math.max(64, loadout.storageCap());
    }

    @Override
    public void setChanged() {
        player.getInventory().setChanged();
        loadout.dirty = true;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    @Override
    public void clearContent() {
        for (int i = 0; i < SIZE; i++) setItem(i, ItemStack.EMPTY);
    }
}
