/*
 * Presents the backpack item held by a placed block entity as an item handler, mapping exposed
 * slots onto pages of that item's stored contents. Every read and write goes through one cached
 * ComponentBackedHandler over the stored stack, and each change marks the block entity dirty.
 * comparatorSignal derives its redstone level from the same exposed slots.
 */
package dev.galvimex.betterinventory.block;

import dev.galvimex.betterinventory.BetterInventoryConfig;
import dev.galvimex.betterinventory.inv.BigStackHandler;
import dev.galvimex.betterinventory.inv.ComponentBackedHandler;
import dev.galvimex.betterinventory.inv.PlayerLoadout;
import dev.galvimex.betterinventory.item.BackpackItem;
import dev.galvimex.betterinventory.logic.StackUpgradeService;
import dev.galvimex.betterinventory.logic.TabRules;
import dev.galvimex.betterinventory.registry.ModComponents;

import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

import org.jetbrains.annotations.Nullable;

/** A set-down backpack's contents, as comparators and hoppers see them. */
public final class PlacedBackpackItems implements IItemHandler {
    private final BackpackBlockEntity backpack;
    @Nullable private ComponentBackedHandler view; // cached against the backing stack

    PlacedBackpackItems(BackpackBlockEntity backpack) {
        this.backpack = backpack;
    }

    private ComponentBackedHandler view() {
        ItemStack host = backpack.stored();
        // The stacks are compared by identity, so when the block entity holds a different stack
        // object the view is rebuilt and edits never land on a stale stack.
        if (view == null || view.host() != host) {
            TabRules.compactBackpack(host);
            view = new ComponentBackedHandler(host, ModComponents.BACKPACK_CONTENTS.get(), 360, StackUpgradeService::normalBase);
            // Changes made through the view call setChanged on the block entity, so they are
            // saved.
            view.setChangeListener(backpack::setChanged);
        }
        return view;
    }

    /**
     * Maps an exposed slot to a contents slot: 45 slots per page, pages counted from 1,
     * each page's slots starting 27 into that page.
     */
    private static int contentsSlot(int slot) {
        // For example, slot 50 is on page 2 (50 / 45 + 1) at offset 5, giving pageBase(2) + 32.
        return PlayerLoadout.pageBase(slot / 45 + 1) + 27 + slot % 45;
    }

    @Override
    public int getSlots() {
        // With the hopper option off, reporting zero slots hides the contents from automation
        // entirely.
        if (!BetterInventoryConfig.on(BetterInventoryConfig.BACKPACK_HOPPERS)) return 0;
        return BackpackItem.pagesOf(BackpackItem.levelOf(backpack.stored())) * 45;
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return view().getStackInSlot(contentsSlot(slot));
    }

    // Only what the backpack's settings allow, and never the backpack itself.
    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        // A rejected stack is handed back whole, which tells the caller nothing was inserted.
        return isItemValid(slot, stack) ? view().insertItem(contentsSlot(slot), stack, simulate) : stack;
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        return view().extractItem(contentsSlot(slot), amount, simulate);
    }

    public int getSlotLimit(int slot) {
        return view().getSlotLimit(contentsSlot(slot));
    }

    public boolean isItemValid(int slot, ItemStack stack) {
        ItemStack host = backpack.stored();
        // The reference comparison stops the stored backpack stack from being inserted into its
        // own contents.
        return stack != host && BackpackItem.settings(host).allows(contentsSlot(slot), stack);
    }

    /**
     * Comparator output: each slot's count against its stack cap (at most 1), averaged over
     * all exposed slots and scaled to 0-15.
     */
    public int comparatorSignal() {
        int slots = getSlots();
        if (slots == 0) return 0; // also covers the hopper option being off
        float full = 0;
        for (int i = 0; i < slots; i++) {
            ItemStack stack = getStackInSlot(i);
            // Each slot adds its fill ratio against its cap, clamped to 1 so that stacks over the
            // cap count as full.
            if (!stack.isEmpty()) full += Math.min(1f, (float) stack.getCount() / BigStackHandler.capFor(stack, StackUpgradeService.normalBase()));
        }
        // For example, 90 slots whose ratios sum to 45 average 0.5, which maps to roughly the
        // middle of 0-15.
        return Mth.lerpDiscrete(full / slots, 0, 15);
    }
}
