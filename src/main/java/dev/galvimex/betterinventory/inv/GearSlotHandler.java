/*
 * Holds one worn gear item of a single kind while a separate live handler holds the items that
 * gear carries. When an item leaves the slot, through replacement or extraction, the live contents
 * are packed into its GEAR_CONTENTS component and the live handler is emptied. When an item
 * arrives, its component is removed and its stacks are placed back into the live handler, and
 * stacks that find no room go to the overflow list. Every change to the worn slot runs the
 * supplied callback. setWorn is the one path that swaps the item without packing or unpacking.
 */
package dev.galvimex.betterinventory.inv;

import dev.galvimex.betterinventory.data.StoredItems;
import dev.galvimex.betterinventory.item.GearItem;
import dev.galvimex.betterinventory.registry.ModComponents;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

/**
 * Single worn-gear slot of a given {@link GearItem.Kind}, backed by a live contents handler.
 *
 * <p>The worn item doubles as a container: on extract the live contents are packed into its
 * {@link ModComponents#GEAR_CONTENTS} component, and on insert they are unpacked again. Stacks
 * that find no free slot while unpacking are collected into {@link #overflow}.
 */
public class GearSlotHandler extends ItemStackHandler {

    private final GearItem.Kind kind;
    /**
     * Live handler for the carried items; its slot count, not the worn item's tier, decides which
     * packed entries can return to their own index.
     */
    private final ItemStackHandler contents;
    /**
     * Run on every change to the worn slot, including re-setting the same stack instance.
     */
    private final Runnable changed;

    /** Stacks that didn't fit into the contents handler while unpacking. */
    public @Nullable NonNullList<ItemStack> overflow;

    public GearSlotHandler(GearItem.Kind kind, ItemStackHandler contents, Runnable changed) {
        // Always exactly one slot; the contents handler and callback are kept as given.
        super(1);
        this.kind = kind;
        this.contents = contents;
        this.changed = changed;
    }

    public GearItem.Kind kind() {
        return kind;
    }

    public ItemStack worn() {
        return getStackInSlot(0);
    }

    /** Slot count the worn item currently provides (0 if empty). */
    public int openSlots() {
        // Delegates to GearItem.slotsOf, so a worn item of another kind also yields 0.
        return GearItem.slotsOf(worn(), kind);
    }

    /** Replace the worn item without packing or unpacking contents. */
    public void setWorn(ItemStack stack) {
        // Writing straight to the backing list skips setStackInSlot, so the live contents stay
        // where they are and any packed component on the new stack stays on it.
        stacks.set(0, stack);
        onContentsChanged(0);
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        // Validity depends only on the stack being gear of this kind; the slot index plays no
        // part.
        return GearItem.is(stack, kind);
    }

    @Override
    public int getSlotLimit(int slot) {
        return 1;
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        validateSlotIndex(slot);
        ItemStack old = stacks.get(slot);
        // Re-setting the same instance must not pack and then unpack it, which would round-trip
        // the live contents through its component; only the callback fires.
        if (old == stack) {
            onContentsChanged(slot);
            return;
        }
        // Packing first empties the live handler, so the arriving item's contents unpack into a
        // handler with every slot free.
        if (!old.isEmpty()) {
            pack(old);
        }
        stacks.set(slot, stack);
        if (!stack.isEmpty()) {
            unpack(stack);
        }
        onContentsChanged(slot);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.isEmpty() || !isItemValid(slot, stack)) {
            return stack;
        }
        validateSlotIndex(slot);
        if (!stacks.get(slot).isEmpty()) {
            return stack; // no stacking, no replacing
        }
        if (!simulate) {
            // The slot gets its own one-item copy, so unpacking, which strips the component,
            // changes that copy and not the caller's stack.
            setStackInSlot(slot, stack.copyWithCount(1));
        }
        // Only one item is taken: inserting a stack of 3 returns a remainder of 2, and a stack of
        // 1 returns EMPTY; simulation computes the same remainder.
        return stack.getCount() <= 1 ? ItemStack.EMPTY : stack.copyWithCount(stack.getCount() - 1);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        validateSlotIndex(slot);
        ItemStack existing = stacks.get(slot);
        // Any positive amount takes the whole item, since the slot never holds more than one.
        if (amount <= 0 || existing.isEmpty()) {
            return ItemStack.EMPTY;
        }
        if (simulate) {
            // Copy first so the packed component never ends up on both the result and our slot.
            ItemStack copy = existing.copy();
            pack(copy, false);
            return copy;
        }
        // The returned stack is the instance that was in the slot, now carrying the contents in
        // its component, and the live handler is left empty.
        pack(existing);
        stacks.set(slot, ItemStack.EMPTY);
        onContentsChanged(slot);
        return existing;
    }

    @Override
    protected void onContentsChanged(int slot) {
        changed.run();
    }

    /** Move live contents into the leaving item's component (mutates it). */
    private void pack(ItemStack leaving) {
        pack(leaving, true);
    }

    /** Write live contents into the leaving item's component; {@code clear} also empties the live handler. */
    private void pack(ItemStack leaving, boolean clear) {
        // The list matches the live handler's size so each stack keeps its slot index in the
        // packed component.
        NonNullList<ItemStack> list = NonNullList.withSize(contents.getSlots(), ItemStack.EMPTY);
        boolean any = false;
        for (int i = 0; i < contents.getSlots(); i++) {
            ItemStack stack = contents.getStackInSlot(i);
            if (!stack.isEmpty()) {
                // Without clearing, copy so the live contents are not shared with the result.
                list.set(i, clear ? stack : stack.copy());
                any = true;
            }
        }
        // Once their stacks are in the list, the live slots are reset to EMPTY so the items exist
        // only in the component.
        if (clear) {
            for (int i = 0; i < contents.getSlots(); i++) {
                if (!contents.getStackInSlot(i).isEmpty()) {
                    contents.setStackInSlot(i, ItemStack.EMPTY);
                }
            }
        }
        // With no items the component is removed rather than stored empty, so an emptied item
        // carries no GEAR_CONTENTS at all.
        if (any) {
            leaving.set(ModComponents.GEAR_CONTENTS.get(), StoredItems.of(list));
        } else {
            leaving.remove(ModComponents.GEAR_CONTENTS.get());
        }
    }

    /** Load the arriving item's component back into the live handler (clears the component). */
    private void unpack(ItemStack arriving) {
        StoredItems stored = arriving.get(ModComponents.GEAR_CONTENTS.get());
        // The component is removed before anything is placed, so the items end up only in the live
        // handler or overflow and never also on the worn stack.
        arriving.remove(ModComponents.GEAR_CONTENTS.get());
        if (stored == null || stored.isEmpty()) {
            return;
        }
        NonNullList<ItemStack> list = stored.unpack(contents.getSlots());
        for (int i = 0; i < list.size(); i++) {
            ItemStack stack = list.get(i);
            if (stack.isEmpty()) {
                continue;
            }
            // Each stack returns to its own index when that slot exists and is free, otherwise to
            // the lowest free slot. For example, with 3 live slots an entry at index 5 lands in
            // the first empty slot, or in overflow when none is empty.
            int target = i < contents.getSlots() && contents.getStackInSlot(i).isEmpty() ? i : freeSlot();
            if (target >= 0) {
                contents.setStackInSlot(target, stack);
            } else {
                // This class only creates and appends to the list, never clears it, so stacks from
                // several unpacks accumulate there.
                if (overflow == null) {
                    overflow = NonNullList.create();
                }
                overflow.add(stack);
            }
        }
    }

    /**
     * Linear scan giving the lowest empty index, or -1 when every slot is filled.
     */
    private int freeSlot() {
        for (int i = 0; i < contents.getSlots(); i++) {
            if (contents.getStackInSlot(i).isEmpty()) {
                return i;
            }
        }
        return -1;
    }
}
