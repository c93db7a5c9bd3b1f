/*
 * Builds, once, the list of accessory providers for the installed accessory mods, and holds the
 * 4x4 page size their screens share. providers constructs each provider through a factory only
 * after its mod is found loaded, and a provider that fails to construct is logged and left out.
 * The list is built lazily under a lock and then kept unchanged. A set of broken mod ids lets
 * callers drop providers whose slots later fail, logging each such mod once.
 */
package dev.galvimex.betterinventory.compat.accessory;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.neoforged.fml.ModList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The catalogue of external accessory mods, and the page layout shared by the
 * screens that draw them. Each supported mod contributes one provider, which
 * is only set up when the owning mod is loaded.
 */
public final class Accessories {
	private Accessories() {}

	private static final Logger LOGGER = LoggerFactory.getLogger("betterinventory-accessories");

	/** Accessory pages are a 4x4 grid. */
	public static final int COLUMNS = 4;
	public static final int ROWS = 4;
	/**
	 * Sixteen slots per page.
	 */
	public static final int PER_PAGE = COLUMNS * ROWS;

	/**
	 * Null until first built; volatile plus the synchronized re-check gives double-checked
	 * locking, so the list is built once even under concurrent first calls.
	 */
	private static volatile List<AccessoryProvider> providers;

	public static List<AccessoryProvider> providers() {
		List<AccessoryProvider> list = providers;
		if (list != null) {
			return list;
		}
		synchronized (Accessories.class) {
			// Checked again under the lock because another thread may have finished building while
			// this one waited.
			if (providers == null) {
				List<AccessoryProvider> found = new ArrayList<>();
				// Each provider references its mod's classes, so the provider itself
				// is only constructed once that mod is found - an absent mod never
				// loads one of those classes.
				add(found, "curios", () -> new CuriosProvider());
				add(found, "cosmeticarmorreworked", () -> new CosmeticArmorProvider());
				// Accessories backs both the Aether slots and its own; each tab is
				// added when its mod is loaded.
				if (ModList.get().isLoaded("accessories")) {
					add(found, "aether", () -> new AccessoriesProvider(AccessoriesProvider.Scope.AETHER));
					add(found, "accessories", () -> new AccessoriesProvider(AccessoriesProvider.Scope.GENERAL));
				}
				// List.copyOf makes the cached list unmodifiable, so no caller can change the
				// shared providers.
				providers = List.copyOf(found);
			}
			return providers;
		}
	}

	/** Whether any accessory provider is set up. */
	public static boolean any() {
		return !providers().isEmpty();
	}

	private static void add(List<AccessoryProvider> list, String modId, Supplier<AccessoryProvider> factory) {
		// Relies on ModList.get() being ready, so providers must not be first asked before the mod
		// list exists.
		if (!ModList.get().isLoaded(modId)) {
			return;
		}
		try {
			// The factory runs only here, after the mod check, so an absent mod's classes are
			// never touched.
			list.add(factory.get());
		} catch (RuntimeException | LinkageError e) {
			// A changed API must not take the inventory with it; only the tab is lost.
			LOGGER.warn("Better Inventory: the {} accessory slots could not be set up; that tab is left out", modId, e);
		}
	}

	/**
	 * Providers whose slots failed to build are not asked again, and the
	 * failure is logged once per mod.
	 */
	private static final Set<String> BROKEN = ConcurrentHashMap.newKeySet();

	/**
	 * Set.add returns true only for a new id, which is what limits the warning to once per mod.
	 */
	static void broken(String modId, Throwable e) {
		if (BROKEN.add(modId)) {
			LOGGER.warn("Better Inventory: the {} accessory slots no longer match that mod and are left out", modId, e);
		}
	}

	/**
	 * Nothing removes ids from BROKEN, so a broken provider stays empty until restart.
	 */
	static boolean isBroken(String modId) {
		return BROKEN.contains(modId);
	}
}
