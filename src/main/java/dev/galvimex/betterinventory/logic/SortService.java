/*
 * Runs a server-side sort over one section of an open container whose menu implements
 * SortableMenu. request checks the player and the ordinals, then hands off to sort. sort collects
 * the slots it may touch, copies their contents, and has arrange group them into Kind entries and
 * lay them back out in comparator order. sameItems compares the layout with the copies before
 * anything is written, and compares the slots again afterwards. Only slots whose contents change
 * are set, and a failed read-back restores every slot from the copies.
 */
package dev.galvimex.betterinventory.logic;

import com.mojang.logging.LogUtils;

import dev.galvimex.betterinventory.menu.SortableMenu;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.slf4j.Logger;

/**
 * Sorting, done on the server, for any container whose menu implements
 * {@link dev.galvimex.betterinventory.menu.SortableMenu}.
 *
 * <p>A sort works out what ends up in every slot and only then writes anything: the
 * items are gathered, combined up to each stack's limit, laid back out in a fixed
 * order, and the layout is checked against the items it came from before a single
 * slot is touched. A layout that does not check out is not played, and the reason
 * is logged.
 */
public final class SortService {
	private static final Logger LOGGER = LogUtils.getLogger();

	private SortService() {}

	/** Which part of a container a sort covers. */
	public enum Section {
		/** The player's own inventory. */
		INVENTORY,
		/** The rest of the container. */
		STORAGE
	}

	/** The order a sort lays items out in. */
	public enum Order {
		/** Grouped by what an item is. The default. */
		TYPE,
		/** Kinds holding the most items first, then as for {@link #TYPE}. */
		COUNT
	}

	/**
	 * A player asked for a sort. {@code section} and {@code order} arrive as ordinals; an
	 * unknown section drops the request and an unknown order falls back to
	 * {@link Order#TYPE}. The request is also dropped when the player is not looking at
	 * the menu it names, is spectating, or can no longer use the menu.
	 */
	public static void request(ServerPlayer player, int containerId, int section, int order) {
		AbstractContainerMenu menu = player.containerMenu;
		// The id must match the player's current menu, so a request aimed at a container that has
		// since been closed or swapped does nothing.
		if (menu.containerId != containerId
				|| player.isSpectator()
				|| !menu.stillValid(player)) {
			return;
		}
		Section[] sections = Section.values();
		if (section < 0 || section >= sections.length) {
			return;
		}
		Order[] orders = Order.values();
		// An out-of-range order such as 5, with only two constants, falls back to TYPE, whereas an
		// out-of-range section has already returned.
		sort(player, menu, sections[section], order >= 0 && order < orders.length
				? orders[order]
				: Order.TYPE);
	}

	/**
	 * Sorts the given section of {@code menu}'s slots.
	 *
	 * @return {@code true} when the sort was played through
	 */
	public static boolean sort(Player player, AbstractContainerMenu menu, Section section, Order order) {
		if (!(menu instanceof SortableMenu sortable)) {
			return false;
		}

		List<Slot> slots = new ArrayList<>();
		for (Slot slot : sortable.sortSlots(section)) {
			// Skipped slots keep their items and are never written; their contents are not counted
			// either, so they cannot take part in the before/after comparison.
			if (!slot.isActive() || sortable.sortLocked(slot)) {
				continue;
			}
			// An occupied slot the player may not take from is left out of the sort.
			if (slot.hasItem() && !slot.mayPickup(player)) {
				continue;
			}
			slots.add(slot);
		}

		// These are copies, so the later set calls cannot change them; they are both the reference
		// for sameItems and the source for the restore below.
		List<ItemStack> before = new ArrayList<>(slots.size());
		for (Slot slot : slots) {
			before.add(slot.getItem().copy());
		}
		List<ItemStack> after = arrange(before, slots, order);

		// Every item has to come back out: a layout that needs more slots than the section
		// has, or holds a different set of items, is refused. Nothing has been written
		// yet, so refusing here leaves the inventory exactly as it was.
		if (after.size() > slots.size() || !sameItems(before, after)) {
			// Only after.size() and the sameItems result lead here, so the counts in the message
			// are for diagnosis alone.
			LOGGER.error("[Better Inventory] Sorting {} of {} for {} would not have kept every item ({} -> {}); nothing was changed.",
					section, menu.getClass().getSimpleName(), player.getName().getString(),
					count(before), count(after));
			return false;
		}
		// And every item has to go back somewhere it may live.
		for (int i = 0; i < after.size(); i++) {
			// A refusal here returns false without logging, and nothing has been written yet.
			if (!slots.get(i).mayPlace(after.get(i))) {
				return false;
			}
		}

		boolean moved = false;
		for (int i = 0; i < slots.size(); i++) {
			// Slots beyond the new layout are emptied; for example, 3 slots with a 2-stack layout
			// leave slot 2 set to EMPTY.
			ItemStack stack = i < after.size() ? after.get(i) : ItemStack.EMPTY;
			// ItemStack.matches compares item, components and count, so a slot that already holds
			// its target is not set again; if no slot differs, moved stays false.
			if (!ItemStack.matches(slots.get(i).getItem(), stack)) {
				slots.get(i).set(stack);
				moved = true;
			}
		}
		if (!moved) {
			// Already sorted. Nothing to change, and nothing worth repainting.
			return false;
		}

		// Everything has been written; read it back and make sure it is all still here,
		// checking what is in the slots now rather than what was meant to go in. If
		// anything went missing, put every slot back exactly as the player left it.
		List<ItemStack> written = new ArrayList<>(slots.size());
		for (Slot slot : slots) {
			// The live stacks are read rather than after, so any trimming a slot applied during
			// set shows up in the comparison.
			written.add(slot.getItem());
		}
		if (!sameItems(before, written)) {
			for (int i = 0; i < slots.size(); i++) {
				// Restores from the copies taken before arranging, in the original slot order.
				slots.get(i).set(before.get(i));
			}
			LOGGER.error("[Better Inventory] Sorting {} of {} for {} did not keep every item once written ({} -> {}); every slot was put back.",
					section, menu.getClass().getSimpleName(), player.getName().getString(),
					count(before), count(written));
			return false;
		}
		// Sends the changed slots to the client; it is reached only after the read-back succeeds.
		menu.broadcastChanges();
		return true;
	}

	/**
	 * One kind of item and the counts gathered for it. A kind knows its limit, so the item
	 * is laid back out as few whole stacks as it fills.
	 */
	private static final class Kind {
		/**
		 * The first stack seen of this kind; every laid-out stack is a copy of it with a new
		 * count.
		 */
		final ItemStack sample;
		final int limit;
		/**
		 * Registry id of the item, used as the first sort key in BY_TYPE.
		 */
		final int id;
		/** Counts above the limit; each is laid out as a stack of its own. */
		final List<Integer> oversized = new ArrayList<>();
		/**
		 * loose and total are longs, so summing many full stacks cannot overflow before lay splits
		 * them.
		 */
		long loose;
		long total;
		private String name;

		Kind(ItemStack sample, int limit) {
			this.sample = sample;
			this.limit = limit;
			this.id = BuiltInRegistries.ITEM.getId(sample.getItem());
		}

		void add(int count) {
			if (count > limit) {
				// With a limit of 64, an incoming 70 stays whole in oversized, while a 30 joins
				// loose.
				oversized.add(count);
			} else {
				loose += count;
			}
			total += count;
		}

		String name() {
			// Cached because the comparator may call name() many times during a sort.
			if (name == null) {
				name = sample.getHoverName().getString();
			}
			return name;
		}

		void lay(List<ItemStack> out) {
			// An oversized stack is kept whole, so each one gets a stack of its own,
			// largest first, ahead of the ordinary ones.
			oversized.sort(Comparator.<Integer>reverseOrder());
			for (int count : oversized) {
				out.add(sample.copyWithCount(count));
			}
			// For example, loose 150 with limit 64 lays out 64, 64 and then 22.
			for (long left = loose; left > 0; left -= limit) {
				out.add(sample.copyWithCount((int) Math.min(limit, left)));
			}
		}
	}

	/**
	 * Orders kinds by id, then damage, then hover name, then the number of component changes;
	 * List.sort is stable, so remaining ties keep their order of first appearance.
	 */
	private static final Comparator<Kind> BY_TYPE = Comparator.comparingInt((Kind kind) -> kind.id)
			.thenComparingInt(kind -> kind.sample.getDamageValue())
			.thenComparing(Kind::name)
			.thenComparingInt(kind -> kind.sample.getComponentsPatch().size());

	/**
	 * Negating total puts the largest kinds first; the value is a long, so the negation cannot
	 * overflow for real counts.
	 */
	private static final Comparator<Kind> BY_COUNT = Comparator.<Kind>comparingLong(kind -> -kind.total)
			.thenComparing(BY_TYPE);

	/**
	 * Lays {@code stacks} out along {@code slots}, combined up to each kind's limit: the
	 * smallest {@link Slot#getMaxStackSize(ItemStack)} any slot of the section gives it,
	 * so the stacks fit in every slot.
	 */
	private static List<ItemStack> arrange(List<ItemStack> stacks, List<Slot> slots, Order order) {
		List<Kind> kinds = new ArrayList<>();
		for (ItemStack stack : stacks) {
			if (stack.isEmpty()) {
				continue;
			}
			Kind kind = null;
			for (Kind known : kinds) {
				// Items with identical components join one kind, and the search is linear over the
				// kinds found so far.
				if (ItemStack.isSameItemSameComponents(known.sample, stack)) {
					kind = known;
					break;
				}
			}
			if (kind == null) {
				// The limit is fixed when the kind is created, using its first stack, and it does
				// not change afterwards.
				kind = new Kind(stack, limit(slots, stack));
				kinds.add(kind);
			}
			kind.add(stack.getCount());
		}
		kinds.sort(order == Order.COUNT ? BY_COUNT : BY_TYPE);

		List<ItemStack> out = new ArrayList<>();
		for (Kind kind : kinds) {
			kind.lay(out);
		}
		return out;
	}

	/** The most of {@code stack} every slot of the section can hold, never less than one. */
	private static int limit(List<Slot> slots, ItemStack stack) {
		// For example, slots that allow 64 and 16 give 16. The Math.max keeps a slot that reports
		// 0 from producing a zero limit, which would stop lay's loop from ever ending.
		int limit = Integer.MAX_VALUE;
		for (Slot slot : slots) {
			limit = Math.min(limit, slot.getMaxStackSize(stack));
		}
		return Math.max(1, limit);
	}

	/**
	 * Whether two lists hold the same items in the same quantities. Counted rather than
	 * compared position for position: a sort is allowed to lay the items out however it
	 * likes, but not to gain or lose one.
	 */
	public static boolean sameItems(List<ItemStack> a, List<ItemStack> b) {
		// kinds and counts are parallel lists: counts.get(i)[0] totals list a and [1] totals list
		// b for kinds.get(i). A kind present in only one list leaves 0 on the other side and fails
		// the check.
		List<ItemStack> kinds = new ArrayList<>();
		List<long[]> counts = new ArrayList<>();
		tally(a, kinds, counts, 0);
		tally(b, kinds, counts, 1);
		for (long[] count : counts) {
			if (count[0] != count[1]) {
				return false;
			}
		}
		return true;
	}

	private static void tally(List<ItemStack> stacks, List<ItemStack> kinds, List<long[]> counts, int side) {
		for (ItemStack stack : stacks) {
			if (stack.isEmpty()) {
				continue;
			}
			// Finds the kind's index, or reaches kinds.size(), in which case a new kind is
			// appended with a zeroed pair.
			int kind = 0;
			while (kind < kinds.size() && !ItemStack.isSameItemSameComponents(kinds.get(kind), stack)) {
				kind++;
			}
			if (kind == kinds.size()) {
				kinds.add(stack);
				counts.add(new long[2]);
			}
			counts.get(kind)[side] += stack.getCount();
		}
	}

	/**
	 * Raw total of all counts across every stack, used only in the log messages.
	 */
	private static long count(List<ItemStack> stacks) {
		long count = 0;
		for (ItemStack stack : stacks) {
			count += stack.getCount();
		}
		return count;
	}
}
