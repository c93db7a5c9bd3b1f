/*
 * Reads Slate's current palette and drawing helpers by reflection so screens can match Slate's
 * look when it is installed. find runs once and resolves every Slate class and method it needs,
 * leaving current null when Slate is absent or does not match. painting decides whether a screen
 * is styled, container screens through Slate's Reskin flag and others through Slate's config, then
 * reads eight palette colours into a Tones. outline uses Slate's outline drawer when found and
 * vanilla's otherwise. Any reflective failure later clears the relevant method, so each feature
 * degrades to the plain look instead of throwing.
 */
package dev.galvimex.betterinventory.compat;

import java.lang.reflect.Method;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

import org.jetbrains.annotations.Nullable;

/**
 * The look Slate is wearing, asked by reflection so that this mod runs with
 * or without Slate installed.
 */
public final class SlateLook {
	private SlateLook() {}

	/** One palette, as plain numbers so that no Slate palette class is needed. */
	public record Tones(int bg, int surface, int surfaceHover, int surfaceActive,
						int border, int text, int textDim, int accent) {}

	/**
	 * Accessor names in the same order as the Tones components; painting copies value i into
	 * component i, so this order must match the record.
	 */
	private static final String[] TONES = {"bg", "surface", "surfaceHover", "surfaceActive", "border", "text", "textDim", "accent"};

	/**
	 * looked makes find run once; current is the switch for all palette work, and painting also
	 * clears it after any failure, which turns styling off for the session.
	 */
	private static boolean looked;
	private static @Nullable Method current;
	private static @Nullable Method containerPalette;
	private static @Nullable Method containers;
	private static @Nullable Method config;
	private static @Nullable Method ownLook;
	private static @Nullable Method outline;
	/**
	 * Stays empty until find succeeds; painting only reads it once current is non-null, and the
	 * two are set in the same pass.
	 */
	private static Method[] tones = new Method[0];

	/**
	 * The palette to paint this screen with, or null: Slate is not installed,
	 * Slate does not style this screen, or the screen keeps its own look.
	 */
	public static @Nullable Tones painting(Screen screen) {
		find();
		if (current == null) {
			return null;
		}
		try {
			// Container screens follow Slate's Reskin.containers flag; every other screen follows
			// Slate's config.
			boolean styled = screen instanceof AbstractContainerScreen
					? (boolean) containers.invoke(null)
					: containerStyle();
			// && binds tighter than ||, so ownLook is only consulted for a styled screen, and
			// without ownLook no screen keeps its own look.
			if (!styled || ownLook != null && (boolean) ownLook.invoke(null, screen)) {
				return null;
			}
			Object palette = containerPalette.invoke(current.invoke(null));
			int[] v = new int[tones.length];
			for (int i = 0; i < tones.length; i++) {
				v[i] = (int) tones[i].invoke(palette);
			}
			// v always has eight entries here, because tones was filled from the eight TONES
			// names.
			return new Tones(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7]);
		} catch (ReflectiveOperationException | RuntimeException e) {
			current = null; // being wrong about this must not take the screen down
			return null;
		}
	}

	/**
	 * Whether Slate's config styles this mod's other screens: the reskin flag
	 * is on and no denylist prefix covers this mod's classes.
	 */
	private static boolean containerStyle() throws ReflectiveOperationException {
		if (config == null) {
			return false;
		}
		Object cfg = config.invoke(null);
		// The fields are read by name with getField, which only finds public fields; a missing one
		// throws and painting then turns styling off.
		if (!cfg.getClass().getField("reskinContainers").getBoolean(cfg)) {
			return false;
		}
		for (Object deny : (Iterable<?>) cfg.getClass().getField("reskinDenylist").get(cfg)) {
			String prefix = String.valueOf(deny);
			// Empty entries are skipped because every string starts with the empty string, so one
			// would deny every screen.
			if (!prefix.isEmpty() && OUR_CLASS.startsWith(prefix)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The prefix test runs on this string: a denylist entry such as dev.galvimex. covers this
	 * mod, while dev.galvimex.betterinventory.compat does not.
	 */
	private static final String OUR_CLASS = "dev.galvimex.betterinventory.";

	/**
	 * An outline drawn with Slate's rounded outline when it is there, otherwise
	 * with vanilla's renderOutline.
	 */
	public static void outline(GuiGraphics graphics, int x, int y, int w, int h, int colour, int radius) {
		find();
		if (outline != null) {
			try {
				outline.invoke(null, graphics, x, y, w, h, colour, radius);
				return;
			} catch (ReflectiveOperationException | RuntimeException e) {
				// After one failed call the Slate outline is dropped and every later outline is
				// drawn by vanilla.
				outline = null;
			}
		}
		graphics.renderOutline(x, y, w, h, colour);
	}

	private static void find() {
		if (looked) {
			return;
		}
		looked = true;
		try { // Slate versions without SlateDraw fall back to the vanilla outline
			outline = Class.forName("dev.galvimex.slate.core.gfx.SlateDraw")
					.getMethod("outline", GuiGraphics.class, int.class, int.class, int.class, int.class, int.class, int.class);
		} catch (ReflectiveOperationException | LinkageError e) {
			outline = null;
		}
		try {
			Class<?> theme = Class.forName("dev.galvimex.slate.core.theme.Theme");
			Class<?> palette = Class.forName("dev.galvimex.slate.core.theme.Palette");
			Class<?> reskin = Class.forName("dev.galvimex.slate.core.screen.Reskin");
			Method[] found = new Method[TONES.length];
			for (int i = 0; i < TONES.length; i++) {
				found[i] = palette.getMethod(TONES[i]);
			}
			Method own = null;
			try {
				own = Class.forName("dev.galvimex.slate.core.screen.reskin.BetterInventoryPalette")
						.getMethod("ownLook", Screen.class);
			} catch (ReflectiveOperationException ignored) {
				// no screen counts as keeping its own look without this class
			}
			Method slateConfig = null;
			try {
				slateConfig = Class.forName("dev.galvimex.slate.core.Slate").getMethod("config");
			} catch (ReflectiveOperationException ignored) {
				// without Slate's config only container screens are styled
			}
			// current is assigned last, so it is non-null only when every required lookup above
			// has succeeded.
			containers = reskin.getMethod("containers");
			config = slateConfig;
			containerPalette = theme.getMethod("containerPalette");
			ownLook = own;
			tones = found;
			current = theme.getMethod("current");
		} catch (ReflectiveOperationException | LinkageError e) {
			current = null; // Slate absent or not matching: no styling
		}
	}
}
