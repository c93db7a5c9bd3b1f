/*
 * Handles the vanilla-inventory keybind on the client. migrateOnce() applies a Shift + E default a
 * single time: a static flag stops repeat work within a session, and a config flag records it
 * across sessions. heldForSprinting() reports when the bind's modifier key is being held to
 * sprint. openAsInventoryKey() opens the plain inventory along the same path as the game's own
 * inventory key.
 */
package dev.galvimex.betterinventory.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.logging.LogUtils;

import dev.galvimex.betterinventory.BetterInventoryConfig;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.neoforged.neoforge.client.settings.KeyModifier;

import org.slf4j.Logger;

/**
 * The client side of the vanilla-inventory keybind: owns the one-time default binding and the
 * sprint-conflict check. The keybind itself lives in BetterInventoryClient.
 */
public final class VanillaKey {
	private VanillaKey() {
	}

	private static final Logger LOGGER = LogUtils.getLogger();
	/** Default binding: Shift + E. */
	public static final KeyModifier DEFAULT_MODIFIER = KeyModifier.SHIFT;
	public static final int DEFAULT_KEY = InputConstants.KEY_E;

	/**
	 * This flag is set only after the config and options are ready, so calls made before then
	 * return early and try again later.
	 */
	private static boolean migrationChecked;

	public static void migrateOnce(Minecraft minecraft) {
		if (migrationChecked) {
			return;
		}
		if (!BetterInventoryConfig.CLIENT_SPEC.isLoaded() || minecraft.options == null) {
			return; // config or options not ready yet — try again on a later call
		}
		// The flag is marked before the persisted flag is read, so within a session the config is
		// consulted at most once.
		migrationChecked = true;
		if (BetterInventoryConfig.VANILLA_KEY_DEFAULTED.get()) {
			return;
		}
		KeyMapping mapping = BetterInventoryClient.OPEN_VANILLA_INVENTORY;
		// A binding the player has already set is left alone; only a still-unbound key gets the
		// default.
		if (mapping.isUnbound()) {
			// Bind the default once, only while the key is still unbound.
			mapping.setKeyModifierAndCode(DEFAULT_MODIFIER, InputConstants.Type.KEYSYM.getOrCreate(DEFAULT_KEY));
			// The key lookup is rebuilt so the new binding takes effect at once, then the options
			// are saved so it persists.
			KeyMapping.resetMapping();
			minecraft.options.save();
			LOGGER.info("[Better Inventory] \"Open the vanilla inventory\" is now on Shift + E. Rebind or unbind it in Controls if you prefer.");
		}
		// Marked done either way, so the default is never applied again.
		BetterInventoryConfig.VANILLA_KEY_DEFAULTED.set(true);
		BetterInventoryConfig.CLIENT_SPEC.save();
	}

	/**
	 * True while the player sprints with the sprint key bound to the open-vanilla key's
	 * modifier and held down, unless the sneak key is that modifier too. Always false when the
	 * keybind has no modifier.
	 */
	public static boolean heldForSprinting(Minecraft minecraft) {
		KeyModifier modifier = BetterInventoryClient.OPEN_VANILLA_INVENTORY.getKeyModifier();
		// The checks short-circuit in order, so a keybind without a modifier, or a missing player,
		// never reaches the key polling.
		return modifier != KeyModifier.NONE
				&& minecraft.player != null
				&& minecraft.player.isSprinting()
				&& heldAs(minecraft, minecraft.options.keySprint, modifier)
				&& !heldAs(minecraft, minecraft.options.keyShift, modifier);
	}

	/**
	 * True while {@code key} is bound to a keyboard key that counts as {@code modifier} and that
	 * key is physically down.
	 */
	private static boolean heldAs(Minecraft minecraft, KeyMapping key, KeyModifier modifier) {
		InputConstants.Key combo = key.getKey();
		// Only keyboard bindings can qualify, so a sprint key bound to a mouse button never
		// counts. The key's state is polled straight from the window rather than taken from the
		// mapping's pressed flag.
		return combo.getType() == InputConstants.Type.KEYSYM
				&& modifier.matches(combo)
				&& InputConstants.isKeyDown(minecraft.getWindow().getWindow(), combo.getValue());
	}

	/** Opens the inventory the way the vanilla inventory key does, asking the server when it
	 *  controls the inventory. Does nothing while another screen is open. */
	public static void openAsInventoryKey(Minecraft minecraft) {
		if (minecraft.player == null || minecraft.gameMode == null || minecraft.screen != null) {
			return;
		}
		// When the server controls the inventory, only an open request is sent; otherwise the
		// screen is built locally and the tutorial is told about it first.
		if (minecraft.gameMode.isServerControlledInventory()) {
			minecraft.player.sendOpenInventory();
		} else {
			minecraft.getTutorial().onOpenInventory();
			minecraft.setScreen(new InventoryScreen(minecraft.player));
		}
	}
}
