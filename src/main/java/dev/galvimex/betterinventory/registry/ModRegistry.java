package dev.galvimex.betterinventory.registry;

import dev.galvimex.betterinventory.BetterInventory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.class_2378;
import net.minecraft.class_5321;

/**
 * The one place that collects game entries. Everything declares itself here as a {@link Reg}
 * (registry key + id + factory) via a small {@code register(registry, name, factory)} helper, and
 * {@link #entries()} returns all of them. Hold a {@code Reg} to keep a typed handle to the
 * registered value.
 */
public final class ModRegistry {

    private static final List<Reg<?>> ENTRIES = new ArrayList<>();

    /** Declares {@code factory} under {@code registry}/{@code id} and returns the resulting handle. */
    static <T> Reg<T> register(class_5321<? extends class_2378<? super T>> registry, String id, Supplier<? extends T> factory) {
        Reg<T> reg = new Reg<>(registry, BetterInventory.id(id), factory);
        ENTRIES.add(reg);
        return reg;
    }

    /** Every declared entry in declaration order; touches each holder class so its entries are declared first. */
    public static List<Reg<?>> entries() {
        ModComponents.init();
        ModBlocks.init();
        ModItems.init();
        ModMenus.init();
        ModCreativeTab.init();
        ModRecipes.init();
        return Collections.unmodifiableList(ENTRIES);
    }

    private ModRegistry() {
    }
}
