/*
 * Keeps one int mask that says which gear pieces and upgrades are allowed and how many second
 * hotbar slots exist, and enforces it on a player's loadout. Bits 0 to 12 are feature flags and
 * bits 13 to 16 hold the hotbar count. On the server, refresh builds the mask from the config; on
 * the client, accept copies a synced value; every query reads the one shared volatile field. apply
 * runs for a player and its loadout: it stamps the loadout with the mask, migrates legacy cards,
 * and calls settle. settle pushes disallowed or out-of-range items through TabRules.giveBack and
 * leaves anything that cannot move in place for a later retry.
 */
package dev.galvimex.betterinventory.logic;

import dev.galvimex.betterinventory.BetterInventoryConfig;
import dev.galvimex.betterinventory.inv.BigStackHandler;
import dev.galvimex.betterinventory.inv.GearSlotHandler;
import dev.galvimex.betterinventory.inv.PlayerLoadout;
import dev.galvimex.betterinventory.item.CraftingUpgradeItem;
import dev.galvimex.betterinventory.item.FurnaceUpgradeItem;
import dev.galvimex.betterinventory.item.GearItem;
import dev.galvimex.betterinventory.item.StackUpgradeItem;
import dev.galvimex.betterinventory.item.TrashUpgradeItem;
import dev.galvimex.betterinventory.item.UpgradeItem;
import dev.galvimex.betterinventory.registry.ModItems;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * The rules mask: which of our gear and upgrades are allowed, as one bitmask.
 * The server composes it from its config; clients take it from the sync.
 * {@link #apply} keeps a player's loadout consistent with it and hands
 * disallowed items back.
 */
public final class GearRules {
	private GearRules() {}

	// One bit per feature.
	public static final int TOOL_BELT    = 1 << 0;
	public static final int ARMOR_PACK   = 1 << 1;
	public static final int QUIVER       = 1 << 2;
	public static final int MAGNET       = 1 << 3;
	public static final int FEEDING      = 1 << 4;
	public static final int REFILL       = 1 << 5;
	public static final int VOID         = 1 << 6;
	public static final int PICKUP       = 1 << 7;
	public static final int STACK_UPGRADES = 1 << 8;
	public static final int CRAFTING_UPGRADES = 1 << 9;
	public static final int TRASH_UPGRADE = 1 << 10;
	public static final int FURNACE_UPGRADE = 1 << 11;
	public static final int JUKEBOX_UPGRADE = 1 << 12;
	/**
	 * Covers bits 0 through 12, every feature flag, with a hotbar count of 0. Until refresh or
	 * accept runs, everything is allowed and hotbar2Size() is 0.
	 */
	public static final int ALL = 0x1FFF;

	// Bits 13-16 hold the number of second hotbar slots, added only when enabled.
	private static final int HOTBAR2_SHIFT = 13;

	/** The live mask. Written by {@link #refresh} (config) and {@link #accept}
	 *  (sync). Volatile so readers on other threads see the latest write. */
	private static volatile int mask = ALL;

	/** The current mask. */
	public static int mask() { return mask; }

	/**
	 * True when any bit of the argument is set in the mask, so a combined argument such as MAGNET
	 * | VOID means either one is on.
	 */
	public static boolean has(int bit) { return (mask & bit) != 0; }

	/** Whether a gear piece is enabled by the mask. */
	public static boolean enabled(GearItem.Kind kind) { return has(bit(kind)); }

	/** The bit of a gear piece. */
	public static int bit(GearItem.Kind kind) {
		// A switch expression with no default, so adding a GearItem.Kind constant fails to compile
		// until it is given a bit here. The jukebox gear piece uses the JUKEBOX_UPGRADE bit rather
		// than one of its own.
		return switch (kind) {
			case TOOL_BELT -> TOOL_BELT;
			case ARMOR_PACK -> ARMOR_PACK;
			case QUIVER -> QUIVER;
			case JUKEBOX -> JUKEBOX_UPGRADE;
		};
	}

	/** Whether an upgrade is enabled by the mask. */
	public static boolean upgradeEnabled(UpgradeItem.Kind kind) { return has(bit(kind)); }

	/** The bit of an upgrade. */
	public static int bit(UpgradeItem.Kind kind) {
		// Exhaustive over UpgradeItem.Kind in the same way; the five bits here are the ones
		// anyAbilityUpgrade tests together.
		return switch (kind) {
			case MAGNET -> MAGNET;
			case FEEDING -> FEEDING;
			case REFILL -> REFILL;
			case VOID -> VOID;
			case PICKUP -> PICKUP;
		};
	}

	/** Whether any ability upgrade is enabled. */
	public static boolean anyAbilityUpgrade() { return (mask & (MAGNET | FEEDING | REFILL | VOID | PICKUP)) != 0; }

	/** Whether stack-upgrade cards apply: the flag is set and the
	 *  stack upgrade service is active. */
	public static boolean stackUpgradesEnabled() { return has(STACK_UPGRADES) && StackUpgradeService.active(); }

	/** Whether crafting upgrades apply. */
	public static boolean craftingUpgradesEnabled() { return has(CRAFTING_UPGRADES); }

	/** Whether the trash upgrade works. */
	public static boolean trashUpgradeEnabled() { return has(TRASH_UPGRADE); }

	/** Whether the furnace upgrade works. */
	public static boolean furnaceUpgradeEnabled() { return has(FURNACE_UPGRADE); }

	/** The configured number of second hotbar slots, 0 to 9. */
	public static int hotbar2Size() { return Math.min(9, (mask >>> HOTBAR2_SHIFT) & 0xF); }

	/** The whole mask composed from the server config. */
	public static int fromConfig() {
		int bits = 0;
		bits |= BetterInventoryConfig.on(BetterInventoryConfig.TOOL_BELT) ? TOOL_BELT : 0;
		bits |= BetterInventoryConfig.on(BetterInventoryConfig.ARMOR_PACK) ? ARMOR_PACK : 0;
		bits |= BetterInventoryConfig.on(BetterInventoryConfig.QUIVER) ? QUIVER : 0;
		bits |= BetterInventoryConfig.on(BetterInventoryConfig.MAGNET_UPGRADE) ? MAGNET : 0;
		bits |= BetterInventoryConfig.on(BetterInventoryConfig.FEEDING_UPGRADE) ? FEEDING : 0;
		bits |= BetterInventoryConfig.on(BetterInventoryConfig.REFILL_UPGRADE) ? REFILL : 0;
		bits |= BetterInventoryConfig.on(BetterInventoryConfig.VOID_UPGRADE) ? VOID : 0;
		bits |= BetterInventoryConfig.on(BetterInventoryConfig.PICKUP_UPGRADE) ? PICKUP : 0;
		bits |= BetterInventoryConfig.on(BetterInventoryConfig.STACK_UPGRADES) ? STACK_UPGRADES : 0;
		bits |= BetterInventoryConfig.on(BetterInventoryConfig.CRAFTING_UPGRADES) ? CRAFTING_UPGRADES : 0;
		bits |= BetterInventoryConfig.on(BetterInventoryConfig.TRASH_UPGRADE) ? TRASH_UPGRADE : 0;
		bits |= BetterInventoryConfig.on(BetterInventoryConfig.FURNACE_UPGRADE) ? FURNACE_UPGRADE : 0;
		bits |= BetterInventoryConfig.on(BetterInventoryConfig.JUKEBOX_UPGRADE) ? JUKEBOX_UPGRADE : 0;
		// The hotbar count is read only when the common config is loaded and the second hotbar is
		// switched on. Otherwise bits 13 to 16 stay 0 and hotbar2Size() reports 0.
		if (BetterInventoryConfig.COMMON_SPEC.isLoaded() && BetterInventoryConfig.SECOND_HOTBAR.get()) {
			// Example: a size of 5 gives 5 << 13 = 40960, and hotbar2Size() recovers (40960 >>>
			// 13) & 0xF = 5. The decoded count is also capped at 9 there.
			bits |= BetterInventoryConfig.SECOND_HOTBAR_SIZE.get() << HOTBAR2_SHIFT;
		}
		return bits;
	}

	/** Recompose the mask from the config. */
	public static void refresh() {
		// Replaces the whole mask, so any value earlier taken from a sync is overwritten.
		mask = fromConfig();
	}

	/** Mirror the server mask on the client, used when the sync arrives. */
	public static void accept(int serverMask) {
		// Stored as received; the client decodes the hotbar count from bits 13 to 16 just as the
		// server does.
		mask = serverMask;
	}

	/**
	 * Apply the mask to the loadout: record a mask change, migrate legacy
	 * crafting cards, and settle disallowed items on a change or once a
	 * second while anything still waits.
	 */
	public static void apply(ServerPlayer player, PlayerLoadout loadout) {
		// Reads the volatile field once, so the comparison and the stored value agree even if the
		// mask is replaced during the call.
		int now = mask;
		// loadout.rules is the mask this loadout was last stamped with; any difference means the
		// rules moved since then.
		boolean changed = loadout.rules != now;
		if (changed) {
			loadout.rules = now;
			// gearUnsettled lets the settling block below run; dirty flags the loadout as
			// modified.
			loadout.gearUnsettled = true;
			loadout.dirty = true;
		}

		// Migration: a legacy crafting card with a furnace becomes an advanced crafting
		// card plus a separate furnace upgrade, in the furnace slot or back in the inventory.
		if (loadout.personal.getStackInSlot(1)
				.getItem() instanceof CraftingUpgradeItem legacy && legacy.furnace()) {
			// Slot 1 is the crafting slot. The legacy card is replaced in place, not handed back.
			loadout.personal.setStackInSlot(1,
					new ItemStack(ModItems.ADVANCED_CRAFTING_UPGRADE.get()));
			ItemStack furnace = new ItemStack(ModItems.FURNACE_UPGRADE.get());
			// Slot 3 is the furnace slot. If it is occupied, the new furnace upgrade goes to the
			// player's inventory instead.
			if (loadout.personal.getStackInSlot(3).isEmpty()) {
				loadout.personal.setStackInSlot(3, furnace);
			} else {
				player.getInventory().placeItemBackInInventory(furnace);
			}
			// Forces a settle pass, because the new cards may themselves be disallowed by the
			// current mask.
			loadout.gearUnsettled = true;
			loadout.dirty = true;
		}

		// Settle only when the mask just flipped (for instant feedback) or at 1Hz while
		// something still waits.
		if (loadout.gearUnsettled && (changed || player.tickCount % 20 == 0)) {
			// tickCount % 20 == 0 gives one pass every 20 ticks, which is once a second at the
			// normal tick rate. A mask change runs the pass at once.
			int waiting = settle(player, loadout);
			if (changed && waiting > 0) {
				// Only sent on the change itself, so the periodic retries stay silent.
				player.sendSystemMessage(Component.translatable("message.betterinventory.gear_waiting", waiting));
			}
		}
	}

	/** Hand back everything the mask no longer allows. Returns the number of
	 *  stacks still waiting and sets gearUnsettled. */
	static int settle(ServerPlayer player, PlayerLoadout loadout) {
		// Order: the whole toolbox, then the gather buffer, discs when the jukebox is off, worn
		// gear that is disabled, slots past each container's active size, the armor store,
		// disabled pack upgrades, and last the disabled personal cards. waiting counts slots left
		// occupied, not items.
		int waiting = 0;
		waiting += handBack(player, loadout, loadout.toolbox, 0, loadout.toolbox.getSlots());
		waiting += handBackOwnPage(player, loadout);

		// Discs leave when the jukebox is off; leftovers are not counted here.
		if (!enabled(GearItem.Kind.JUKEBOX)) {
			handBack(player, loadout, loadout.discs, 0, loadout.discs.getSlots());
		}

		// Each gear kind has one worn slot. A disabled kind's piece is extracted, and extractItem
		// takes at most one item from slot 0.
		for (GearItem.Kind kind : GearItem.Kind.values()) {
			GearSlotHandler slot = loadout.gearSlot(kind);
			if (!enabled(kind) && !slot.worn().isEmpty()) {
				// The extraction is real (simulate false), so any leftover must be written back
				// below or the piece would be lost.
				ItemStack piece = slot.extractItem(0, 1, false);
				ItemStack rest = TabRules.giveBack(player, loadout, piece);
				if (!rest.isEmpty()) {
					slot.setStackInSlot(0, rest); // nowhere to go: keep it, wait
					waiting++;
				}
			}
		}

		// These four calls pass over only the slots at or beyond each container's active size.
		// Example: with hotbar2Size() 3 and a 9-slot hotbar2, slots 3 to 8 are handed back; with
		// the second hotbar off the size is 0 and every slot goes.
		waiting += handBack(player, loadout, loadout.tools, loadout.beltSlots(), loadout.tools.getSlots());
		waiting += handBack(player, loadout, loadout.arrows, loadout.quiverSlots(), loadout.arrows.getSlots());
		waiting += handBack(player, loadout, loadout.hotbar2, hotbar2Size(), loadout.hotbar2.getSlots());
		waiting += handBack(player, loadout, loadout.discs, loadout.jukeboxSlots(), loadout.discs.getSlots());
		// The armor store is emptied only while no armor pack is worn.
		if (!loadout.armorPackWorn()) {
			waiting += handBack(player, loadout, loadout.armorStore, 0, loadout.armorStore.getSlots());
		}
		for (int i = 0; i < loadout.packUpgrades.getSlots(); i++) {
			ItemStack upgrade = loadout.packUpgrades.getStackInSlot(i);
			// Items in these slots that are not UpgradeItems are left alone.
			if (upgrade.getItem() instanceof UpgradeItem item && !upgradeEnabled(item.kind())) {
				// A copy is passed, and the slot is then overwritten with the leftover, which is
				// empty when everything was given back.
				ItemStack rest = TabRules.giveBack(player, loadout, upgrade.copy());
				loadout.packUpgrades.setStackInSlot(i, rest);
				waiting += rest.isEmpty() ? 0 : 1;
			}
		}

		// Personal slots: 0 stack upgrade, 1 crafting, 2 trash, 3 furnace.
		ItemStack stackUpgrade = loadout.personal.getStackInSlot(0);
		// A card is handed back only when it is the matching item type and its feature is off; the
		// ranges 0-1, 1-2, 2-3 and 3-4 each select a single slot. stackUpgradesEnabled is also
		// false while StackUpgradeService is inactive, so the stack card leaves then too.
		if (stackUpgrade.getItem() instanceof StackUpgradeItem && !stackUpgradesEnabled()) {
			waiting += handBack(player, loadout, loadout.personal, 0, 1);
		}
		ItemStack craftingUpgrade = loadout.personal.getStackInSlot(1);
		if (craftingUpgrade.getItem() instanceof CraftingUpgradeItem && !craftingUpgradesEnabled()) {
			waiting += handBack(player, loadout, loadout.personal, 1, 2);
		}
		if (loadout.personal.getStackInSlot(2).getItem() instanceof TrashUpgradeItem
				&& !trashUpgradeEnabled()) {
			waiting += handBack(player, loadout, loadout.personal, 2, 3);
		}
		if (loadout.personal.getStackInSlot(3).getItem() instanceof FurnaceUpgradeItem
				&& !furnaceUpgradeEnabled()) {
			waiting += handBack(player, loadout, loadout.personal, 3, 4);
		}

		// Clearing the flag stops apply's once-a-second retries; any stack still waiting keeps
		// them going.
		loadout.gearUnsettled = waiting > 0;
		return waiting;
	}

	/** Drain the gather buffer into slots 27 to 71 of each page, then
	 *  through the hand-back chain. */
	private static int handBackOwnPage(ServerPlayer player, PlayerLoadout loadout) {
		// Each non-empty gather slot is offered, in order, to pages 1 through pages(), slots
		// base+27 to base+71 on each page, and whatever remains goes to giveBack. A null page
		// store skips straight to giveBack.
		int waiting = 0;
		BigStackHandler store = loadout.pageStore();
		for (int i = 0; i < loadout.gather.getSlots(); i++) {
			ItemStack stack = loadout.gather.getStackInSlot(i);
			if (stack.isEmpty()) {
				continue;
			}
			ItemStack rest = stack.copy();
			for (int tab = 1; store != null && tab <= loadout.pages() && !rest.isEmpty(); tab++) {
				int base = PlayerLoadout.pageBase(tab);
				int slot = base + 27;
				while (slot < base + 72 && !rest.isEmpty()) {
					// insertItem returns what did not fit, so rest shrinks at each slot until it
					// is empty and the loops stop.
					rest = store.insertItem(slot, rest, false);
					slot++;
				}
			}
			if (!rest.isEmpty()) {
				rest = TabRules.giveBack(player, loadout, rest);
			}
			// Written back only when the count changed, so a slot nothing was taken from keeps its
			// original stack.
			if (rest.getCount() != stack.getCount()) {
				loadout.gather.setStackInSlot(i, rest);
			}
			if (!rest.isEmpty()) {
				waiting++;
			}
		}
		return waiting;
	}

	/** Hand a range's content back through the chain; leftovers stay and count as waiting. */
	private static int handBack(ServerPlayer player, PlayerLoadout loadout, ItemStackHandler handler, int from, int to) {
		// Returns how many slots in [from, to) still hold something afterwards.
		int waiting = 0;
		for (int i = from; i < to; i++) {
			ItemStack stack = handler.getStackInSlot(i);
			if (stack.isEmpty()) {
				continue;
			}
			// giveBack gets a copy, so the handler's stack changes only through setStackInSlot
			// below.
			ItemStack rest = TabRules.giveBack(player, loadout, stack.copy());
			// Comparing counts catches partial moves. Example: 16 arrows with 10 placed leaves a
			// rest of 6, which is written back and counted as waiting.
			if (rest.getCount() != stack.getCount()) {
				handler.setStackInSlot(i, rest);
				loadout.dirty = true;
			}
			if (!rest.isEmpty()) {
				waiting++;
			}
		}
		return waiting;
	}
}
