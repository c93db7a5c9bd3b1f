/*
 * A live view of the StoredItems component on one item stack, as a fixed number of big-stack
 * slots. Every change is written straight back to the component (removed when nothing is left),
 * so a fresh handler over the same stack sees it. Every access first checks whether the component
 * was replaced from outside and re-reads it if so, so a cached handler never works on stale slots.
 */
package dev.galvimex.betterinventory.inv;

import dev.galvimex.betterinventory.data.StoredItems;

import java.util.function.IntSupplier;

import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/** The contents component of {@link #host()} as an item handler. */
public class ComponentBackedHandler extends BigStackHandler {

    private final ItemStack host;
    private final DataComponentType<StoredItems> type;
    /** The component value the slots were last read from or written to; null when absent. */
    @Nullable private StoredItems seen;

    public ComponentBackedHandler(ItemStack host, DataComponentType<StoredItems> type, int size, IntSupplier base) {
        super(size, base);
        this.host = host;
        this.type = type;
        read();
    }

    /** The stack whose component this handler shows. */
    public ItemStack host() {
        return host;
    }

    /** Re-reads the slots when the component is no longer the value this handler knows. */
    private void read() {
        StoredItems now = host.get(type);
        if (now == seen) return;
        seen = now;
        NonNullList<ItemStack> list = (now == null ? StoredItems.EMPTY : now).unpack(getSlots());
        for (int i = 0; i < getSlots(); i++) {
            stacks.set(i, list.get(i));
        }
    }

    /**
     * Commits the slots to the host's component. Changes made through this handler do this
     * themselves; it is for stacks changed in place after getStackInSlot.
     */
    public void writeBack() {
        StoredItems value = StoredItems.of(stacks);
        if (value.isEmpty()) {
            host.remove(type);
        } else {
            host.set(type, value);
        }
        seen = host.get(type);
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        read();
        return super.getStackInSlot(slot);
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        read();
        super.setStackInSlot(slot, stack);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        read();
        return super.insertItem(slot, stack, simulate);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        read();
        return super.extractItem(slot, amount, simulate);
    }

    @Override
    protected void onContentsChanged(int slot) {
        writeBack();
        super.onContentsChanged(slot);
    }
}
