/*
 * Where a player's tab settings live, behind one set of static calls. Tab 0 has its own settings
 * on the loadout, indexed by view slot 0..71. The page tabs share one settings value indexed by
 * content slot 0..359: the worn backpack's while the pages are in it, the loadout's shared value
 * while the pages are held (packFree). The same value holds the gather hub and the per-player
 * switches of the ability upgrades. Works on either side; only the server's copy is authoritative.
 */
package dev.galvimex.betterinventory.inv;

import dev.galvimex.betterinventory.data.TabSettings;
import dev.galvimex.betterinventory.item.BackpackItem;
import dev.galvimex.betterinventory.registry.ModAttachments;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

/** Reads and writes a player's tab settings. */
public final class BetterInventorySettings {

    private BetterInventorySettings() {}

    /** The stored settings for {@code tab}: tab 0's own, or the pages' on whichever side holds them. */
    public static TabSettings raw(Player player, int tab) {
        PlayerLoadout loadout = player.getData(ModAttachments.LOADOUT);
        if (tab <= 0) return loadout.defaultTab;
        return loadout.packFree ? loadout.shared : BackpackItem.settings(loadout.backpack());
    }

    /** Replaces what {@link #raw} returns; without a backpack to hold them, page settings are dropped. */
    public static void setRaw(Player player, int tab, TabSettings settings) {
        PlayerLoadout loadout = player.getData(ModAttachments.LOADOUT);
        if (tab <= 0) {
            loadout.defaultTab = settings;
        } else if (loadout.packFree) {
            loadout.shared = settings;
        } else if (!loadout.backpack().isEmpty()) {
            BackpackItem.setSettings(loadout.backpack(), settings);
        }
        loadout.dirty = true;
    }

    /** The settings as page {@code page} shows them, indexed by view slot (0..26 main, 27..71 extra). */
    public static TabSettings view(Player player, int page) {
        TabSettings raw = raw(player, page);
        return page <= 0 ? raw : raw.window(PlayerLoadout.pageBase(page), 72);
    }

    /** Locks or unlocks view slot {@code viewIndex} of {@code tab}. */
    public static void setLockAt(Player player, int tab, int viewIndex, Optional<ResourceLocation> item) {
        int slot = tab <= 0 ? viewIndex : PlayerLoadout.pageBase(tab) + viewIndex;
        setRaw(player, tab, raw(player, tab).withLock(slot, item));
    }

    /** The player's switch for the ability upgrade with this id; on unless switched off. */
    public static boolean upgradeEnabled(Player player, String kindId) {
        return raw(player, 1).upgradeEnabled(kindId);
    }

    public static void setUpgradeEnabled(Player player, String kindId, boolean on) {
        setRaw(player, 1, raw(player, 1).withUpgradeEnabled(kindId, on));
    }
}
