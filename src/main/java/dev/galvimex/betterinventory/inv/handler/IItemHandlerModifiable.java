/*
 * Extends the slot contract with a setter that puts a class_1799 straight into a given slot.
 */
package dev.galvimex.betterinventory.inv.handler;

import net.minecraft.class_1799;

public interface IItemHandlerModifiable extends IItemHandler {
    void setStackInSlot(int slot, class_1799 stack);
}
