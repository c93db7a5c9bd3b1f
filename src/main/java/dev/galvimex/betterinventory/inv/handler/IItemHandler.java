/*
 * Declares a container of class_1799 stacks addressed by slot index, with per-slot queries, limits
 * and validity checks, plus insert and extract calls that take a simulate flag.
 */
package dev.galvimex.betterinventory.inv.handler;

import net.minecraft.class_1799;

public interface IItemHandler {
    int getSlots();

    class_1799 getStackInSlot(int slot);

    class_1799 insertItem(int slot, class_1799 stack, boolean simulate);

    class_1799 extractItem(int slot, int amount, boolean simulate);

    int getSlotLimit(int slot);

    boolean isItemValid(int slot, class_1799 stack);
}
