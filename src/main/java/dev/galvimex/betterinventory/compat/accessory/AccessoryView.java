/*
 * Picks which accessory tab a player sees and serves the slots of that tab page by page. Each
 * provider's slot list is cached per index and rebuilt once the player's tick count changes, so
 * repeated calls in one tick share one build. A provider whose slots throw is marked broken in
 * Accessories and yields an empty list from then on. The tab and page stored in the loadout are
 * wrapped or clamped here, so out-of-range values still pick a valid tab and page.
 */
package dev.galvimex.betterinventory.compat.accessory;

import dev.galvimex.betterinventory.inv.PlayerLoadout;

import java.util.Arrays;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;

import org.jetbrains.annotations.Nullable;

/**
 * Which accessory tabs there are and what the current one shows. Each
 * provider's slots are rebuilt at most once per player tick.
 */
public final class AccessoryView {
	private final Player player;
	private final PlayerLoadout loadout;
	/**
	 * Parallel arrays indexed like Accessories.providers(), which never changes once built, so
	 * their sizes stay in step with it.
	 */
	private final List<?>[] built;
	private final int[] builtTick;

	public AccessoryView(Player player, PlayerLoadout loadout) {
		this.player = player;
		this.loadout = loadout;
		int count = Accessories.providers().size();
		built = new List[count];
		builtTick = new int[count];
		// MIN_VALUE is never a tick count in practice, and a null entry forces a build anyway.
		Arrays.fill(builtTick, Integer.MIN_VALUE);
	}

	public @Nullable AccessoryProvider provider() {
		int index = providerIndex();
		return index < 0 ? null : Accessories.providers().get(index);
	}

	/**
	 * The index of the tab to show: the one held in the loadout if it has
	 * slots, otherwise the first tab that has any, or -1 when none does.
	 */
	public int providerIndex() {
		List<AccessoryProvider> all = Accessories.providers();
		if (all.isEmpty()) {
			return -1;
		}

		// floorMod wraps any stored tab into range: with three providers, -1 becomes 2 and 4
		// becomes 1.
		int picked = Math.floorMod(loadout.accessoryTab, all.size());

		if (!slotsOf(picked).isEmpty()) {
			return picked;
		}

		// When the chosen tab has nothing to show, open the first one that does.
		for (int i = 0; i < all.size(); i++) {
			if (!slotsOf(i).isEmpty()) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Whether a tab's provider has anything to show for this player - so a mod
	 * that is installed but not in use leaves no empty tab behind.
	 */
	public boolean shows(int provider) {
		return !slotsOf(provider).isEmpty();
	}

	/** All slots of the current tab, in the order their provider gave them. */
	public List<Slot> slots() {
		int index = providerIndex();
		return index < 0 ? List.of() : slotsOf(index);
	}

	@SuppressWarnings("unchecked")
	private List<Slot> slotsOf(int index) {
		// Out-of-range indexes, including -1, give an empty list instead of throwing.
		if (index < 0 || index >= built.length) {
			return List.of();
		}
		AccessoryProvider provider = Accessories.providers().get(index);
		if (Accessories.isBroken(provider.id())) {
			return List.of();
		}

		// A different tick count, earlier or later, triggers a rebuild; the stamp is set before
		// the call so a failing build is not retried in the same tick.
		if (built[index] == null || builtTick[index] != player.tickCount) {
			builtTick[index] = player.tickCount;
			try {
				built[index] = provider.slots(player);
			} catch (RuntimeException | LinkageError e) {
				// Marking the provider broken makes every later slotsOf call for it return empty
				// before reaching the provider.
				Accessories.broken(provider.id(), e);
				built[index] = List.of();
			}
		}
		return (List<Slot>) built[index];
	}

	public int pages() {
		// Ceiling division with a minimum of one: 17 slots give (17 + 15) / 16 = 2 pages, and no
		// slots still give 1.
		return Math.max(1, (slots().size() + Accessories.PER_PAGE - 1) / Accessories.PER_PAGE);
	}

	public int page() {
		// Clamps the stored scroll into the page range: a scroll of 5 with 2 pages shows page 1,
		// and a negative scroll shows page 0.
		return Math.min(Math.max(0, loadout.accessoryScroll), pages() - 1);
	}

	/**
	 * The slot at a proxy position on the shown page: position {@code i} lands
	 * on slot {@code page * PER_PAGE + i}, or null past the end.
	 */
	public @Nullable Slot target(int proxy) {
		List<Slot> list = slots();
		// On page 1, proxy 3 maps to slot 16 + 3 = 19; a negative proxy or one past the end gives
		// null.
		int index = page() * Accessories.PER_PAGE + proxy;
		return index >= 0 && index < list.size() ? list.get(index) : null;
	}
}
