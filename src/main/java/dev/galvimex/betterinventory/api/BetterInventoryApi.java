/*
 * Static entry points other mods can call to read or replace a player's Toolbox slot. Every method
 * ignores its arguments and returns a fixed result, so callers should check hasToolboxSlot or the
 * boolean from setToolbox rather than act on the returned stack.
 */
package dev.galvimex.betterinventory.api;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Public API for other mods to interact with BetterInventory's inventory
 * extensions. There is no Toolbox slot yet, so every method returns a safe
 * default (EMPTY stack, false).
 */
public final class BetterInventoryApi {
    /**
     * The private constructor means the class is never instantiated and only its static methods
     * are used.
     */
    private BetterInventoryApi() {}

    /**
     * Whether the player has a dedicated Toolbox slot at all. Always false for now.
     */
    public static boolean hasToolboxSlot() {
        return false;
    }

    /**
     * Returns the item in the Toolbox slot. Always {@link ItemStack#EMPTY} for now; never null.
     */
    public static ItemStack toolbox(Player player) {
        return ItemStack.EMPTY;
    }

    /**
     * Replaces the Toolbox slot's contents. Returns false instead of
     * throwing when it can't, which is always the case for now.
     */
    public static boolean setToolbox(Player player, ItemStack stack) {
        return false;
    }
}
