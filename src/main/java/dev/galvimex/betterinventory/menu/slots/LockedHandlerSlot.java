package dev.galvimex.betterinventory.menu.slots;

import dev.galvimex.betterinventory.data.TabSettings;
import dev.galvimex.betterinventory.inv.BigStackHandler;
import dev.galvimex.betterinventory.inv.handler.IItemHandler;
import dev.galvimex.betterinventory.inv.handler.SlotItemHandler;

import java.util.function.IntSupplier;
import java.util.function.Supplier;

import net.minecraft.class_1799;

/**
 * An {@link IItemHandler} slot whose accepted items are filtered by the tab settings and whose stack size is
 * limited by a supplied cap. The host stack itself can never be placed into it.
 */
public class LockedHandlerSlot extends SlotItemHandler {
    private final Supplier<TabSettings> settings;
    private final IntSupplier cap;
    private final Supplier<class_1799> host;

    public LockedHandlerSlot(IItemHandler handler, int index, int x, int y,
                             Supplier<TabSettings> settings, IntSupplier cap, Supplier<class_1799> host) {
        super(handler, index, x, y);
        this.settings = settings;
        this.cap = cap;
        this.host = host;
    }

    @Override
    public boolean method_7680(class_1799 stack) {
        if (stack == host.get()) return false; // no storing the host stack inside itself
        return settings.get().allows(method_34266(), stack) && super.method_7680(stack);
    }

    @Override
    public int method_7675() {
        return Math.max(1, cap.getAsInt());
    }

    @Override
    public int method_7676(class_1799 stack) {
        return BigStackHandler.capFor(stack, cap.getAsInt());
    }
}
