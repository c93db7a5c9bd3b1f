/*
 * Sprite ids, on the block atlas, of the mod's empty-slot icons.
 */
package dev.galvimex.betterinventory.menu.slots;

import dev.galvimex.betterinventory.BetterInventory;

import net.minecraft.resources.ResourceLocation;

/** Empty-slot icons. */
public final class IconSlots {
    private IconSlots() {}

    /** Shown in an empty trash slot. */
    public static final ResourceLocation EMPTY_TRASH = BetterInventory.id("item/empty_slot_trash");
}
