/*
 * Keeps a loadout in line with two config switches each time apply runs. One switch decides which
 * side holds the pages and upgrades, selected through packFree. The other, recorded in extraOnly,
 * decides whether the first 27 slots of each page are kept clear with the main stash returned to
 * the player. A change of either switch runs a one-time migration and updates the flag, so the
 * migration does not repeat. Stacks that cannot be placed stay in held storage or set
 * mainUnsettled, and the 20-tick re-check retries them. Placement goes through evacuate and
 * giveBack, which fill slots 27 to 71 of a page first and then the player's inventory.
 */
package dev.galvimex.betterinventory.logic;

import dev.galvimex.betterinventory.BetterInventoryConfig;
import dev.galvimex.betterinventory.data.TabSettings;
import dev.galvimex.betterinventory.inv.BetterInventorySettings;
import dev.galvimex.betterinventory.inv.BigStackHandler;
import dev.galvimex.betterinventory.inv.ComponentBackedHandler;
import dev.galvimex.betterinventory.inv.PlayerLoadout;
import dev.galvimex.betterinventory.item.BackpackItem;
import dev.galvimex.betterinventory.registry.ModComponents;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * Keeps a player's pages, upgrades and main-grid contents in line with the configured tab policy.
 */
public final class TabRules {

    private TabRules() {}

    /** Applies the current config; leftovers are re-checked once every 20 ticks. */
    public static void apply(ServerPlayer player, PlayerLoadout loadout) {
        // Both switches are inverted here: tabsActive is true when tabs do not need a backpack,
        // and mainTab is true when the main grid is not swapped.
        boolean tabsActive = !BetterInventoryConfig.tabsNeedBackpack();
        boolean mainTab = !BetterInventoryConfig.tabsSwapMain();
        // tickCount % 20 == 0 makes the retry flag true on one tick in twenty, so leftovers are
        // retried about once a second rather than every tick.
        apply(player, loadout, tabsActive, mainTab, player.tickCount % 20 == 0);
    }

    /** The rules proper, with the config values passed in. */
    static void apply(ServerPlayer player, PlayerLoadout loadout, boolean tabsActive, boolean mainTab, boolean reeval) {
        // packFree holds the side the pages were last moved to, so a mismatch means the config
        // changed since the last call; the migration below runs once and then packFree is brought
        // up to date.
        if (loadout.packFree != tabsActive) {
            TabService.recoverIfOrphaned(player);
            // Back to the main tab before pages are moved.
            TabService.switchTo(player, 0);
            // Moving pages into the backpack needs a backpack; without one they stay in held
            // storage, which triggers the waiting message below and the periodic retry.
            if (tabsActive || !loadout.backpack().isEmpty()) {
                move(player, loadout, tabsActive);
            }
            loadout.packFree = tabsActive;
            loadout.dirty = true;
            if (!tabsActive && heldLeftOver(loadout)) {
                player.sendSystemMessage(Component.translatable("message.betterinventory.pages_waiting"));
            }
        } else if (!tabsActive && reeval && !loadout.backpack().isEmpty() && heldLeftOver(loadout)) {
            // Held pages or upgrades are still waiting: try moving them into the backpack again.
            move(player, loadout, false);
        }

        // extraOnly holds the last applied mainTab value; turning it on returns the stash and
        // clears every page's first 27 slots, and turning it off pours the stash back out through
        // unsettle.
        if (loadout.extraOnly != mainTab) {
            loadout.extraOnly = mainTab;
            if (mainTab) {
                int waiting = settleMain(player, loadout);
                // waiting counts stacks, not items, so one partly placed stack counts as 1
                // whatever its size.
                if (waiting > 0)
                    player.sendSystemMessage(Component.translatable("message.betterinventory.main_waiting", waiting));
            } else {
                unsettle(player, loadout);
            }
            loadout.dirty = true;
        } else if (mainTab && reeval && loadout.mainUnsettled) {
            settleMain(player, loadout);
        }

        ItemStack currentPack = loadout.backpack();
        // Only on a change of backpack: clear the first 27 slots of every page into its remaining rows.
        if (mainTab && !loadout.packFree && currentPack != loadout.compactedPack) {
            // The comparison is by reference, so a different ItemStack object counts as a new
            // backpack. An empty stack is recorded too, so the same empty state does not trigger
            // again.
            loadout.compactedPack = currentPack;
            if (!currentPack.isEmpty()) {
                BigStackHandler store = loadout.pageStore();
                int parked = 0;
                // All five pages are walked whatever the backpack's page count, and a null store
                // skips the loop entirely.
                for (int page = 1; store != null && page <= 5; page++)
                    parked += evacuate(player, loadout, store, page);
                // Stacks evacuate could not place stay in the first 27 slots, and settleMain
                // retries them on the 20-tick re-check.
                if (parked > 0) loadout.mainUnsettled = true;
            }
        }
    }

    /** True while any held page or upgrade slot is non-empty. */
    private static boolean heldLeftOver(PlayerLoadout loadout) {
        for (int i = 0; i < loadout.heldPages.getSlots(); i++) if (!loadout.heldPages.getStackInSlot(i).isEmpty()) return true;
        for (int i = 0; i < loadout.heldUpgrades.getSlots(); i++) if (!loadout.heldUpgrades.getStackInSlot(i).isEmpty()) return true;
        return false;
    }

    /**
     * Moves pages, tab-1 settings and upgrades from the side selected by {@code !toBack} to the side
     * selected by {@code toBack}; {@code loadout.packFree} is flipped to address each side.
     */
    private static void move(ServerPlayer player, PlayerLoadout loadout, boolean toBack) {
        // pageStore() and packUpgrades resolve against whichever side packFree selects. packFree
        // is set to the source side to read and to the destination side to write, and it must end
        // as toBack, which the caller also stores.
        loadout.packFree = !toBack;
        BigStackHandler from = loadout.pageStore();
        // Tab 1's settings are read while packFree points at the source; the later raw call on the
        // next lines reads the destination. The source settings are left as they are.
        TabSettings settings = BetterInventorySettings.raw(player, 1);
        loadout.packFree = toBack;
        BigStackHandler to = loadout.pageStore();
        // Nothing is moved when either side has no store or both resolve to the same handler.
        if (from != null && to != null && from != to) movePages(loadout, from, to);
        // Carry the settings over only if the destination still has the defaults.
        if (BetterInventorySettings.raw(player, 1).equals(TabSettings.DEFAULT) && !settings.equals(TabSettings.DEFAULT))
            BetterInventorySettings.setRaw(player, 1, settings);
        // Each upgrade is read from source slot i but placed in the first empty destination slot
        // that accepts it, so slot positions are not kept.
        for (int i = 0; i < loadout.packUpgrades.getSlots(); i++) {
            loadout.packFree = !toBack;
            ItemStack up = loadout.packUpgrades.getStackInSlot(i);
            if (up.isEmpty()) continue;
            loadout.packFree = toBack;
            int free = -1;
            for (int s = 0; s < loadout.packUpgrades.getSlots() && free < 0; s++)
                if (loadout.packUpgrades.getStackInSlot(s).isEmpty()
                        && loadout.packUpgrades.isItemValid(s, up)) free = s;
            if (free < 0) continue;   // no free valid slot: the upgrade stays where it is
            loadout.packFree = !toBack;
            // The source slot is cleared before the destination is written, each under its own
            // packFree value.
            loadout.packUpgrades.setStackInSlot(i, ItemStack.EMPTY);
            loadout.packFree = toBack;
            loadout.packUpgrades.setStackInSlot(free, up);
        }
        // The loop may end with packFree at !toBack after a last empty slot, so the destination
        // side is set again here.
        loadout.packFree = toBack;
    }

    /**
     * Moves page contents slot by slot; where the target slot is taken, the stack is merged into
     * the last 45 slots of its page and whatever doesn't fit stays in the source.
     */
    private static void movePages(PlayerLoadout loadout, BigStackHandler from, BigStackHandler to) {
        int limit = Math.min(from.getSlots(), to.getSlots());
        // packFree already names the destination here, so false means the backpack is the target
        // and only its pages count: with 2 pages the limit is at most 144.
        if (!loadout.packFree) limit = Math.min(limit, loadout.pages() * 72);
        // The first 27 slots of the open tab's page are skipped.
        int openRow = -1;
        // Only a page tab that is open while extraOnly is off is skipped; tab 0 skips nothing.
        if (!loadout.extraOnly && loadout.activeTab > 0)
            openRow = PlayerLoadout.pageBase(loadout.activeTab);
        for (int i = 0; i < limit; i++) {
            if (openRow >= 0 && i >= openRow && i < openRow + 27) continue;
            ItemStack incoming = from.getStackInSlot(i);
            if (incoming.isEmpty()) continue;
            // A free target slot takes the whole stack at the same index, so its position is kept.
            if (to.getStackInSlot(i).isEmpty()) {
                from.setStackInSlot(i, ItemStack.EMPTY);
                to.setStackInSlot(i, incoming);
                continue;
            }
            // rowBase is the start of the 72-slot page holding i; for example, i = 80 gives
            // rowBase 72 and tries target slots 99 to 143.
            int rowBase = i - i % 72;
            ItemStack rest = incoming.copy();
            for (int a = rowBase + 27; a < rowBase + 72 && !rest.isEmpty(); a++)
                rest = to.insertItem(a, rest, false);
            // The source is rewritten only if something went in; on a full target it is left
            // untouched.
            if (rest.getCount() != incoming.getCount()) from.setStackInSlot(i, rest);
        }
        // With extraOnly set, stacks moved straight into a page's first 27 slots may break the
        // cleared-slots state, so settleMain is asked to check again.
        loadout.mainUnsettled |= loadout.extraOnly;
    }

    /** Returns the main stash to the player and clears every page's first 27 slots; returns how many stacks still wait. */
    private static int settleMain(ServerPlayer player, PlayerLoadout loadout) {
        int waiting = 0;
        // Stash stacks go only to the player's inventory; a stack that does not fully fit keeps
        // its remainder in its stash slot.
        for (int i = 0; i < loadout.mainStash.getSlots(); i++) {
            ItemStack stack = loadout.mainStash.getStackInSlot(i);
            if (stack.isEmpty()) continue;
            ItemStack rest = giveBack(player, loadout, stack.copy());
            if (rest.getCount() != stack.getCount()) loadout.mainStash.setStackInSlot(i, rest);
            if (!rest.isEmpty()) waiting++;
        }
        BigStackHandler store = loadout.pageStore();
        for (int page = 1; store != null && page <= 5; page++)
            waiting += evacuate(player, loadout, store, page);
        // The flag is recomputed rather than ORed, so a fully successful pass clears an earlier
        // one.
        loadout.mainUnsettled = waiting > 0;
        return waiting;
    }

    /** Clears the first 27 slots of one page, flagging anything left over as waiting. */
    public static void evacuateMain(ServerPlayer player, PlayerLoadout loadout, int page) {
        BigStackHandler store = loadout.pageStore();
        // Out-of-range pages and a missing store are ignored; unlike settleMain this only ever
        // sets mainUnsettled and never clears it.
        if (store == null || page < 1 || page > 5) return;
        if (evacuate(player, loadout, store, page) > 0) loadout.mainUnsettled = true;
    }

    /**
     * Moves the first 27 slots of a page into its remaining slots, then into the player's inventory.
     * Returns the number of stacks that could not be placed.
     */
    private static int evacuate(ServerPlayer player, PlayerLoadout loadout, BigStackHandler store, int page) {
        int base = PlayerLoadout.pageBase(page);
        int left = 0;
        for (int i = 0; i < 27; i++) {
            ItemStack stack = store.getStackInSlot(base + i);
            if (stack.isEmpty()) continue;
            // insertItem works on a copy, and the stored slot is written back only when its count
            // changed.
            ItemStack rest = stack.copy();
            // The page's own slots 27 to 71 come first, keeping the item in the pages, and only
            // then the player's inventory.
            for (int a = base + 27; a < base + 72 && !rest.isEmpty(); a++)
                rest = store.insertItem(a, rest, false);
            if (!rest.isEmpty()) rest = giveBack(player, loadout, rest);
            if (rest.getCount() != stack.getCount()) store.setStackInSlot(base + i, rest);
            if (!rest.isEmpty()) left++;
        }
        return left;
    }

    /** Empties the main stash into the player, then into the pages' first 27 slots, dropping the rest. */
    private static void unsettle(ServerPlayer player, PlayerLoadout loadout) {
        loadout.activeTab = 0;
        // The flag is cleared outright because settleMain retries only while mainTab is set.
        loadout.mainUnsettled = false;
        BigStackHandler store = loadout.pageStore();
        for (int i = 0; i < loadout.mainStash.getSlots(); i++) {
            ItemStack stack = loadout.mainStash.getStackInSlot(i);
            if (stack.isEmpty()) continue;
            // The stash slot is emptied before the stack is placed, so each item ends up in
            // exactly one place: the inventory, a page's first 27 slots, or dropped.
            loadout.mainStash.setStackInSlot(i, ItemStack.EMPTY);
            ItemStack rest = giveBack(player, loadout, stack);
            // Only pages 1 to pages() are filled here, not all five.
            for (int page = 1; store != null && page <= loadout.pages() && !rest.isEmpty(); page++) {
                int base = PlayerLoadout.pageBase(page);
                for (int a = base; a < base + 27 && !rest.isEmpty(); a++)
                    rest = store.insertItem(a, rest, false);
            }
            if (!rest.isEmpty()) player.drop(rest, false);
        }
    }

    /**
     * Moves the first 27 slots of each of the five pages into the remaining slots of the same page,
     * then of the pages the backpack has. Returns how many stacks were left over.
     */
    public static int compactBackpack(ItemStack stack) {
        // Anything that is not a backpack item returns 0 without being read.
        if (!(stack.getItem() instanceof BackpackItem item)) return 0;
        // The stored component is viewed as 360 slots, five pages of 72.
        ComponentBackedHandler contents = new ComponentBackedHandler(stack, ModComponents.BACKPACK_CONTENTS.get(), 360, () -> 64);
        // At least one page is assumed, so a backpack reporting 0 pages still spills into page 1.
        int n = Math.max(1, item.pages());
        int leftover = 0;
        for (int page = 1; page <= 5; page++) {
            int baseSlot = PlayerLoadout.pageBase(page);
            for (int i = 0; i < 27; i++) {
                ItemStack stored = contents.getStackInSlot(baseSlot + i);
                if (stored.isEmpty()) continue;
                ItemStack rest = stored.copy();
                // Target 0 is the stack's own page, then pages 1..n.
                for (int target = 0; target <= n && !rest.isEmpty(); target++) {
                    // With n = 2 and a stack on page 4, it tries page 4's slots 27 to 71, then
                    // page 1's, then page 2's; a page above n is only compacted within itself.
                    int targetPage = target == 0 ? page : target;
                    if (targetPage > n && target != 0) continue;
                    int base = PlayerLoadout.pageBase(targetPage);
                    for (int slot = base + 27;
                         slot < base + 72 && !rest.isEmpty(); slot++)
                        rest = contents.insertItem(slot, rest, false);
                }
                if (rest.getCount() != stored.getCount()) contents.setStackInSlot(baseSlot + i, rest);
                if (!rest.isEmpty()) leftover++;
            }
        }
        return leftover;
    }

    /**
     * Puts as much of the stack as fits into the player's inventory, respecting stack-upgrade limits,
     * and returns the remainder.
     */
    static ItemStack giveBack(ServerPlayer player, PlayerLoadout loadout, ItemStack stack) {
        if (stack.isEmpty()) return ItemStack.EMPTY;
        Inventory inv = player.getInventory();
        // The caller's stack is never changed; only this copy is drained and returned.
        ItemStack rest = stack.copy();
        while (!rest.isEmpty()) {
            // Existing stacks with room first, then empty slots.
            int slot = inv.getSlotWithRemainingSpace(rest);
            // Stacks that still have room are filled first, and an empty slot is used only when
            // none is left.
            if (slot < 0) slot = inv.getFreeSlot();
            if (slot < 0) break;
            ItemStack existing = inv.getItem(slot);
            // effectiveMax can differ from the vanilla stack size. For example, 100 items into an
            // empty slot with a limit of 64 moves 64, and the loop then places the other 36.
            int move = Math.min(rest.getCount(), StackUpgradeService.effectiveMax(inv, rest) - existing.getCount());
            // A slot already at or over the limit gives move <= 0, which ends the loop instead of
            // picking the same slot again.
            if (move <= 0) break;
            if (existing.isEmpty()) {
                inv.setItem(slot, rest.split(move));
            } else {
                existing.grow(move);
                rest.shrink(move);
            }
        }
        return rest;
    }
}
