/*
 * Decides at startup whether this mod's raised stack limits apply, and can withdraw them later.
 * decide looks at the config first: ON and OFF settle the question outright. Under any other
 * setting, a stack mod reported by StackMods or a probe item already above 64 turns the limits
 * off. verify runs once the limits are active and calls StackUpgradeService.standAside if a
 * probe's actual limit differs from the one StackUpgradeService gives it.
 */
package dev.galvimex.betterinventory.logic;

import dev.galvimex.betterinventory.BetterInventoryConfig;
import dev.galvimex.betterinventory.compat.StackMods;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Decides whether this mod's stack-size limits get to stand.
 *
 * <p>When another mod changes stack sizes, this one stands aside. Two things are
 * checked: whether a known stack mod is installed, and whether a few common items
 * already stack above 64.
 */
public final class StackCompat {
	private StackCompat() {}

	private static final Logger LOGGER = LoggerFactory.getLogger("betterinventory-stacks");

	/**
	 * Common items that stack to 64; a limit above that on any of them means something
	 * else changed stack sizes.
	 */
	private static final List<Item> PROBES = List.of(
			Items.COBBLESTONE, Items.DIRT, Items.OAK_PLANKS, Items.STONE);

	/** The known stack mod {@code loaded} names, or null. */
	@Nullable
	public static String knownModPresent(Predicate<String> loaded) {
		// The check itself is left to StackMods; callers pass the result into decide.
		return StackMods.present(loaded);
	}

	/**
	 * Whether the limits should be added: the config decides when it is ON or OFF;
	 * otherwise they are left off when a known stack mod is installed or a probe item
	 * already stacks above 64.
	 *
	 * @param knownMod what {@link #knownModPresent} found, or null
	 */
	public static boolean decide(@Nullable String knownMod) {
		// Any mode other than ON or OFF falls through to the detection below.
		BetterInventoryConfig.StackSizes mode = BetterInventoryConfig.STACK_SIZES.get();
		if (mode == BetterInventoryConfig.StackSizes.ON) {
			return true;
		}
		if (mode == BetterInventoryConfig.StackSizes.OFF) {
			LOGGER.info("Better Inventory: stack sizes are off (stacks.stackSizes = OFF)");
			return false;
		}

		if (knownMod != null) {
			LOGGER.info("Better Inventory: {} is installed, so its stack sizes apply and the stack upgrades are off", knownMod);
			return false;
		}
		for (Item probe : PROBES) {
			// Both the item's default component, falling back to 64 when it is absent, and a fresh
			// stack's reported limit are read, so a raise seen through either one counts.
			int component = probe.components().getOrDefault(DataComponents.MAX_STACK_SIZE, 64);
			int asked = new ItemStack(probe).getMaxStackSize();
			// A probe above 64 means something else has raised stack sizes.
			if (component > 64 || asked > 64) {
				LOGGER.info("Better Inventory: another mod already raised {} to {}, so its stack sizes apply and the stack upgrades are off", probe, Math.max(component, asked));
				return false;
			}
		}
		return true;
	}

	/**
	 * Once the limits are active and the config is not forced ON, checks that each probe
	 * stacks to the limit this mod gives it; if one does not, another mod changes stack
	 * sizes and this mod's limits stand aside.
	 */
	public static void verify() {
		// Forced ON skips the check, so the limits are never withdrawn in that mode.
		if (!StackUpgradeService.active() || BetterInventoryConfig.STACK_SIZES.get() == BetterInventoryConfig.StackSizes.ON) {
			return;
		}
		for (Item probe : PROBES) {
			int expected = StackUpgradeService.raisedMax(probe);
			int asked = new ItemStack(probe).getMaxStackSize();
			// A probe for which raisedMax gives zero or less is skipped. Only the first mismatch
			// is logged, because the method returns right after standing aside.
			if (expected > 0 && asked != expected) {
				LOGGER.warn("Better Inventory: {} stacks to {} rather than {} - another mod changes stack sizes; this mod's stack limits stand aside", probe, asked, expected);
				StackUpgradeService.standAside();
				return;
			}
		}
	}
}
