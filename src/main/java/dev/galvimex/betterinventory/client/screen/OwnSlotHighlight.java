package dev.galvimex.betterinventory.client.screen;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Screens that draw their own slot highlight.
 */
public interface OwnSlotHighlight {
    void drawSlotHighlight(GuiGraphics gg, int x, int y);
}
