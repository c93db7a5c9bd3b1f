/*
 * Serves pick-block on the server for items the player has only in the loadout. pick leaves items
 * already in the vanilla inventory alone, then walks the loadout pages in the sequence from order.
 * On each page, find locates the first matching slot and take swaps that stack into a hotbar slot;
 * the first page where take succeeds ends the search. The displaced hotbar stack goes into the
 * emptied page slot or into the main inventory, and the loadout is marked dirty.
 */
package dev.galvimex.betterinventory.logic;

import dev.galvimex.betterinventory.inv.BetterInventorySettings;
import dev.galvimex.betterinventory.inv.BigStackHandler;
import dev.galvimex.betterinventory.inv.PlayerLoadout;
import dev.galvimex.betterinventory.item.BackpackItem;
import dev.galvimex.betterinventory.registry.ModAttachments;

import java.util.LinkedHashSet;

import net.minecraft.network.protocol.game.ClientboundSetCarriedItemPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandlerModifiable;

import org.jetbrains.annotations.Nullable;

/**
 * Pick-block for the loadout.
 *
 * When the wanted item is not in the player's inventory, it is searched for on the loadout
 * pages and swapped into a hotbar slot; whatever that hotbar slot held goes back to the page or,
 * failing that, to the main inventory.
 */
public final class PickService {
    private PickService() {}

    public static void pick(ServerPlayer player, ItemStack wanted) {
        if (wanted.isEmpty() || player.isSpectator() || player.isCreative()) return;
        Inventory inventory = player.getInventory();

        if (inventory.findSlotMatchingItem(wanted) >= 0) return; // Nothing for the loadout to add.

        PlayerLoadout loadout = player.getData(ModAttachments.LOADOUT);

        // The open page is checked before the others.
        for (int tab : order(loadout)) {
            Place place = find(player, loadout, tab, wanted);
            if (place == null) continue;
            // A false result means the displaced stack had nowhere to go; the next page is tried,
            // since its view may accept the stack.
            if (take(player, loadout, inventory, place)) return;
        }
    }

    /** The active page first, then every page that exists. */
    private static int[] order(PlayerLoadout loadout) {
        LinkedHashSet<Integer> tabs = new LinkedHashSet<>();
        tabs.add(loadout.activeTab);
        // The set keeps the first position of each tab: activeTab 2 with three pages gives 2, 1,
        // 3.
        for (int tab = 1; tab <= loadout.pages(); tab++) tabs.add(tab);
        return tabs.stream().mapToInt(Integer::intValue).toArray();
    }

    private record Place(IItemHandlerModifiable handler, int slot, int tab, int viewIndex) {}

    @Nullable
    private static Place find(ServerPlayer player, PlayerLoadout loadout, int tab, ItemStack wanted) {
        // An unavailable tab or a missing page store makes this page yield nothing; neither is an
        // error.
        if (!loadout.tabAvailable(tab)) return null;
        BigStackHandler pages = loadout.pageStore();
        if (pages == null) return null;
        IItemHandlerModifiable handler = pages;
        // pageBase gives the tab's first store slot, and the first match in ascending view index
        // is returned.
        int base = PlayerLoadout.pageBase(tab);
        for (int view = 27; view < 72; view++) { // Only view slots 27 through 71 are searched.
            int slot = base + view;
            if (ItemStack.isSameItemSameComponents(handler.getStackInSlot(slot), wanted)) {
                return new Place(handler, slot, tab, view);
            }
        }
        return null;
    }

    /** Swaps the found stack into the hotbar; the displaced hotbar stack returns to the loadout. */
    private static boolean take(ServerPlayer player, PlayerLoadout loadout, Inventory inventory, Place place) {
        int hotbar = inventory.getSuitableHotbarSlot();
        ItemStack displaced = inventory.getItem(hotbar);
        ItemStack picked = place.handler().getStackInSlot(place.slot());

        ItemStack back = ItemStack.EMPTY;
        if (!displaced.isEmpty()) {
            // The displaced stack goes back to the page only where the page's view allows it,
            // and a backpack never goes onto a page past the first.
            boolean fits = BetterInventorySettings.view(player, place.tab())
                    .allows(place.viewIndex(), displaced)
                    && !(displaced.getItem() instanceof BackpackItem && place.tab() > 1);
            if (fits) {
                back = displaced;
            } else {
                // The loadout does not take the stack: park it in the player's main inventory.
                // With no free slot the pick is declined outright.
                int free = -1;
                // Slots 9 to 35 are the main inventory, so the hotbar is never used as the
                // fallback.
                for (int i = 9; i < 36 && free < 0; i++) {
                    if (inventory.items.get(i).isEmpty()) free = i;
                }
                // Returning here leaves the page, the hotbar and the selection untouched.
                if (free < 0) return false;
                inventory.items.set(free, displaced);
            }
        }

        // The stacks are swapped; back is EMPTY when the hotbar slot was empty or when the
        // displaced stack went to the main inventory.
        place.handler().setStackInSlot(place.slot(), back);
        inventory.setItem(hotbar, picked);
        inventory.selected = hotbar; // What you pick is what you now hold.
        // Sent so the client selects the same hotbar slot as the server.
        player.connection.send(new ClientboundSetCarriedItemPacket(hotbar));
        inventory.setChanged();
        loadout.dirty = true;
        return true;
    }
}
