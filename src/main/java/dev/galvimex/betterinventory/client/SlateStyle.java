/*
 * Draws the mod's "Slate" widgets from plain filled rectangles and holds the palette they use.
 * Every raised piece (keycap, panel, ticked toggle) goes through slab(), which stacks fills so
 * that each one overwrites part of the one before: outline, face, lit edge, side shading, then
 * lip. Rows and wells reuse the same corner-cut outline without the raised shading. The frame and
 * hover helpers draw the accent ring and the slot highlight; hover() does both on the overlay
 * render type.
 */
package dev.galvimex.betterinventory.client;

import dev.galvimex.betterinventory.compat.SlateLook;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.RenderType;

/**
 * The "Slate" theme: flat slabs cut from an ink outline, with a lit top edge, a shaded side and a
 * front lip that gives raised pieces their depth.
 *
 * <p>Widget drawing across the mod goes through here so panels, keys and the slot highlight share
 * one look.
 */
public final class SlateStyle {
	private SlateStyle() {
	}

	/* ---- palette -------------------- */

	/** Pixel outline every slab is cut from. Near black, never pure. */
	public static final int INK        = 0xFF08080C;
	/** Panel face. */
	public static final int FACE       = 0xFF282830;
	/** Lit top edge of a panel. */
	public static final int FACE_HI    = 0xFF535359;
	/** Panel side shading and the line above its lip. */
	public static final int FACE_SOFT  = 0xFF37373E;
	/** Front lip of a panel. */
	public static final int FACE_LIP   = 0xFF1A1A1F;
	/** Wells (slots) — darker than the face so they read as a recess. */
	public static final int WELL       = 0xFF121217;
	/** Shadow line along a well's top edge. */
	public static final int WELL_SHADE = 0xFF0A0A0D;
	public static final int WELL_LIGHT = 0xFF3A3A3E;
	public static final int WARM       = 0xFF33261F;
	public static final int TAB        = 0xFF17171D;

	/** Keycap face, lit top edge, side shading and front lip. */
	public static final int KEY        = 0xFF3C3B45;
	public static final int KEY_HI     = 0xFF63626A;
	public static final int KEY_SOFT   = 0xFF4A4952;
	public static final int KEY_LIP    = 0xFF26262C;
	/** The same keycap while hovered. */
	public static final int KEY_HOVER      = 0xFF484752;
	public static final int KEY_HOVER_HI   = 0xFF6D6C75;
	public static final int KEY_HOVER_SOFT = 0xFF55545E;
	/** A row that isn't hovered. */
	public static final int KEY_OFF    = 0xFF2A2A31;

	/** Live text. */
	public static final int TEXT       = 0xFFF0EADE;
	/** Muted text and outlines. */
	public static final int MUTED      = 0xFFA8A39B;
	/** Dimmer than {@link #MUTED}. */
	public static final int DIM        = 0xFF6F6C6A;

	/** Accent colour, with its lit and shaded variants. */
	public static final int ACCENT     = 0xFF36B030;
	public static final int ACCENT_HI  = 0xFFCBEF61;
	public static final int ACCENT_LIP = 0xFF107A40;
	/** Warning colour. */
	public static final int DANGER     = 0xFFE2503F;

	/** Translucent {@link #ACCENT_HI} tint laid over a hovered slot. */
	private static final int HOVER_LIFT = 0x22CBEF61;

	/** Shared colour set for the painting and sort-key painters. */
	public static final SlateLook.Tones TONES = new SlateLook.Tones(
			WELL, 0xFF222229, 0xFF2E2D36, KEY,
			INK, TEXT, DIM, ACCENT);

	/* ---- drawing -------------------- */

	/** Lip depth for a slab: 2 px from 18 px tall, 1 px from 9 px, none below that. */
	private static int lipOf(int h) {
		// Worked values: h 18 or more gives 2, h 9 to 17 gives 1, anything shorter gives 0, so a 7
		// px key gets no lip at all.
		return h >= 18 ? 2 : h >= 9 ? 1 : 0;
	}

	/** The shared raised slab: an ink outline with cut corners, the face, a lit top edge, a
	 *  shaded left side and, when {@code lip} is above zero, a front lip. */
	private static void slab(GuiGraphics graphics, int x, int y, int w, int h, int lip,
			int face, int light, int soft, int shade) {
		// Ink outline with the corners cut, then the face inside it.
		graphics.fill(x + 1, y, x + w - 1, y + h, INK); // top/bottom edges
		// The two overlapping ink rectangles leave the four corner pixels unpainted, which gives
		// the cut corners; the order of the fills matters because each later fill overwrites the
		// earlier ones.
		graphics.fill(x, y + 1, x + w, y + h - 1, INK); // left/right edges
		graphics.fill(x + 1, y + 1, x + w - 1, y + h - 1, face); // face
		graphics.fill(x + 1, y + 1, x + w - 1, y + 2, light); // lit top edge
		// foot is the first lip row. For h 18 and lip 2 it is y+15: the soft line falls on y+14,
		// the lip covers y+15 and y+16, and the ink bottom edge stays at y+17.
		int foot = y + h - 1 - lip;
		// A one-pixel column just inside the left edge, running from under the lit top row down to
		// just above the soft line; with no lip it stops one row above the bottom face row.
		graphics.fill(x + 1, y + 2, x + 2, foot - 1, soft); // left side shading
		if (lip > 0) {
			// Drawn only when there is a lip; a zero-lip slab keeps a plain face at the bottom.
			graphics.fill(x + 1, foot - 1, x + w - 1, foot, soft); // line above the lip
			graphics.fill(x + 1, foot, x + w - 1, y + h - 1, shade); // its front lip
		}
	}

	/**
	 * A keycap, lighter while hovered; the lip depth follows the height.
	 */
	public static void key(GuiGraphics graphics, int x, int y, int w, int h, boolean hovered) {
		if (hovered) {
			// A hovered key passes ACCENT as the lip colour, so hovered keys at least 9 px tall
			// show an accent lip; shorter ones have no lip to colour.
			slab(graphics, x, y, w, h, lipOf(h), KEY_HOVER, KEY_HOVER_HI, KEY_HOVER_SOFT, ACCENT);
		} else {
			slab(graphics, x, y, w, h, lipOf(h), KEY, KEY_HI, KEY_SOFT, KEY_LIP);
		}
	}

	/**
	 * A raised panel with a 2 px front lip.
	 */
	public static void panel(GuiGraphics graphics, int x, int y, int w, int h) {
		slab(graphics, x, y, w, h, 2, FACE, FACE_HI, FACE_SOFT, FACE_LIP);
	}

	/** A flat list row: an ink outline and a plain fill, with an accent line along the bottom
	 *  while hovered. */
	public static void row(GuiGraphics graphics, int x, int y, int w, int h, boolean hovered) {
		// Same corner-cut ink outline as slab(), but with no lit edge or side shading, so rows
		// stay flat.
		graphics.fill(x + 1, y, x + w - 1, y + h, INK);
		graphics.fill(x, y + 1, x + w, y + h - 1, INK);
		graphics.fill(x + 1, y + 1, x + w - 1, y + h - 1, hovered ? KEY : KEY_OFF);
		if (hovered) {
			// The accent line sits on the last face row, just above the bottom ink edge.
			graphics.fill(x + 1, y + h - 2, x + w - 1, y + h - 1, ACCENT);
		}
	}

	/**
	 * A recessed slot well: ink outline, dark fill and a shadow line along the top.
	 */
	public static void well(GuiGraphics graphics, int x, int y, int w, int h) {
		graphics.fill(x + 1, y, x + w - 1, y + h, INK); // top/bottom edges
		graphics.fill(x, y + 1, x + w, y + h - 1, INK); // left/right edges
		// Unlike slab(), the shadow row goes on top, which makes the well read as sunk into the
		// panel rather than raised.
		graphics.fill(x + 1, y + 1, x + w - 1, y + h - 1, WELL);
		graphics.fill(x + 1, y + 1, x + w - 1, y + 2, WELL_SHADE); // top shadow
	}

	/**
	 * A toggle's filled state: the accent key with a drawn check mark, so colour is never
	 * the only signal.
	 */
	public static void ticked(GuiGraphics graphics, int x, int y, int size) {
		// Passing ACCENT as both face and side shading leaves the side column invisible, so only
		// the lit top and the darker lip set the toggle apart from its face.
		slab(graphics, x, y, size, size, 1, ACCENT, ACCENT_HI, ACCENT, ACCENT_LIP);
		// The check mark is anchored near the centre. For size 10, cx is x+2 and cy is y+4.
		int cx = x + size / 2 - 3;
		int cy = y + size / 2 - 1;
		// Down stroke: three columns, each 2 px tall, starting one row lower in each column.
		for (int i = 0; i < 3; i++) {
			graphics.fill(cx + i, cy + i, cx + i + 1, cy + i + 2, INK);
		}
		// Up stroke: the next three columns, each starting one row higher, so the strokes meet at
		// a V.
		for (int i = 0; i < 3; i++) {
			graphics.fill(cx + 3 + i, cy + 1 - i, cx + 4 + i, cy + 3 - i, INK);
		}
	}

	/**
	 * A 1 px accent frame around a rectangle, drawn on the GUI layer.
	 */
	public static void frame(GuiGraphics graphics, int x, int y, int w, int h) {
		// The public form always uses the plain GUI render type; only hover() picks the overlay
		// layer.
		frame(graphics, RenderType.gui(), x, y, w, h);
	}

	/** The accent frame on the given layer: lit top, shaded bottom, plain accent sides. */
	private static void frame(GuiGraphics graphics, RenderType layer, int x, int y, int w, int h) {
		// Top and bottom span the full width, while the sides leave out the corner rows so no
		// pixel is drawn twice.
		graphics.fill(layer, x, y, x + w, y + 1, ACCENT_HI); // top
		graphics.fill(layer, x, y + h - 1, x + w, y + h, ACCENT_LIP); // bottom
		graphics.fill(layer, x, y + 1, x + 1, y + h - 1, ACCENT); // left
		graphics.fill(layer, x + w - 1, y + 1, x + w, y + h - 1, ACCENT);
	}

	/**
	 * Hovered-slot highlight: a faint tint over the 16 px cell plus an accent frame around it,
	 * both on the overlay layer.
	 */
	public static void hover(GuiGraphics graphics, int x, int y) {
		// The 16 px tint covers exactly the item cell at (x, y).
		graphics.fill(RenderType.guiOverlay(), x, y, x + 16, y + 16, HOVER_LIFT);
		// The frame starts 1 px up and to the left and is 18 px square, so the ring sits just
		// outside the 16 px cell.
		frame(graphics, RenderType.guiOverlay(), x - 1, y - 1, 18, 18);
	}
}
