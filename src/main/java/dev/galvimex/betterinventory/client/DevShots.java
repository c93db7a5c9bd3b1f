/*
 * Automates a dev client so it reaches a named world and then walks a fixed screenshot tour. Every
 * client tick, tick() first clears the title, backup and experimental-settings prompts and opens
 * or creates the world. In screenshot mode it then runs plan() once, which kits the player by
 * command and fills the STEPS queue with Runnables. Later ticks pop one step every WAIT ticks, so
 * each click, command or capture has time to land before the next. Steps share static scratch
 * state and look up the open screen only when they run, so a step does nothing if the expected
 * screen is absent. Server-side work goes through the integrated server's execute.
 */
package dev.galvimex.betterinventory.client;

import com.mojang.authlib.GameProfile;

import dev.galvimex.betterinventory.BetterInventoryConfig;
import dev.galvimex.betterinventory.block.BackpackBlockEntity;
import dev.galvimex.betterinventory.client.screen.BetterInventoryScreen;
import dev.galvimex.betterinventory.client.screen.ToolWheelScreen;
import dev.galvimex.betterinventory.compat.accessory.Accessories;
import dev.galvimex.betterinventory.compat.accessory.AccessoryProvider;
import dev.galvimex.betterinventory.inv.PlayerLoadout;
import dev.galvimex.betterinventory.logic.GearRules;
import dev.galvimex.betterinventory.logic.JukeboxService;
import dev.galvimex.betterinventory.logic.SelfTestPlaced;
import dev.galvimex.betterinventory.logic.StackUpgradeService;
import dev.galvimex.betterinventory.logic.WornPackService;
import dev.galvimex.betterinventory.menu.BackpackMenu;
import dev.galvimex.betterinventory.menu.BetterInventoryMenu;
import dev.galvimex.betterinventory.net.BetterInventoryPayloads;
import dev.galvimex.betterinventory.registry.ModAttachments;
import dev.galvimex.betterinventory.registry.ModItems;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.BackupConfirmScreen;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.WorldDataConfiguration;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.levelgen.presets.WorldPresets;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWCursorPosCallback;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/// Dev-only proof wiring: a `-Dbetterinventory.devworld=<name>` flag opens this world on its own,
/// creating it on first run; `-Dbetterinventory.devshots` starts a timed sequence that stuffs you with
/// every feature's items and grabs a screenshot per stop (`bi-dev-*.png`); `-Dbetterinventory.devshots.exit`
/// stops the game when it is done. `plan(...)` is the demo sequence.
/// Also owns the capture helpers (`shot`, `loadout`, `screen`, `click`, `pointAt`) and any scratch state a
/// demo scene needs.

public final class DevShots {
	private DevShots() {}

	private static final Logger LOGGER = LoggerFactory.getLogger("betterinventory-devshots");
	/**
	 * Read once at class load; null when the property is absent, which keeps the whole class
	 * inert.
	 */
	private static final String WORLD = System.getProperty("betterinventory.devworld");
	/**
	 * Set before the world flow starts, so a title screen showing up again later never triggers a
	 * second open or create.
	 */
	private static boolean worldAsked;
	/**
	 * Boolean.getBoolean is true only when the property's text equals "true", ignoring case; any
	 * other value leaves screenshot mode off.
	 */
	private static final boolean SHOTS = Boolean.getBoolean("betterinventory.devshots");
	private static final boolean EXIT = Boolean.getBoolean("betterinventory.devshots.exit");
	/** Optional `-Dbetterinventory.devshots.look=light` (or `slate`, `dark`) to capture the matching resource pack.
	 *  Empty leaves whatever pack the world already runs. */
	private static final String LOOK = System.getProperty("betterinventory.devshots.look", "");

	/** Dev only: open (or create, on first run) this world on startup, skipping the title flow.
	 *  Set with `-Dbetterinventory.devworld=<name>` on a dev client. */
	public static boolean enabled() {
		// A blank name counts as off, the same as a missing property.
		return WORLD != null && !WORLD.isBlank();
	}

	/** Dev-only; runs every client tick. */
	public static void tick(Minecraft minecraft) {
		// Everything, screenshot mode included, is gated on the world flag, so the screenshot
		// property alone does nothing.
		if (!enabled()) return;
		// Branch order follows the load sequence: title first, then the backup prompts, and the
		// screenshot queue only once both a player and a level exist.
		if (onTitle(minecraft) && !worldAsked) {
			worldAsked = true;
			openOrCreate(minecraft);
		} else if (minecraft.screen instanceof BackupConfirmScreen backup) {
			// Skips the backup so loading goes on without waiting for input; press does nothing if
			// no button carries that key.
			press(backup, "selectWorld.backupJoinSkipButton");
		} else if (minecraft.screen instanceof ConfirmScreen confirm && minecraft.level == null
			&& confirm.getTitle().getContents() instanceof TranslatableContents title
			&& title.getKey().equals("selectWorld.backupQuestion.experimental")) {
			// Only accepted with no level loaded and only for the experimental backup question,
			// matched by translation key, so other confirm screens are left for the user.
			press(confirm, "gui.proceed");
		} else if (SHOTS && minecraft.player != null && minecraft.level != null) {
			// The tick that runs plan returns at once, so the first queued step still waits out
			// the initial countdown in wait.
			if (!kitGiven) {
				kitGiven = true;
				plan(minecraft);
				return;
			}
			// Pre-decrement: with wait at 100, ticks one to ninety-nine return early and the
			// hundredth reaches 0 and runs a step; each later step then runs every 30 ticks.
			if (--wait > 0) return;
			wait = WAIT;
			// poll returns null on an empty queue, so after the last step the countdown keeps
			// cycling with nothing to run.
			Runnable step = STEPS.poll();
			if (step != null) {
				try {
					step.run();
				} catch (RuntimeException e) {
					LOGGER.error("[BI devshots] step failed", e);
				}
			}
		}
	}

	/** The real title screen by class, or, with no world loaded, any screen whose class name ends in TitleScreen. */
	private static boolean onTitle(Minecraft minecraft) {
		Screen screen = minecraft.screen;
		// && binds tighter than ||, so the class-name fallback applies only when no level is
		// loaded and a screen is showing.
		return screen instanceof TitleScreen || minecraft.level == null && screen != null
				&& screen.getClass().getSimpleName().endsWith("TitleScreen");
	}

	private static void openOrCreate(Minecraft minecraft) {
		// Existence of the save folder decides between opening and creating; the name is used as
		// both folder and level name.
		if (minecraft.getLevelSource().levelExists(WORLD)) {
			LOGGER.info("[BI devshots] opening world {}", WORLD);
			// If opening fails or is backed out of, the callback shows a fresh title screen, and
			// worldAsked keeps tick from looping back into this method.
			minecraft.createWorldOpenFlows().openWorld(WORLD, () -> minecraft.setScreen(new TitleScreen()));
			return;
		}
		LOGGER.info("[BI devshots] creating world {}", WORLD);
		// No daylight cycle, no weather changes and no mob spawning, so shots are comparable.
		GameRules rules = new GameRules();
		rules.getRule(GameRules.RULE_DAYLIGHT).set(false, null);
		rules.getRule(GameRules.RULE_WEATHER_CYCLE).set(false, null);
		rules.getRule(GameRules.RULE_DOMOBSPAWNING).set(false, null);
		// Survival, not hardcore, peaceful and with commands allowed; plan depends on commands for
		// every give, gamerule and item replace it sends.
		LevelSettings settings = new LevelSettings(WORLD, GameType.SURVIVAL, false,
			Difficulty.PEACEFUL, true, rules, WorldDataConfiguration.DEFAULT);
		// A fixed seed makes terrain repeat between runs. Structures are on and the bonus chest is
		// off.
		minecraft.createWorldOpenFlows().createFreshLevel(WORLD, settings,
			new WorldOptions(20261021L, true, false), WorldPresets::createNormalWorldDimensions,
			new TitleScreen());
	}

	private static void press(Screen screen, String key) {
		// Buttons are matched by translation key rather than shown text, so this works in any game
		// language; the first match is pressed and the rest are ignored.
		for (var child : screen.children()) {
			if (child instanceof Button button && button.getMessage().getContents() instanceof TranslatableContents text
				&& key.equals(text.getKey())) {
				button.onPress();
				return;
			}
		}
	}

	private static void command(Minecraft minecraft, String command) {
		// Sent through the player's connection, so it needs a player in a world; every caller is a
		// step that runs only after one exists.
		minecraft.player.connection.sendCommand(command);
	}

	/** Saves a screenshot as `bi-dev-<name>[-<look>].png` in the game directory. */
	private static void shot(Minecraft minecraft, String name) {
		// For example, name "wheel" with look "slate" gives bi-dev-wheel-slate.png, and an empty
		// look gives bi-dev-wheel.png.
		String suffix = LOOK.isEmpty() ? "" : "-" + LOOK;
		Screenshot.grab(minecraft.gameDirectory, "bi-dev-" + name + suffix + ".png", minecraft.getMainRenderTarget(),
			message -> LOGGER.info("[BI devshots] {}", message.getString()));
	}

	private static PlayerLoadout loadout(Minecraft minecraft) {
		return minecraft.player.getData(ModAttachments.LOADOUT);
	}

	private static BetterInventoryScreen screen(Minecraft minecraft) {
		// Returns null whenever any other screen is open; every caller treats that as skip.
		return minecraft.screen instanceof BetterInventoryScreen inventory ? inventory : null;
	}

	private static void click(Minecraft minecraft, int[] at) {
		BetterInventoryScreen inventory = screen(minecraft);
		if (inventory != null && at != null) {
			// Button 0 is the left button; coordinates are in GUI units, the same space the
			// screen's *Center methods return.
			inventory.mouseClicked(at[0], at[1], 0);
		}
	}

	// ---------------------------------------------------------------- demo planner

	private static final int WAIT = 30; // ticks between steps (1.5 s): GUI, reload and spawn time.
	private static boolean kitGiven;
	/**
	 * Counted down once per tick by tick(); reset to WAIT after each step.
	 */
	private static int wait = 100; // plus a longer first pause for the world to settle.
	/**
	 * Filled by plan and consumed first-in, first-out by tick; a step can put itself back at the
	 * front to repeat.
	 */
	private static final Deque<Runnable> STEPS = new ArrayDeque<>();

	/** Main-grid quick-fill, first batch. */
	private static final List<String> SHOWCASE_PAGE = List.of(
		"cooked_beef 20", "bread 12", "oak_planks 48", "ladder 12",
		"stone_bricks 48", "glass 16", "cobbled_deepslate 150", "iron_ingot 23",
		"gold_ingot 9", "redstone 41", "lapis_lazuli 17", "diamond 5",
		"emerald 3", "coal 37", "copper_ingot 19", "amethyst_shard 8",
		"apple 6", "string 14", "leather 9", "feather 11",
		"bone 7", "oak_sapling 4", "wheat_seeds 22", "sand 64",
		"gravel 30", "white_wool 12", "flint 5", "paper 18",
		"book 3", "ender_pearl 4", "poppy 3", "dandelion 2");
	/** Main-grid quick-fill, second batch, given after the first is shift-clicked away. */
	private static final List<String> SHOWCASE_MAIN = List.of(
		"crafting_table", "furnace 2", "chest 3", "bucket",
		"shears", "compass", "clock", "white_bed");
	/** Items given while the second hotbar is swapped in. */
	private static final List<String> SHOWCASE_HOTBAR = List.of(
		"cooked_beef 16", "oak_planks 64", "torch 32", "water_bucket", "bricks 40");

	/** Moves the cursor to GUI coordinates by feeding the window's cursor callback the scaled position. */
	private static void pointAt(Minecraft minecraft, int x, int y) {
		// GLFW has no getter for the cursor callback. Setting null returns the current one, which
		// is put back at once and then called with window pixels: GUI units times the GUI scale,
		// e.g. (100, 40) at scale 3 becomes (300, 120). With no callback registered, nothing
		// moves.
		var window = minecraft.getWindow();
		long handle = window.getWindow();
		double scale = window.getGuiScale();
		GLFWCursorPosCallback current = GLFW.glfwSetCursorPosCallback(handle, null);
		if (current != null) {
			GLFW.glfwSetCursorPosCallback(handle, current);
			current.invoke(handle, x * scale, y * scale);
		}
	}

	/** Toggles the second-hotbar config and refreshes the gear rules. */
	private static void secondHotbar(boolean on) {
		// The refresh follows the set so the gear rules see the new value before the next step
		// reads the loadout.
		BetterInventoryConfig.SECOND_HOTBAR.set(on);
		GearRules.refresh();
	}

	/** Aims the cursor at menu slot index when the screen exists at evaluation time. */
	private static void pointAtSlot(Minecraft minecraft, int index) {
		// Queued rather than run now, because plan runs before any screen is open; the slot's
		// center is looked up only when the step runs.
		STEPS.add(() -> {
			BetterInventoryScreen inventory = screen(minecraft);
			if (inventory != null) {
				int[] at = inventory.slotCenter(index);
				pointAt(minecraft, at[0], at[1]);
			}
		});
	}

	/** Moves the cursor to the top-left corner so no widget is hovered. */
	private static void park(Minecraft minecraft) {
		// Two GUI units in from the corner, a point these screens leave free of widgets.
		pointAt(minecraft, 2, 2);
	}

	/** The other player spawned for the worn-pack shots. */
	private static RemotePlayer otherPlayer;

	/** Position of the backpack placed by the hopper scene. */
	private static volatile BlockPos scenePack;

	/** Logs the hopper scene count from the server thread. */
	private static void reportScene(Minecraft minecraft) {
		// The count is taken on the server thread, where the level and block entity live. Nothing
		// is logged without an integrated server, or before the scene step has stored its
		// position.
		var server = minecraft.getSingleplayerServer();
		if (server != null && scenePack != null) {
			UUID id = minecraft.player.getUUID();
			server.execute(() -> LOGGER.info("[BI devshots] hoppers: {}",
				SelfTestPlaced.sceneCount(server.getPlayerList().getPlayer(id).serverLevel(), scenePack)));
		}
	}

	/** Clears and kits the player, then queues the screenshot steps. */
	private static void plan(Minecraft minecraft) {
		// These commands go out now, inside plan, not as queued steps; turning off command
		// feedback keeps the chat free of replies in the shots.
		for (String command : List.of(
			"gamerule sendCommandFeedback false", "recipe give @s *",
			"gamemode survival", "time set noon", "clear @s",
			"give @s betterinventory:backpack_5", "give @s betterinventory:tool_belt_2",
			"give @s betterinventory:armor_pack", "give @s betterinventory:quiver_3",
			"give @s betterinventory:upgrade_magnet_3", "give @s betterinventory:stack_upgrade_3",
			"give @s betterinventory:advanced_crafting_upgrade", "give @s betterinventory:trash_upgrade",
			"give @s betterinventory:furnace_upgrade", "give @s betterinventory:jukebox_upgrade",
			"give @s minecraft:diamond_pickaxe", "give @s minecraft:iron_axe",
			"give @s minecraft:iron_shovel", "give @s minecraft:diamond_sword",
			"give @s minecraft:bow", "give @s minecraft:arrow 64",
			"give @s minecraft:spectral_arrow 32",
			"give @s minecraft:iron_helmet", "give @s minecraft:iron_chestplate",
			"give @s minecraft:diamond_boots",
			"give @s minecraft:oak_log 64", "give @s minecraft:cobblestone 64",
			"give @s minecraft:torch 64",
			"effect give @s minecraft:speed 600 1 true", "effect give @s minecraft:haste 600 1 true",
			"effect give @s minecraft:resistance 600 0 true", "effect give @s minecraft:jump_boost 600 0 true"
		))
			command(minecraft, command);
		// Optional theme capture: drop the style packs, enable the requested one, then wait until the
		// reload overlay is gone. Runs before the first screen opens.
		String lookPack = "light".equals(LOOK) ? "vanilla_style"
			: "slate".equals(LOOK) ? "slate_style" : null;
		// Mapping: "light" enables vanilla_style, "slate" enables slate_style, "dark" removes both
		// and enables neither; any other value adds no theme steps.
		if (lookPack != null || "dark".equals(LOOK)) STEPS.add(() -> {
			var packs = minecraft.getResourcePackRepository();
			// Iterates over a copy because removePack changes the selected set during the loop.
			for (String id : List.copyOf(packs.getSelectedIds()))
				if (id.contains("vanilla_style") || id.contains("slate_style")) packs.removePack(id);
			// Matches by substring, so every available pack id that contains the chosen name is
			// added.
			if (lookPack != null) for (String id : List.copyOf(packs.getAvailableIds()))
				if (id.contains(lookPack)) packs.addPack(id);
			minecraft.reloadResourcePacks();
		});
		// An anonymous class rather than a lambda, because it queues itself again through this.
		// While the reload overlay is up it goes back to the front, so each check costs another
		// WAIT ticks and no later step runs until the reload has finished.
		if (lookPack != null || "dark".equals(LOOK)) STEPS.add(new Runnable() {
			@Override
			public void run() {
				if (minecraft.getOverlay() != null) STEPS.addFirst(this);
			}
		});
		// Later steps act only when minecraft.screen is a BetterInventoryScreen at the moment they
		// run.
		STEPS.add(() -> minecraft.setScreen(new InventoryScreen(minecraft.player)));
		STEPS.add(() -> park(minecraft));

		// Gear mode, still empty.
		STEPS.add(() -> {
			BetterInventoryScreen inventory = screen(minecraft);
			// Clicks the gear tab only when gear is closed, because the same click toggles it; the
			// step that goes back to the main grid reuses that click.
			if (inventory != null && !inventory.getMenu().gearOpen()) click(minecraft, inventory.gearTabCenter());
		});
		STEPS.add(() -> shot(minecraft, "gear-empty"));
		// Hover a gear slot.
		pointAtSlot(minecraft, 88);
		STEPS.add(() -> shot(minecraft, "hover-gear"));
		// Hover the trash slot while it is still locked.
		pointAtSlot(minecraft, BetterInventoryMenu.SLOT_TRASH);
		STEPS.add(() -> shot(minecraft, "trash-locked"));
		STEPS.add(() -> park(minecraft));

		// Shift-click the main inventory, then the hotbar.
		STEPS.add(() -> {
			BetterInventoryScreen inventory = screen(minecraft);
			if (inventory == null) return;
			int id = inventory.getMenu().containerId;
			// Shift-clicks menu slots 9 through 35 and then 0 through 8, all with button 0, in one
			// step with no wait between clicks.
			for (int slot = 9; slot < 36; slot++)
				minecraft.gameMode.handleInventoryMouseClick(id, slot, 0, ClickType.QUICK_MOVE, minecraft.player);
			for (int slot = 0; slot < 9; slot++)
				minecraft.gameMode.handleInventoryMouseClick(id, slot, 0, ClickType.QUICK_MOVE, minecraft.player);
		});
		// Then shift-click slots 0-35 once more.
		STEPS.add(() -> {
			BetterInventoryScreen inventory = screen(minecraft);
			if (inventory == null) return;
			int id = inventory.getMenu().containerId;
			// A second full pass over slots 0 to 35 moves whatever the first pass left in place.
			for (int slot = 0; slot < 36; slot++)
				minecraft.gameMode.handleInventoryMouseClick(id, slot, 0, ClickType.QUICK_MOVE, minecraft.player);
		});
		STEPS.add(() -> shot(minecraft, "gear-full"));
		// Trash slot again, with the gear filled.
		pointAtSlot(minecraft, BetterInventoryMenu.SLOT_TRASH);
		STEPS.add(() -> shot(minecraft, "trash-open"));
		// Hover a main grid slot.
		pointAtSlot(minecraft, 35);
		STEPS.add(() -> shot(minecraft, "hover-main"));
		STEPS.add(() -> park(minecraft));

		// Back to the main grid.
		STEPS.add(() -> {
			BetterInventoryScreen inventory = screen(minecraft);
			if (inventory != null) click(minecraft, inventory.gearTabCenter());
		});
		// First showcase batch.
		STEPS.add(() -> SHOWCASE_PAGE.forEach(item -> command(minecraft, "give @s minecraft:" + item)));
		// Shift-click slots 9-35 into the grid.
		STEPS.add(() -> {
			BetterInventoryScreen inventory = screen(minecraft);
			if (inventory == null) return;
			int id = inventory.getMenu().containerId;
			for (int slot = 9; slot < 36; slot++)
				minecraft.gameMode.handleInventoryMouseClick(id, slot, 0, ClickType.QUICK_MOVE, minecraft.player);
		});
		// Second showcase batch, one step later.
		STEPS.add(() -> SHOWCASE_MAIN.forEach(item -> command(minecraft, "give @s minecraft:" + item)));
		STEPS.add(() -> shot(minecraft, "main-player"));
		// Hover the sort key.
		STEPS.add(() -> {
			BetterInventoryScreen inventory = screen(minecraft);
			if (inventory != null) {
				int[] at = inventory.sortKeyCenter();
				pointAt(minecraft, at[0], at[1]);
			}
		});
		STEPS.add(() -> shot(minecraft, "sort-hover"));
		STEPS.add(() -> park(minecraft));
		// Crafting page.
		STEPS.add(() -> {
			BetterInventoryScreen inventory = screen(minecraft);
			if (inventory != null) click(minecraft, inventory.sideTabCenter(3));
		});
		STEPS.add(() -> shot(minecraft, "crafting"));
		// Furnace page.
		STEPS.add(() -> {
			BetterInventoryScreen inventory = screen(minecraft);
			if (inventory != null) click(minecraft, inventory.sideTabCenter(5));
		});
		STEPS.add(() -> shot(minecraft, "furnace"));

		// Jukebox page: empty first, then with discs shift-clicked in.
		STEPS.add(() -> {
			BetterInventoryScreen inventory = screen(minecraft);
			if (inventory != null) click(minecraft, inventory.sideTabCenter(6));
		});
		STEPS.add(() -> shot(minecraft, "jukebox-empty"));
		// Seven music discs.
		STEPS.add(() -> List.of("cat", "13", "blocks", "chirp", "far", "mall", "pigstep")
			.forEach(disc -> command(minecraft, "give @s minecraft:music_disc_" + disc)));
		STEPS.add(() -> {
			// Shift-click every disc among slots 0-35.
			BetterInventoryScreen inventory = screen(minecraft);
			if (inventory == null) return;
			int id = inventory.getMenu().containerId;
			// The disc test is made on each slot just before its click, so only music discs are
			// moved and everything else stays put.
			for (int slot = 0; slot < 36; slot++)
				if (JukeboxService.isDisc(inventory.getMenu().getSlot(slot).getItem()))
					minecraft.gameMode.handleInventoryMouseClick(id, slot, 0, ClickType.QUICK_MOVE, minecraft.player);
		});
		STEPS.add(() -> {
			// Logs the loadout's track and length, the first disc slot, and whether a sound is
			// playing for this player, next to the shot.
			LOGGER.info("[BI devshots] jukebox track={} length={} discs in slots: {} heard={}",
				loadout(minecraft).jukeboxTrack, loadout(minecraft).jukeboxLength, loadout(minecraft).discs.getStackInSlot(0), JukeboxSounds.playing(minecraft.player.getId()));
			shot(minecraft, "jukebox");
		});
		// Transport keys: press keys 2 and 3, hovering the last one.
		STEPS.add(() -> {
			BetterInventoryScreen inventory = screen(minecraft);
			if (inventory != null) {
				// Both keys are clicked in the same step; only the last one is left hovered for
				// the capture.
				int[] key = inventory.jukeboxKeyCenter(2);
				inventory.mouseClicked(key[0], key[1], 0);
				key = inventory.jukeboxKeyCenter(3);
				inventory.mouseClicked(key[0], key[1], 0);
				pointAt(minecraft, key[0], key[1]);
			}
		});
		STEPS.add(() -> shot(minecraft, "jukebox-keys"));
		// Key 0.
		STEPS.add(() -> {
			BetterInventoryScreen inventory = screen(minecraft);
			if (inventory != null) {
				int[] key = inventory.jukeboxKeyCenter(0);
				inventory.mouseClicked(key[0], key[1], 0);
				pointAt(minecraft, key[0], key[1]);
			}
		});
		STEPS.add(() -> shot(minecraft, "jukebox-stopped"));
		STEPS.add(() -> park(minecraft));

		STEPS.add(() -> {
			BetterInventoryScreen inventory = screen(minecraft);
			if (inventory != null) click(minecraft, inventory.sideTabCenter(2));
		});
		STEPS.add(() -> shot(minecraft, "main-zoom"));
		// Accessories page, then one named stop (accessories-<id>) per loaded provider, up to four.
		// Items are staged in inventory slots 20-23 first: Aether pieces when Aether is loaded, and a
		// golden helmet.
		STEPS.add(() -> {
			BetterInventoryScreen inventory = screen(minecraft);
			if (inventory != null) click(minecraft, inventory.sideTabCenter(4));
		});
		STEPS.add(() -> shot(minecraft, "accessories"));
		STEPS.add(() -> {
			if (ModList.get().isLoaded("aether")) {
				command(minecraft, "item replace entity @s inventory.20 with aether:iron_ring");
				command(minecraft, "item replace entity @s inventory.21 with aether:iron_gloves");
				command(minecraft, "item replace entity @s inventory.22 with aether:red_cape");
			}
			command(minecraft, "item replace entity @s inventory.23 with minecraft:golden_helmet");
		});
		// Up to four providers, two steps each: open the tab and move its staged items, then log
		// and capture. With fewer providers, the extra steps do nothing but still take their WAIT
		// ticks.
		for (int ai = 0; ai < 4; ai++) {
			// Copied into a final local so each lambda captures its own index instead of the
			// changing loop variable.
			final int index = ai;
			STEPS.add(() -> {
				BetterInventoryScreen inventory = screen(minecraft);
				List<AccessoryProvider> providers = Accessories.providers();
				if (inventory != null && index < providers.size()) {
					click(minecraft, inventory.accessoryTabCenter(index));
					// Shift-click this provider's staged slots (Aether 20-22, Cosmetic Armor 23).
					int id = inventory.getMenu().containerId;
					String mod = providers.get(index).id();
					// Provider id "aether" covers inventory slots 20 to 22 and
					// "cosmeticarmorreworked" covers slot 23. Any other id gives base 99 and top
					// 23, so the loop runs from 108 to 32 and never iterates. Adding 9 turns an
					// inventory index into a menu slot, e.g. inventory.20 becomes menu slot 29.
					int base = mod.equals("aether") ? 20 : mod.equals("cosmeticarmorreworked") ? 23 : 99;
					int top = mod.equals("aether") ? 22 : 23;
					for (int slot = 9 + base; slot <= 9 + top; slot++)
						if (inventory.getMenu().getSlot(slot).hasItem())
							minecraft.gameMode.handleInventoryMouseClick(id, slot, 0, ClickType.QUICK_MOVE,
								minecraft.player);
					return;
				}
			});
			STEPS.add(() -> {
				List<AccessoryProvider> providers = Accessories.providers();
				if (index < providers.size()) {
					// shown records whether the screen gives this tab a position; slots is how
					// many slots the provider reports for the player.
					LOGGER.info("[BI devshots] accessories tab {} = {} shown={} slots={}", index,
						providers.get(index).id(), screen(minecraft) != null
						&& screen(minecraft).accessoryTabCenter(index) != null, providers.get(index).slots(minecraft.player).size());
					shot(minecraft, "accessories-" + providers.get(index).id());
				}
			});
		}
		// Side tab 1 clicked twice.
		STEPS.add(() -> {
			BetterInventoryScreen inventory = screen(minecraft);
			if (inventory != null) {
				// The same tab clicked twice in one step, so the shot shows the state after two
				// toggles.
				click(minecraft, inventory.sideTabCenter(1));
				click(minecraft, inventory.sideTabCenter(1));
			}
		});
		STEPS.add(() -> shot(minecraft, "main-nopanel"));
		// Backpack switch: hovered, toggled, then toggled back.
		STEPS.add(() -> {
			BetterInventoryScreen inventory = screen(minecraft);
			if (inventory != null) {
				// Switches to gear mode first so the backpack switch can be hovered.
				click(minecraft, inventory.gearTabCenter());
				int[] at = inventory.backpackSwitchCenter();
				pointAt(minecraft, at[0], at[1]);
			}
		});
		STEPS.add(() -> shot(minecraft, "backpack-switch"));
		STEPS.add(() -> {
			BetterInventoryScreen inventory = screen(minecraft);
			if (inventory != null) {
				int[] at = inventory.backpackSwitchCenter();
				// click skips a null position, so a missing switch leaves the screen unchanged.
				click(minecraft, at);
				park(minecraft);
			}
		});
		STEPS.add(() -> shot(minecraft, "backpack-switch-hidden"));
		STEPS.add(() -> {
			BetterInventoryScreen inventory = screen(minecraft);
			if (inventory != null) {
				// Toggles the backpack switch back and leaves gear mode, putting the screen back
				// as it was before this part.
				click(minecraft, inventory.backpackSwitchCenter());
				click(minecraft, inventory.gearTabCenter());
			}
		});

		// Vanilla trash-can button: stage an item, open the vanilla screen once, trash menu slot 17.
		STEPS.add(() -> minecraft.player.closeContainer());
		// inventory.8 is the last hotbar slot.
		STEPS.add(() -> command(minecraft, "item replace entity @s inventory.8 with minecraft:rotten_flesh 12"));
		STEPS.add(() -> InventorySwap.openVanillaOnce(minecraft));
		STEPS.add(() -> shot(minecraft, "vanilla-trash-empty"));
		STEPS.add(() -> {
			Screen current = minecraft.screen;
			// Sent only while an InventoryScreen is open, using that menu's container id; the
			// empty array is the varargs of extra payloads.
			if (current instanceof InventoryScreen inventory)
				PacketDistributor.sendToServer(new BetterInventoryPayloads.TrashItem(
					inventory.getMenu().containerId, 17),
						new CustomPacketPayload[0]);
		});
		STEPS.add(() -> shot(minecraft, "vanilla-trash"));
		STEPS.add(() -> minecraft.player.closeContainer());

		// Settings page, opened with a payload.
		STEPS.add(() -> PacketDistributor.sendToServer(new BetterInventoryPayloads.OpenSettings(1), new CustomPacketPayload[0]));
		STEPS.add(() -> park(minecraft));
		STEPS.add(() -> shot(minecraft, "settings"));
		STEPS.add(() -> minecraft.player.closeContainer());

		// Held-backpack screen: a backpack in the main hand, opened on the server.
		STEPS.add(() -> command(minecraft, "item replace entity @s weapon.mainhand with betterinventory:backpack_3"));
		// Menu opening happens on the server thread. The player is looked up by UUID, and the step
		// is skipped if the server has no such player.
		STEPS.add(() -> {
			var server = minecraft.getSingleplayerServer();
			if (server != null) {
				UUID id = minecraft.player.getUUID();
				server.execute(() -> {
					var player = server.getPlayerList().getPlayer(id);
					if (player != null) BackpackMenu.openHand(player, InteractionHand.MAIN_HAND);
				});
			}
		});
		// Shift-click every filled player-inventory slot outside the hotbar.
		STEPS.add(() -> {
			// Acts only while a BackpackMenu is open. getContainerSlot of 9 or more skips the
			// hotbar, 0 to 8, and empty slots are not clicked.
			AbstractContainerMenu menu = minecraft.player.containerMenu;
			if (menu instanceof BackpackMenu)
				for (var slot : menu.slots)
					if (slot.container == minecraft.player.getInventory() && slot.getContainerSlot() >= 9
							&& slot.hasItem())
						minecraft.gameMode.handleInventoryMouseClick(menu.containerId, slot.index, 0,
							ClickType.QUICK_MOVE, minecraft.player);
		});
		STEPS.add(() -> park(minecraft)); // clears the tooltips the shift-clicks left under the cursor
		STEPS.add(() -> shot(minecraft, "backpack-screen"));
		STEPS.add(() -> minecraft.player.closeContainer());

		// Tool wheel, held open via the test override: hover entry 1, then pick entry 0.
		STEPS.add(() -> {
			// The test flag keeps the wheel open without the key being held, so it survives the
			// WAIT ticks until the capture.
			ToolWheelScreen.holdForTest = true;
			ToolWheelScreen.open(minecraft);
		});
		STEPS.add(() -> {
			Screen current = minecraft.screen;
			if (current instanceof ToolWheelScreen wheel) {
				int[] at = wheel.entryCenter(1);
				pointAt(minecraft, at[0], at[1]);
			}
		});
		STEPS.add(() -> shot(minecraft, "wheel"));
		STEPS.add(() -> {
			Screen current = minecraft.screen;
			// The flag is cleared even if the wheel was not open, so a skipped pick cannot leave
			// the override on.
			if (current instanceof ToolWheelScreen wheel) wheel.pick(0);
			ToolWheelScreen.holdForTest = false;
		});
		// Log the locked tool and the gear state.
		STEPS.add(() -> {
			PlayerLoadout loadout = loadout(minecraft);
			LOGGER.info("[BI devshots] locked={} tool={} hand={} belt={} quiver={} pack={}", loadout.lockedTool, loadout.lockedToolStack(),
				minecraft.player.getMainHandItem(), loadout.beltSlots(), loadout.quiverSlots(), loadout.armorPackWorn());
			shot(minecraft, "locked");
		});

		// Auto mode.
		STEPS.add(() -> {
			ToolWheelScreen.holdForTest = true;
			// pick is only tried when open reports success; -1 asks for the auto entry rather than
			// a tool.
			if (ToolWheelScreen.open(minecraft)) {
				Screen current = minecraft.screen;
				if (current instanceof ToolWheelScreen wheel) wheel.pick(-1);
			}
			ToolWheelScreen.holdForTest = false;
		});
		STEPS.add(() -> {
			LOGGER.info("[BI devshots] after auto: locked={} hud={} hand={}", loadout(minecraft).lockedTool, ClientHudState.activeTool, minecraft.player.getMainHandItem());
			shot(minecraft, "auto");
		});

		// Auto-swap switch: hovered and toggled, twice.
		for (boolean off : new boolean[] {false, true}) {
			STEPS.add(() -> {
				ToolWheelScreen.holdForTest = true;
				ToolWheelScreen.open(minecraft);
			});
			STEPS.add(() -> {
				Screen current = minecraft.screen;
				if (current instanceof ToolWheelScreen wheel) {
					int[] at = wheel.autoSwapCenter();
					pointAt(minecraft, at[0], at[1]);
				}
			});
			STEPS.add(() -> shot(minecraft, off ? "wheel-switch-off" : "wheel-switch"));
			STEPS.add(() -> {
				Screen current = minecraft.screen;
				// The new value is logged right after the toggle, in the same step.
				if (current instanceof ToolWheelScreen wheel) wheel.pickAutoSwap();
				ToolWheelScreen.holdForTest = false;
				LOGGER.info("[BI devshots] auto swap off={}", loadout(minecraft).autoSwapOff);
			});
		}

		// Switch to the next hotbar slot and log the lock.
		STEPS.add(() -> minecraft.player.getInventory().selected = (minecraft.player.getInventory().selected + 1) % 9);
		STEPS.add(() -> LOGGER.info("[BI devshots] after switching slot: locked={} hand={}", loadout(minecraft).lockedTool, minecraft.player.getMainHandItem()));

		// Second hotbar: enable it, swap it in, fill it, then scroll.
		STEPS.add(() -> secondHotbar(true));
		STEPS.add(() -> {
			// Swaps only when the loadout reports a non-empty second hotbar.
			if (loadout(minecraft).hotbar2Size() > 0) HotbarScroll.swapKey(minecraft.player);
		});
		STEPS.add(() -> SHOWCASE_HOTBAR.forEach(item -> command(minecraft, "give @s minecraft:" + item)));
		STEPS.add(() -> shot(minecraft, "hotbar2-hud"));
		STEPS.add(() -> {
			if (loadout(minecraft).hotbar2Size() > 0) {
				// Starting from slot 8 makes the single scroll step go past the last slot.
				minecraft.player.getInventory().selected = 8; // scroll on from the last slot
				minecraft.player.getInventory().swapPaint(-1.0);
			}
		});
		STEPS.add(() -> {
			shot(minecraft, "hotbar2-hud-scrolled");
			LOGGER.info("[BI devshots] second hotbar size={} swapped={} selected={} first={} hotbar0={}", loadout(minecraft).hotbar2Size(), loadout(minecraft).hotbar2Swapped,
				minecraft.player.getInventory().selected, loadout(minecraft).hotbar2.getStackInSlot(0), minecraft.player.getInventory().getItem(0));
		});
		// Inventory screen with the second hotbar, then swap back.
		STEPS.add(() -> minecraft.setScreen(new InventoryScreen(minecraft.player)));
		STEPS.add(() -> shot(minecraft, "main-hotbar2"));
		STEPS.add(() -> minecraft.player.closeContainer());
		// Swaps the second hotbar back out with the same key action used to swap it in.
		STEPS.add(() -> HotbarScroll.swapKey(minecraft.player));
		// Creative HUD, then back to survival with the second hotbar off.
		STEPS.add(() -> command(minecraft, "gamemode creative"));
		STEPS.add(() -> shot(minecraft, "hotbar2-hud-creative"));
		STEPS.add(() -> command(minecraft, "gamemode survival"));
		STEPS.add(() -> secondHotbar(false));

		// Worn backpack in third person, shown and hidden, then on another player.
		STEPS.add(() -> {
			// Third person with the HUD hidden, so the worn backpack is visible on an uncluttered
			// frame.
			minecraft.options.setCameraType(CameraType.THIRD_PERSON_BACK);
			minecraft.options.hideGui = true;
		});
		STEPS.add(() -> shot(minecraft, "worn-shown"));
		STEPS.add(() -> {
			// Set on the client loadout and sent to the server in the same step, so the local
			// render changes without waiting for the server.
			loadout(minecraft).backpackHidden = true;
			PacketDistributor.sendToServer(new BetterInventoryPayloads.SetBackpackHidden(true),
				new CustomPacketPayload[0]);
		});
		STEPS.add(() -> shot(minecraft, "worn-hidden"));
		STEPS.add(() -> {
			loadout(minecraft).backpackHidden = false;
			PacketDistributor.sendToServer(new BetterInventoryPayloads.SetBackpackHidden(false),
				new CustomPacketPayload[0]);
			minecraft.options.setCameraType(CameraType.FIRST_PERSON);
			// A remote player three blocks ahead, facing the same way.
			var other = new RemotePlayer(minecraft.level,
				new GameProfile(UUID.nameUUIDFromBytes(new byte[] {4, 2}), "Other"));
			// Keeps only the horizontal part of the look vector and scales it to 3 blocks. Looking
			// straight up or down leaves a zero vector, and the player is then spawned at your own
			// position.
			var look = minecraft.player.getLookAngle().multiply(1, 0, 1).normalize().scale(3);
			other.setPos(minecraft.player.getX() + look.x, minecraft.player.getY(),
				minecraft.player.getZ() + look.z);
			other.setYRot(minecraft.player.getYRot());
			other.yBodyRot = minecraft.player.getYRot();
			other.yHeadRot = minecraft.player.getYRot();
			minecraft.level.addEntity(other);
			otherPlayer = other;
			// Kept in otherPlayer so later steps can strip the pack and remove the entity.
			WornPackService.apply(other, new ItemStack(ModItems.BACKPACKS[2].get()));
		});
		STEPS.add(() -> shot(minecraft, "other-shown"));
		// An empty stack is applied to show the other player with no backpack.
		STEPS.add(() -> WornPackService.apply(otherPlayer, ItemStack.EMPTY));
		STEPS.add(() -> shot(minecraft, "other-hidden"));
		STEPS.add(() -> {
			// Removed from the client level only, and the HUD is restored for the steps that
			// follow.
			minecraft.level.removeEntity(otherPlayer.getId(), Entity.RemovalReason.DISCARDED);
			minecraft.options.hideGui = false;
		});

		// Hopper scene with a placed backpack: built on the server, shot twice, then its screen opened.
		STEPS.add(() -> {
			var server = minecraft.getSingleplayerServer();
			if (server != null) {
				UUID id = minecraft.player.getUUID();
				// Built on the server thread; the returned position is written to the volatile
				// scenePack for the client thread to read.
				server.execute(() -> scenePack = SelfTestPlaced.scene(server.getPlayerList().getPlayer(id)));
			}
		});
		// Runs one step later, so the server task has had WAIT ticks to finish; if it has not,
		// scenePack is still null and nothing is logged.
		STEPS.add(() -> reportScene(minecraft));
		STEPS.add(() -> {
			minecraft.options.hideGui = true;
			shot(minecraft, "hoppers");
		});
		// The shot step comes 30 ticks after the first shot, and six idle steps add 180 more, so
		// the second capture comes 210 ticks after the first.
		for (int i = 0; i < 6; i++) STEPS.add(() -> {}); // six idle steps before the second shot
		STEPS.add(() -> {
			reportScene(minecraft);
			shot(minecraft, "hoppers-later");
			minecraft.options.hideGui = false;
		});
		STEPS.add(() -> {
			var server = minecraft.getSingleplayerServer();
			if (server != null && scenePack != null) {
				UUID id = minecraft.player.getUUID();
				server.execute(() -> {
					var player = server.getPlayerList().getPlayer(id);
					// The menu opens only if the block entity at the stored position is a
					// BackpackBlockEntity.
					var where = player.level().getBlockEntity(scenePack);
					if (where instanceof BackpackBlockEntity pack) BackpackMenu.openBlock(player, pack);
				});
			}
		});
		STEPS.add(() -> park(minecraft));
		STEPS.add(() -> {
			// Logs -1 for pages when the open menu is not a BackpackMenu.
			LOGGER.info("[BI devshots] placed pack's screen: pages={}", minecraft.player.containerMenu instanceof BackpackMenu menu ? menu.pageCount() : -1);
			shot(minecraft, "placed-screen");
		});
		STEPS.add(() -> minecraft.player.closeContainer());

		// Compares stack caps with the upgrade's active state for two items and the player
		// inventory.
		STEPS.add(() -> LOGGER.info("[BI devshots] stacks: ours={} cobblestone={} ender pearl={} player cap={}", StackUpgradeService.active(), new ItemStack(Items.COBBLESTONE).getMaxStackSize(), new ItemStack(Items.ENDER_PEARL).getMaxStackSize(), minecraft.player.getInventory().getMaxStackSize()));
		STEPS.add(() -> {
			LOGGER.info("[BI devshots] DONE");
			// Stops the game only with the exit flag; otherwise the client stays in the world.
			if (EXIT) minecraft.stop();
		});
	}
}
