// Stand-in of Slate (dev.galvimex.slate for 1.21.1): Slate's drawing helpers.
package dev.galvimex.slate.core.gfx;

import net.minecraft.client.gui.GuiGraphics;

public final class SlateDraw {
    private SlateDraw() {
    }

    /** An outline with rounded corners: the corner pixels within the radius are left out. */
    public static void outline(GuiGraphics graphics, int x, int y, int w, int h, int colour, int radius) {
        graphics.fill(x + radius, y, x + w - radius, y + 1, colour);
        graphics.fill(x + radius, y + h - 1, x + w - radius, y + h, colour);
        graphics.fill(x, y + radius, x + 1, y + h - radius, colour);
        graphics.fill(x + w - 1, y + radius, x + w, y + h - radius, colour);
    }
}
