/*
 * Provides the small sort key drawn beside an inventory section and everything behind it. Screens
 * first check available(), then use render(), hovering() and tooltip() for display and
 * hit-testing. A click or matching key calls send(), which carries the section and the configured
 * order to the server. nextOrder() only rewrites and saves the client config, and that order is
 * read again on each tooltip and each send. The pointer helpers turn raw mouse-handler coordinates
 * into GUI-scaled pixels for callers that have no mouse event to hand.
 */
package dev.galvimex.betterinventory.client;

import com.mojang.blaze3d.platform.InputConstants;

import dev.galvimex.betterinventory.BetterInventoryConfig;
import dev.galvimex.betterinventory.logic.SortService;
import dev.galvimex.betterinventory.net.BetterInventoryPayloads;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.neoforge.network.PacketDistributor;

public final class SortControl {
	/** The control's drawn size. */
	public static final int W = 18;
	/**
	 * At 7 px tall, lipOf() gives 0, so the slate key has no lip, and the five inner face rows
	 * (y+1 to y+5) hold the whole glyph.
	 */
	public static final int H = 7;
	/** Default-style key colours: outline, face, lit top edge, and the glyph. */
	private static final int EDGE = 0xFF1A1A1A;
	private static final int FACE = 0xFF575757;
	private static final int FACE_HOVER = 0xFF808080;
	private static final int LIGHT = 0xFF808080;
	private static final int LIGHT_HOVER = 0xFFB8B8B8;
	private static final int GLYPH = 0xFFFFFFFF;

	private SortControl() {
	}

	/** Outline colour in the default style; {@link #outline()} picks the theme's. */
	public static final int OUTLINE = 0xFFB8B8B8;

	public static int outline() {
		// The slate style swaps in its muted tone; every other style uses OUTLINE.
		return ClientTheme.slateStyle() ? SlateStyle.MUTED : OUTLINE;
	}

	/** Whether the control is usable at all: the connection has the sort payload's channel. */
	public static boolean available() {
		ClientPacketListener connection = Minecraft.getInstance().getConnection();
		// The connection is null when there is no connection, and then the control counts as
		// unavailable.
		return connection != null && connection.hasChannel(BetterInventoryPayloads.SortSection.TYPE);
	}

	public static boolean hovering(int x, int y, double mouseX, double mouseY) {
		// The bounds are half-open. With x at 100 and W at 18, mouseX 117.9 hits but 118 does not.
		return mouseX >= x && mouseX < x + W && mouseY >= y && mouseY < y + H;
	}

	/**
	 * Draw the control: a key (the slate keycap, or a plain grey key in the other styles) with a
	 * sort icon of three shrinking bars and an arrow pointing up or down.
	 */
	public static void render(GuiGraphics graphics, int x, int y, boolean up, boolean hovered) {
		int glyph;
		if (ClientTheme.slateStyle()) {
			SlateStyle.key(graphics, x, y, W, H, hovered);
			glyph = SlateStyle.TEXT;
		} else {
			// Same corner-cut outline and lit top row as the slate key, in fixed greys and with no
			// side shading or lip.
			graphics.fill(x + 1, y, x + W - 1, y + H, EDGE);
			graphics.fill(x, y + 1, x + W, y + H - 1, EDGE);
			graphics.fill(x + 1, y + 1, x + W - 1, y + H - 1, hovered ? FACE_HOVER : FACE);
			graphics.fill(x + 1, y + 1, x + W - 1, y + 2, hovered ? LIGHT_HOVER : LIGHT);
			glyph = GLYPH;
		}
		int top = y + 1;
		int bars = x + 3;
		// The three bars are 7, 5 and 3 px wide on rows top, top+2 and top+4, all starting at x+3,
		// so the icon narrows downward.
		graphics.fill(bars, top, bars + 7, top + 1, glyph);
		graphics.fill(bars, top + 2, bars + 5, top + 3, glyph);
		graphics.fill(bars, top + 4, bars + 3, top + 5, glyph);
		int shaft = x + 13;
		// The arrowhead is a 3 px crossbar on the 5-row shaft, one row below the top when pointing
		// up and one row above the bottom when pointing down.
		int head = top + (up ? 1 : 3);
		graphics.fill(shaft, top, shaft + 1, top + 5, glyph);
		graphics.fill(shaft - 1, head, shaft + 2, head + 1, glyph);
	}

	/** The control's tooltip: the caller's title, the current sort order, the order hint, and
	 *  the sort key when one is bound. */
	public static List<Component> tooltip(Component title) {
		List<Component> lines = new ArrayList<>();
		lines.add(title);
		// The order's enum name is lowercased with Locale.ROOT, so the translation key is the same
		// whatever the system locale is.
		lines.add(Component.translatable("screen.betterinventory.sort.order",
				Component.translatable("screen.betterinventory.sort.order." + order().name().toLowerCase(Locale.ROOT)))
				.withStyle(ChatFormatting.GRAY));
		lines.add(Component.translatable("screen.betterinventory.sort.order.hint").withStyle(ChatFormatting.GRAY));
		// The key line is added only when the sort binding has a key, so an unbound binding gives
		// a three-line tooltip.
		if (!BetterInventoryClient.SORT.isUnbound()) {
			lines.add(Component.translatable("screen.betterinventory.sort.key",
					BetterInventoryClient.SORT.getTranslatedKeyMessage()).withStyle(ChatFormatting.GRAY));
		}
		return lines;
	}

	private static SortService.Order order() {
		return BetterInventoryConfig.SORT_ORDER.get();
	}

	/** Cycle the shared comparison order (a config write — never a wire call). */
	public static void nextOrder() {
		SortService.Order[] orders = SortService.Order.values();
		// The index wraps around. With three orders, ordinal 2 steps back to 0.
		BetterInventoryConfig.SORT_ORDER.set(orders[(order().ordinal() + 1) % orders.length]);
		// The config is saved right away, so the new order survives a restart without waiting for
		// another config write.
		BetterInventoryConfig.CLIENT_SPEC.save();
	}

	/** Send the sort request for one section of the open menu in the configured order. */
	public static void send(AbstractContainerMenu menu, SortService.Section section) {
		// Section and order travel as enum ordinals, so the receiving side must read them with the
		// same constant order; reordering either enum changes what the numbers mean.
		PacketDistributor.sendToServer(
				new BetterInventoryPayloads.SortSection(
						menu.containerId, section.ordinal(), order().ordinal()));
	}

	/** Whether a key event matches the sort keybinding. */
	public static boolean matchesKey(int keyCode, int scanCode) {
		return BetterInventoryClient.SORT.isActiveAndMatches(InputConstants.getKey(keyCode, scanCode));
	}

	/** Whether a mouse button matches the sort keybinding; left and right click never do. */
	public static boolean matchesMouse(int button) {
		// Buttons 0 and 1 are rejected before the binding is checked, so a sort binding on either
		// of them never fires from here.
		return button > 1
				&& BetterInventoryClient.SORT.isActiveAndMatches(InputConstants.Type.MOUSE.getOrCreate(button));
	}

	/** Pointer position in GUI-scaled pixels, read from the mouse handler. */
	public static double pointerX(Minecraft minecraft) {
		// Scales window pixels by the GUI-to-window ratio. For a 1920 px window and a 480 px
		// scaled width, xpos 800 gives 200.
		return minecraft.mouseHandler.xpos() * minecraft.getWindow().getGuiScaledWidth()
				/ minecraft.getWindow().getScreenWidth();
	}

	public static double pointerY(Minecraft minecraft) {
		return minecraft.mouseHandler.ypos() * minecraft.getWindow().getGuiScaledHeight()
				/ minecraft.getWindow().getScreenHeight();
	}
}
