/*
 * Exchanges the first hotbar2Size() slots of the vanilla hotbar with the loadout's second hotbar,
 * on the server and as a client-side prediction of the same move. Both swap and predict go through
 * trade, so both sides apply identical steps to their own loadout. scrollTarget decides where
 * hotbar scrolling wraps while the second hotbar is in use.
 */
package dev.galvimex.betterinventory.logic;

import dev.galvimex.betterinventory.inv.PlayerLoadout;
import dev.galvimex.betterinventory.registry.ModAttachments;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * The trade between the hotbar and the second hotbar. The server trades
 * through {@link #swap}; the client runs the same trade through {@link #predict}.
 */
public final class HotbarSwapService {
	private HotbarSwapService() {}

	/** Trade the first hotbar2Size slots of the hotbar with the second hotbar
	 *  and flip the swapped flag. Returns whether anything moved. */
	public static boolean swap(ServerPlayer player) {
		return trade(player, player.getData(ModAttachments.LOADOUT));
	}

	/** Run the same trade on the client ahead of the server. */
	public static void predict(Player player, PlayerLoadout loadout) {
		trade(player, loadout);
	}

	private static boolean trade(Player player, PlayerLoadout loadout) {
		int size = loadout.hotbar2Size();
		if (size <= 0) {
			return false; // second hotbar off
		}
		Inventory inventory = player.getInventory();
		boolean moved = false;
		for (int i = 0; i < size; i++) {
			ItemStack hotbar = inventory.items.get(i);
			ItemStack second = loadout.hotbar2.getStackInSlot(i);
			// Slots empty on both sides are skipped, but the swapped flag below still flips even
			// when nothing moved.
			if (hotbar.isEmpty() && second.isEmpty()) {
				continue;
			}
			inventory.items.set(i, second);   // direct list write; setChanged below marks it once
			loadout.hotbar2.setStackInSlot(i, hotbar);
			moved = true;
		}
		loadout.hotbar2Swapped = !loadout.hotbar2Swapped;
		if (moved) {
			inventory.setChanged();
		}
		// Set on every call that gets past the size check, because hotbar2Swapped changed even if
		// no stack did.
		loadout.dirty = true;
		return moved;
	}

	/**
	 * The slot a hotbar scroll wraps to at the edge of the active slots,
	 * or -1 to let vanilla move the selection.
	 */
	public static int scrollTarget(int selected, int size, boolean swapped, boolean forward) {
		if (size <= 0) {
			return -1; // no second hotbar: vanilla moves
		}
		// Example with size 3: unswapped, forward from 8 gives 0 and backward from 0 gives 2;
		// swapped, forward from 2 gives 0 and backward from 3 gives 2. Swapped with size 9,
		// backward from 0 gives 8. Every other case returns -1.
		if (!swapped) {
			if (forward && selected == 8) {
				return 0;
			}
			if (!forward && selected == 0) {
				return size - 1;
			}
			return -1;
		}
		if (forward && selected == size - 1) {
			return 0;
		}
		if (size == 9) {
			return !forward && selected == 0 ? 8 : -1;
		}
		return !forward && selected == size ? size - 1 : -1;
	}
}
