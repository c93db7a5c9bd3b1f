package dev.galvimex.betterinventory.client.screen;

import net.minecraft.class_332;

/**
 * Screens that draw their own slot highlight.
 */
public interface OwnSlotHighlight {
    void drawSlotHighlight(class_332 gg, int x, int y);
}
