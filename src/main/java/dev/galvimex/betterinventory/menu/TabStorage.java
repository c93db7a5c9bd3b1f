package dev.galvimex.betterinventory.menu;

import dev.galvimex.betterinventory.inv.BigStackHandler;
import dev.galvimex.betterinventory.inv.ComponentBackedHandler;
import dev.galvimex.betterinventory.inv.PlayerLoadout;
import dev.galvimex.betterinventory.registry.ModComponents;

import net.minecraft.class_1263;
import net.minecraft.class_1657;
import net.minecraft.class_1799;

import org.jetbrains.annotations.Nullable;

/**
 * Presents the active page of the current inventory tab as a single {@link class_1263} for vanilla slot
 * machinery. 72 slots: the first 27 map to the player's main inventory, and the rest map to the active tab's
 * page of the pack storage. The storage is either the loadout's held pages or a handler backed by the backpack
 * stack's data component.
 */
public class TabStorage implements class_1263 {
    public static final int SIZE = 72;
    public static final int GATHER_START = 27;

    private final class_1657 player;
    private final PlayerLoadout loadout;
    @Nullable private ComponentBackedHandler cache;

    public TabStorage(class_1657 player, PlayerLoadout loadout) {
        this.player = player;
        this.loadout = loadout;
    }

    public int tab() {
        int t = loadout.activeTab;
        return loadout.tabAvailable(t) ? t : 0;
    }

    @Nullable
    public BigStackHandler packHandler() {
        if (loadout.packFree) {
            cache = null;
            return loadout.heldPages;
        }
        class_1799 pack = loadout.backpack();
        if (pack.method_7960()) {
            cache = null;
            return null;
        }
        if (cache == null || cache.host() != pack) {
            cache = new ComponentBackedHandler(
                    pack, ModComponents.BACKPACK_CONTENTS.get(),
                    360, loadout::storageCap);
            cache.setChangeListener(() -> loadout.dirty = true);
        }
        return cache;
    }

    @Override
    public int method_5439() {
        return SIZE;
    }

    @Override
    public boolean method_5442() {
        for (int i = 0; i < SIZE; i++) {
            if (!method_5438(i).method_7960()) return false;
        }
        return true;
    }

    @Override
    public class_1799 method_5438(int slot) {
        if (slot < GATHER_START) {
            return player.method_31548().field_7547.get(9 + slot);
        }
        int tab = tab();
        if (tab == 0) return class_1799.field_8037;
        BigStackHandler h = packHandler();
        return h == null ? class_1799.field_8037 : h.getStackInSlot(PlayerLoadout.pageBase(tab) + slot);
    }

    @Override
    public class_1799 method_5434(int slot, int amount) {
        class_1799 stack = method_5438(slot);
        if (stack.method_7960() || amount <= 0) return class_1799.field_8037;
        class_1799 out = stack.method_7971(amount);
        if (stack.method_7960()) {
            method_5447(slot, class_1799.field_8037);
        } else {
            method_5447(slot, stack);
        }
        return out;
    }

    @Override
    public class_1799 method_5441(int slot) {
        class_1799 stack = method_5438(slot);
        method_5447(slot, class_1799.field_8037);
        return stack;
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        if (slot < GATHER_START) {
            player.method_31548().field_7547.set(9 + slot, stack);
            player.method_31548().method_5431();
            return;
        }
        int tab = tab();
        if (tab == 0) return; // no tab open: writes to the pack region are dropped
        BigStackHandler h = packHandler();
        if (h != null) h.setStackInSlot(PlayerLoadout.pageBase(tab) + slot, stack);
    }

    @Override
    public int method_5444() {
        return Math.max(64, loadout.storageCap());
    }

    @Override
    public void method_5431() {
        player.method_31548().method_5431();
        loadout.dirty = true;
        if (tab() != 0 && packHandler() instanceof ComponentBackedHandler handler) {
            handler.writeBack(); // commit the page to the stack's data component
        }
    }

    @Override
    public boolean method_5443(class_1657 player) {
        return true;
    }

    @Override
    public void method_5448() {
        for (int i = 0; i < SIZE; i++) method_5447(i, class_1799.field_8037);
    }

    /**
     * True when no tab is open and the index lies in the vanilla main-inventory region.
     */
    public boolean isVanillaRegion(int index) {
        return tab() == 0 && index < GATHER_START;
    }
}
