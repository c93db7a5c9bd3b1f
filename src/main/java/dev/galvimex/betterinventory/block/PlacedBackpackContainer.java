/*
 * Adapts a PlacedBackpackItems store to the class_1263 interface by forwarding slot count, reads,
 * extraction, writes and validity checks to it. The wrapper keeps no slots of its own, so every
 * change lands directly in the shared items object.
 */
package dev.galvimex.betterinventory.block;

import net.minecraft.class_1263;
import net.minecraft.class_1657;
import net.minecraft.class_1799;

public final class PlacedBackpackContainer implements class_1263 {
    private final PlacedBackpackItems items;

    public PlacedBackpackContainer(PlacedBackpackItems items) {
        this.items = items;
    }

    @Override
    public int method_5439() {
        return items.getSlots();
    }

    @Override
    public boolean method_5442() {
        // Returns false at the first slot whose stack does not answer method_7960, so a store with
        // zero slots reports true.
        for (int i = 0; i < items.getSlots(); i++) {
            if (!items.getStackInSlot(i).method_7960()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public class_1799 method_5438(int slot) {
        return items.getStackInSlot(slot);
    }

    @Override
    public class_1799 method_5434(int slot, int amount) {
        return items.extractItem(slot, amount, false);
    }

    @Override
    public class_1799 method_5441(int slot) {
        // The stack is read before the slot is set to field_8037, so the caller receives the
        // removed stack rather than the cleared value.
        class_1799 stack = items.getStackInSlot(slot);
        items.setStack(slot, class_1799.field_8037);
        return stack;
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        items.setStack(slot, stack);
    }

    @Override
    public int method_5444() {
        return 99;
    }

    @Override
    public boolean method_5437(int slot, class_1799 stack) {
        return items.isItemValid(slot, stack);
    }

    @Override
    public void method_5431() {
    }

    @Override
    public boolean method_5443(class_1657 player) {
        // Always false, for every player.
        return false;
    }

    @Override
    public void method_5448() {
    }
}
