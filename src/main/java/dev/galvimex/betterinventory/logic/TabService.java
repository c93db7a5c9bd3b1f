/*
 * Switches a player's active tab. While tabs page the main inventory too (extraOnly off), the 27
 * main slots go with the tab: the leaving tab's main grid is parked in its own place (tab 0's in
 * mainStash, a page tab's in the first 27 slots of its page) and the arriving tab's is brought in.
 * With extraOnly on, only the active tab changes, which is all the 5x9 area needs. A tab whose
 * page is gone is left for tab 0, and death returns to tab 0 so the inventory holds its own.
 */
package dev.galvimex.betterinventory.logic;

import dev.galvimex.betterinventory.inv.PlayerLoadout;
import dev.galvimex.betterinventory.registry.ModAttachments;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandlerModifiable;

import org.jetbrains.annotations.Nullable;

/**
 * The active tab and, with main paging on, the main grid that goes with it.
 */
public final class TabService {
    private TabService() {}

    /** Inventory index of the first main slot; page main slot n is inventory index n + 9. */
    private static final int MAIN = 9;

    /** Makes {@code tab} active; an unavailable page tab is ignored. */
    public static void switchTo(Player player, int tab) {
        PlayerLoadout loadout = player.getData(ModAttachments.LOADOUT);
        if (tab == loadout.activeTab || tab != 0 && !loadout.tabAvailable(tab)) return;
        if (!loadout.extraOnly) {
            IItemHandlerModifiable from = parking(loadout, loadout.activeTab);
            IItemHandlerModifiable to = parking(loadout, tab);
            if (from == null || to == null) return;
            Inventory inv = player.getInventory();
            int base = base(tab);
            int away = base(loadout.activeTab);
            for (int n = 0; n < 27; n++) {
                ItemStack leaving = inv.items.get(MAIN + n);
                inv.items.set(MAIN + n, to.getStackInSlot(base + n));
                to.setStackInSlot(base + n, ItemStack.EMPTY);
                // The parking slot should be empty while its tab is out; anything still there
                // goes back to the player rather than being overwritten.
                ItemStack displaced = from.getStackInSlot(away + n);
                from.setStackInSlot(away + n, leaving);
                if (!displaced.isEmpty()) inv.placeItemBackInInventory(displaced);
            }
            inv.setChanged();
        }
        loadout.activeTab = tab;
        loadout.dirty = true;
    }

    /** Where a tab's main grid waits while another tab is active: mainStash, or the page store. */
    @Nullable
    private static IItemHandlerModifiable parking(PlayerLoadout loadout, int tab) {
        return tab == 0 ? loadout.mainStash : loadout.pageStore();
    }

    private static int base(int tab) {
        return tab == 0 ? 0 : PlayerLoadout.pageBase(tab);
    }

    /**
     * Goes back to tab 0 when the active page tab has lost its page (the backpack came off or
     * shrank). Tab 0's main grid comes back; what the lost tab had in the main slots is handed to
     * the player and dropped when there is no room.
     */
    public static void recoverIfOrphaned(ServerPlayer player) {
        PlayerLoadout loadout = player.getData(ModAttachments.LOADOUT);
        if (loadout.activeTab == 0 || loadout.tabAvailable(loadout.activeTab)) return;
        loadout.activeTab = 0;
        loadout.dirty = true;
        if (loadout.extraOnly) return;
        Inventory inv = player.getInventory();
        ItemStack[] stranded = new ItemStack[27];
        for (int n = 0; n < 27; n++) {
            stranded[n] = inv.items.get(MAIN + n);
            inv.items.set(MAIN + n, loadout.mainStash.getStackInSlot(n));
            loadout.mainStash.setStackInSlot(n, ItemStack.EMPTY);
        }
        for (ItemStack stack : stranded) {
            ItemStack rest = TabRules.giveBack(player, loadout, stack);
            if (!rest.isEmpty()) player.drop(rest, false);
        }
        inv.setChanged();
    }

    /** On death: tab 0 again, so the inventory holds tab 0's own main grid when it drops. */
    public static void resetToDefault(ServerPlayer player) {
        recoverIfOrphaned(player);
        switchTo(player, 0);
    }
}
