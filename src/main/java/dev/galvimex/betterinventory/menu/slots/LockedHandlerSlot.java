package dev.galvimex.betterinventory.menu.slots;

import dev.galvimex.betterinventory.data.TabSettings;
import dev.galvimex.betterinventory.inv.BigStackHandler;

import java.util.function.IntSupplier;
import java.util.function.Supplier;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.IItemHandlerModifiable;
import net.neoforged.neoforge.items.SlotItemHandler;

/**
 * An {@link IItemHandler} slot whose accepted items are filtered by the tab settings and whose stack size is
 * limited by a supplied cap. The host stack itself can never be placed into it.
 */
public class LockedHandlerSlot extends SlotItemHandler {
    private final Supplier<TabSettings> settings;
    private final IntSupplier cap;
    private final Supplier<ItemStack> host;

    public LockedHandlerSlot(IItemHandler handler, int index, int x, int y,
                             Supplier<TabSettings> settings, IntSupplier cap, Supplier<ItemStack> host) {
        super(handler, index, x, y);
        this.settings = settings;
        this.cap = cap;
        this.host = host;
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        if (stack == host.get()) return false; // no storing the host stack inside itself
        return settings.get().allows(getSlotIndex(), stack) && super.mayPlace(stack);
    }

    @Override
    public int getMaxStackSize() {
        return Math.max(1, cap.getAsInt());
    }

    @Override
    public int getMaxStackSize(ItemStack stack) {
        return BigStackHandler.capFor(stack, cap.getAsInt());
    }

    /** Writes the stack back, so a count changed in place reaches the handler's storage. */
    @Override
    public void setChanged() {
        ((IItemHandlerModifiable) getItemHandler()).setStackInSlot(getSlotIndex(), getItem());
        super.setChanged();
    }
}
