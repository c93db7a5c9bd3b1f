package dev.galvimex.betterinventory.compat;

import com.mojang.logging.LogUtils;

import dev.galvimex.betterinventory.logic.SortService;
import dev.galvimex.betterinventory.logic.StackUpgradeService;
import dev.galvimex.betterinventory.menu.BackpackMenu;
import dev.galvimex.betterinventory.menu.BetterInventoryMenu;
import dev.galvimex.betterinventory.menu.SettingsMenu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Quark's inventory sorting, made safe for BI: every sort pass is verified
 * and, if the items in the range changed, every slot is restored and an
 * error is logged.
 */
public final class QuarkCompat {
    private QuarkCompat() {
    }

    private static final Logger LOGGER = LogUtils.getLogger();

    public static final String MOD_ID = "quark";

    /** The container Quark is currently sorting on this thread, if any. */
    private static final ThreadLocal<Container> SORTING = new ThreadLocal<>();

    /**
     * Run one Quark sort pass over {@code container[start, end)} with verify
     * and restore. Items may move inside the range (that is the point of
     * sorting) but nothing may be created, destroyed or change count.
     */
    public static void sort(Container container, int start, int end, Runnable quarkSort) {
        int to = Math.min(end, container.getContainerSize());
        List<ItemStack> before = new ArrayList<>();
        for (int i = start; i < to; i++) {
            before.add(container.getItem(i).copy());
        }
        Container outer = SORTING.get();
        SORTING.set(container);
        try {
            quarkSort.run();
        } finally {
            if (outer == null) {
                SORTING.remove();
            } else {
                SORTING.set(outer);
            }
        }
        List<ItemStack> after = new ArrayList<>();
        for (int i = start; i < to; i++) {
            after.add(container.getItem(i));
        }
        if (!SortService.sameItems(before, after)) {
            for (int i = start; i < to; i++) {
                container.setItem(i, before.get(i - start));
            }
            container.setChanged();
            LOGGER.error("[Better Inventory] Quark's sort of {} would not have kept every item; every slot was put back.",
                    container.getClass().getSimpleName());
        }
    }

    /**
     * While a sort is running, caps a full stack at the sorted container's
     * limit from {@link StackUpgradeService#containerLimit}; otherwise the
     * item's own maximum is returned unchanged.
     */
    public static int fullStack(ItemStack stack, int itemMax) {
        Container container = SORTING.get();
        return container == null ? itemMax : Math.min(itemMax, StackUpgradeService.containerLimit(container, stack));
    }

    /** Whether the menu is one of BI's own screens. */
    public static boolean ownScreen(@Nullable AbstractContainerMenu menu) {
        return menu instanceof BetterInventoryMenu || menu instanceof BackpackMenu || menu instanceof SettingsMenu;
    }
}
