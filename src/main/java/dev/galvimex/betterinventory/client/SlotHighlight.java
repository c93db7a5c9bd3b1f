/*
 * Draws the hovered-slot highlight in one of three looks. The slate theme hands off to
 * SlateStyle.hover. Otherwise the cell is 16 px in the vanilla style or 17 px in the others, and
 * it gets either a flat translucent white fill, when the screen has no painting colour set, or a
 * faint white tint ringed twice in that set's accent.
 */
package dev.galvimex.betterinventory.client;

import dev.galvimex.betterinventory.compat.SlateLook;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.RenderType;

public final class SlotHighlight {
	private SlotHighlight() {
	}

	/** Half-transparent white, the plain highlight. */
	private static final int WHITE = 0x80FFFFFF;
	/** ~17% white — the tint under the accent rings. */
	private static final int SLATE_LIFT = 0x2CFFFFFF;

	public static void draw(GuiGraphics graphics, Screen screen, int x, int y) {
		if (ClientTheme.slateStyle()) {
			SlateStyle.hover(graphics, x, y);
			return;
		}
		// Highlight size: the bare 16 px cell in the vanilla style, one pixel more otherwise.
		int well = ClientTheme.vanillaStyle() ? 16 : 17;
		// The painting's colour set for this screen, or null when the screen isn't painted.
		SlateLook.Tones slate = SlateLook.painting(screen);
		if (slate == null) {
			// Passing the same colour as the start and end of the gradient gives a flat fill,
			// drawn on the overlay render type.
			graphics.fillGradient(RenderType.guiOverlay(), x, y, x + well, y + well, WHITE, WHITE, 0);
			return;
		}
		// The accent's own alpha is masked off so each ring can OR in its own. For example,
		// 0xFF36B030 becomes 0x36B030, and the strong ring's colour becomes 0xC836B030.
		int accent = slate.accent() & 0xFFFFFF;
		graphics.fill(x, y, x + well, y + well, SLATE_LIFT);
		// Two accent rings: a strong one against the cell and a faint one outside it.
		SlateLook.outline(graphics, x - 1, y - 1, well + 2, well + 2, 0xC8000000 | accent, 1);
		// The faint ring starts 2 px out and is well+4 wide, so with a 17 px cell it spans 21 px
		// around the cell.
		SlateLook.outline(graphics, x - 2, y - 2, well + 4, well + 4, 0x40000000 | accent, 2);
	}
}
