/*
 * Holds a supplier for the stack hovered in a recipe viewer, set by viewer integrations and read
 * on demand, and caches whether any supported viewer is loaded. Reads never throw: a null result
 * becomes the empty stack, and a failing supplier is replaced by NONE so it is not called again.
 */
package dev.galvimex.betterinventory.client;

import java.util.function.Supplier;

import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

import org.jetbrains.annotations.Nullable;

/**
 * The item currently hovered in a recipe viewer (JEI/EMI/Slate's viewer/REI),
 * and whether any recipe viewer is installed.
 */
public final class RecipeViewers {
    private RecipeViewers() {}

    private static final Supplier<ItemStack> NONE = () -> ItemStack.EMPTY;

    /** Resolves lazily rather than taking a stack: what is under the cursor can change between here and the code that reads it. */
    private static volatile Supplier<ItemStack> hovered = NONE;

    public static void setHovered(@Nullable Supplier<ItemStack> supplier) {
        // Passing null resets the field to NONE, so hovered is never null.
        hovered = supplier == null ? NONE : supplier;
    }

    public static ItemStack hoveredStack() {
        try {
            ItemStack stack = hovered.get();
            return stack == null ? ItemStack.EMPTY : stack;
        } catch (RuntimeException | LinkageError e) {
            // The supplier calls into third-party code; a failure must not
            // escape, so it is dropped and an empty stack returned.
            hovered = NONE;
            return ItemStack.EMPTY;
        }
    }

    /** Mod ids of the supported recipe viewers. */
    private static final String[] MOD_IDS = {"jei", "emi", "slate_crafting", "roughlyenoughitems"};

    /**
     * Null until first asked; after that the result is kept for the rest of the session.
     */
    private static Boolean installed;

    public static boolean installed() {
        Boolean cached = installed;
        if (cached == null) {
            cached = false;
            // The loop stops at the first loaded id, so the order of MOD_IDS changes only how many
            // lookups run.
            for (String id : MOD_IDS) {
                if (ModList.get().isLoaded(id)) {
                    cached = true;
                    break;
                }
            }
            installed = cached;
        }
        return cached;
    }
}
