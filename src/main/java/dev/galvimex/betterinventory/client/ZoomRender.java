/*
 * Draws the hold-to-inspect zoom of a stack and passes through the main inventory screen's zoom
 * and player-view rectangles. The zoom scale is read from the config on every draw call.
 */
package dev.galvimex.betterinventory.client;

import dev.galvimex.betterinventory.BetterInventoryConfig;
import dev.galvimex.betterinventory.client.screen.BetterInventoryScreen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * The hold-to-inspect zoom: draws the hovered item scaled up, and exposes the inventory
 * screen's zoom and player-view areas.
 */
public final class ZoomRender {
	private ZoomRender() {
	}

	/** The depth renderItem places items at; the zoom's z offset keeps the scaled item there. */
	private static final float ITEM_BASE_Z = 150f;

	/** Draws the stack scaled by the zoom setting, centred on (cx, cy). */
	public static void draw(GuiGraphics graphics, int cx, int cy, ItemStack stack) {
		if (stack.isEmpty()) {
			return;
		}
		float scale = BetterInventoryConfig.ZOOM_SCALE.get().floatValue();
		graphics.pose().pushPose();
		// Scaling would also push the item's depth from 150 to 150 × scale. The z translation
		// undoes that: at scale 3, the item would land at 450, and −300 brings it back to 150.
		graphics.pose().translate(cx, cy, ITEM_BASE_Z - ITEM_BASE_Z * scale);
		graphics.pose().scale(scale, scale, scale);
		// Offsetting by −8, −8 centres the 16 px item on the origin, so at scale 2 it spans cx−16
		// to cx+16.
		graphics.renderItem(stack, -8, -8);
		graphics.pose().popPose();
	}

	/** The inventory screen's zoom area, or null on other screens. */
	@Nullable
	public static int[] zoomArea(Screen screen) {
		// Returns null on any screen other than the main inventory screen, so callers must check
		// for null before using the array.
		return screen instanceof BetterInventoryScreen inventory ? inventory.zoomArea() : null;
	}

	/** The inventory screen's player-view area, or null on other screens. */
	@Nullable
	public static int[] playerViewArea(Screen screen) {
		return screen instanceof BetterInventoryScreen inventory ? inventory.playerViewArea() : null;
	}
}
