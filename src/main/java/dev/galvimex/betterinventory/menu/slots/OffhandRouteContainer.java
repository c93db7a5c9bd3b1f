package dev.galvimex.betterinventory.menu.slots;

import dev.galvimex.betterinventory.inv.PlayerLoadout;

import net.minecraft.class_1263;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1799;

/**
 * Presents the slot machinery with a 4-slot offhand: the active index is routed to vanilla's real offhand slot
 * in the player inventory, the others target the loadout's offhand store. Changes to the active slot are
 * mirrored back into the store.
 */
public class OffhandRouteContainer implements class_1263 {
    public static final int OFFHAND_INV_INDEX = 40;

    private final class_1661 inventory;
    private final PlayerLoadout loadout;

    public OffhandRouteContainer(class_1661 inventory, PlayerLoadout loadout) {
        this.inventory = inventory;
        this.loadout = loadout;
    }

    private boolean isActive(int slot) {
        return slot == loadout.activeOffhand;
    }

    @Override
    public int method_5439() {
        return 4;
    }

    @Override
    public boolean method_5442() {
        for (int i = 0; i < method_5439(); i++) {
            if (!method_5438(i).method_7960()) return false;
        }
        return true;
    }

    @Override
    public class_1799 method_5438(int slot) {
        return isActive(slot) ? inventory.method_5438(OFFHAND_INV_INDEX) : loadout.offhandStore.getStackInSlot(slot);
    }

    @Override
    public class_1799 method_5434(int slot, int amount) {
        if (isActive(slot)) {
            class_1799 out = inventory.method_5434(OFFHAND_INV_INDEX, amount);
            syncActiveFromInventory();
            return out;
        }
        class_1799 stack = loadout.offhandStore.getStackInSlot(slot);
        if (stack.method_7960()) return class_1799.field_8037;
        class_1799 out = stack.method_7971(amount);
        if (stack.method_7960()) loadout.offhandStore.setStackInSlot(slot, class_1799.field_8037);
        else loadout.offhandStore.setStackInSlot(slot, stack);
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
        if (isActive(slot)) {
            inventory.method_5447(OFFHAND_INV_INDEX, stack);
            syncActiveFromInventory();
        } else {
            loadout.offhandStore.setStackInSlot(slot, stack);
        }
    }

    private void syncActiveFromInventory() {
        loadout.offhandStore.setStackInSlot(loadout.activeOffhand, inventory.method_5438(OFFHAND_INV_INDEX));
    }

    @Override
    public void method_5431() {
        syncActiveFromInventory();
        inventory.method_5431();
        loadout.dirty = true;
    }

    @Override
    public boolean method_5443(class_1657 player) {
        return true;
    }

    @Override
    public void method_5448() {
        for (int i = 0; i < method_5439(); i++) method_5447(i, class_1799.field_8037);
    }
}
