/*
 * An item handler for storage whose slots grow with the stack upgrades. What goes in is held to
 * the item's ordinary maximum scaled by the slot base the supplier gives, so a slot with base 256
 * takes 256 cobblestone and 64 ender pearls. A slot already past its cap is never topped up, what
 * comes out comes out in ordinary stacks, and setStackInSlot stores any count as given.
 */
package dev.galvimex.betterinventory.inv;

import dev.galvimex.betterinventory.logic.StackUpgradeService;

import java.util.function.IntSupplier;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

/** Storage slots sized by a stack-upgrade base. */
public class BigStackHandler extends ItemStackHandler {

    /** The slot base, read on every insert so a changed stack upgrade applies at once. */
    private final IntSupplier base;
    @Nullable private Runnable listener;

    public BigStackHandler(int size, IntSupplier base) {
        super(size);
        this.base = base;
    }

    /**
     * How many of {@code stack}'s item a slot with this base holds: its ordinary maximum scaled
     * by the base, where a base below the normal one (0 without a stack upgrade) counts as normal.
     */
    public static int capFor(ItemStack stack, int base) {
        return StackUpgradeService.scaledCap(stack, base);
    }

    /** Run after every change, after the handler's own bookkeeping. */
    public void setChangeListener(Runnable listener) {
        this.listener = listener;
    }

    @Override
    public int getSlotLimit(int slot) {
        return Math.max(StackUpgradeService.normalBase(), base.getAsInt());
    }

    @Override
    protected int getStackLimit(int slot, ItemStack stack) {
        return capFor(stack, base.getAsInt());
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        // At most one ordinary stack per call, however much the slot holds: 300 cobblestone give
        // 64 and keep 236.
        ItemStack there = getStackInSlot(slot);
        return super.extractItem(slot, there.isEmpty() ? amount
                : Math.min(amount, StackUpgradeService.originalMax(there)), simulate);
    }

    @Override
    protected void onContentsChanged(int slot) {
        if (listener != null) listener.run();
    }
}
