/*
 * Asks Polymorph which crafting recipe a player has chosen for a grid, without linking against
 * Polymorph's classes. The first call to either public method runs init, which looks up
 * Polymorph's API class, its recipe manager interface and three methods once, and marks the
 * feature available only if all of them resolve. Each craftingRecipe call then reaches the manager
 * through the static instance and invokes getPlayerRecipe. A failure during any such call switches
 * the feature off for the rest of the session.
 */
package dev.galvimex.betterinventory.compat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Optional;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lets Polymorph pick which recipe runs when several match the crafting grid.
 *
 * <p>Polymorph's API is called reflectively, so that an API mismatch disables
 * the feature instead of keeping the mod from starting.
 */
public final class PolymorphCompat {
	private static final Logger LOGGER = LoggerFactory.getLogger("betterinventory-polymorph");

	/**
	 * checked makes init run its lookups only once, so a failed lookup is never retried; available
	 * starts false and becomes true only after all three methods resolve.
	 */
	private static boolean checked;
	private static boolean available;
	private static Method getInstance;
	private static Method getRecipeManager;
	private static Method getPlayerRecipe;

	private PolymorphCompat() {}

	public static boolean loaded() {
		init();
		return available;
	}

	private static void init() {
		if (checked) {
			return;
		}
		checked = true;
		// When Polymorph is absent no class is looked up by name and available stays false.
		if (!ModList.get().isLoaded("polymorph")) {
			return;
		}
		try {
			Class<?> api = Class.forName("com.illusivesoulworks.polymorph.api.PolymorphApi");
			Class<?> manager = Class.forName("com.illusivesoulworks.polymorph.api.common.base.IPolymorphRecipeManager");
			getInstance = api.getMethod("getInstance");
			getRecipeManager = api.getMethod("getRecipeManager");
			// The method is found by its exact parameter types, so a changed signature fails here
			// rather than at the first craft.
			getPlayerRecipe = manager.getMethod("getPlayerRecipe", AbstractContainerMenu.class,
					RecipeType.class, RecipeInput.class, Level.class, Player.class);
			available = true;
			LOGGER.info("Polymorph detected - recipe choice enabled in the BetterInventory crafting grid");
		} catch (ReflectiveOperationException e) {
			LOGGER.warn("Polymorph detected but its API did not match; recipe choice disabled", e);
		}
	}

	/**
	 * The recipe Polymorph picks for this grid, or {@code null} when Polymorph
	 * is not available or its call failed, so the caller falls back to the
	 * vanilla pick.
	 */
	public static Optional<RecipeHolder<CraftingRecipe>> craftingRecipe(AbstractContainerMenu menu, CraftingInput input, Level level, Player player) {
		init();
		if (!available) {
			return null;
		}
		try {
			// getInstance is static, so it is invoked with a null receiver; the manager is fetched
			// again on every call rather than kept.
			Object manager = getRecipeManager.invoke(getInstance.invoke(null));
			@SuppressWarnings("unchecked")
			Optional<RecipeHolder<CraftingRecipe>> found = (Optional<RecipeHolder<CraftingRecipe>>) getPlayerRecipe.invoke(manager, menu, RecipeType.CRAFTING, input, level, player);
			return found;
		} catch (InvocationTargetException | IllegalAccessException | RuntimeException e) {
			// Because checked stays true, init never sets available back, so one failed call
			// disables recipe choice until restart.
			available = false;
			LOGGER.warn("Polymorph's recipe choice failed in the BetterInventory crafting grid; disabled", e);
			return null;
		}
	}
}
