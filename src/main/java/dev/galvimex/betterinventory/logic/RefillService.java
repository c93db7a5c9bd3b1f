/*
 * The Refill upgrade: a hotbar stack that runs out is filled again from the main inventory, then
 * from the backpack's pages. Each player's hotbar is remembered from the last tick, keyed by UUID;
 * a slot that held something then and is empty now was used up. A manual edit in the player's own
 * inventory menu, an open container, or a new player entity (respawn) only takes a new snapshot,
 * since the player moved those items on purpose.
 */
package dev.galvimex.betterinventory.logic;

import dev.galvimex.betterinventory.inv.BigStackHandler;
import dev.galvimex.betterinventory.inv.PlayerLoadout;
import dev.galvimex.betterinventory.item.UpgradeItem;
import dev.galvimex.betterinventory.registry.ModAttachments;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Refills used-up hotbar stacks.
 */
public final class RefillService {
    private RefillService() {}

    /** What each player's hotbar held last tick, with the player entity it was taken from. */
    private record Snapshot(Player player, ItemStack[] hotbar) {}

    private static final Map<UUID, Snapshot> LAST = new HashMap<>();
    /** Players whose own inventory menu was clicked since their last tick. */
    private static final Set<UUID> EDITED = new HashSet<>();

    public static void tick(ServerPlayer player) {
        Inventory inv = player.getInventory();
        Snapshot last = LAST.get(player.getUUID());
        boolean manual = EDITED.remove(player.getUUID()) || player.containerMenu != player.inventoryMenu;
        if (last != null && last.player() == player && !manual) {
            PlayerLoadout loadout = player.getData(ModAttachments.LOADOUT);
            if (UpgradeService.level(player, loadout, UpgradeItem.Kind.REFILL) > 0) {
                for (int i = 0; i < Inventory.getSelectionSize(); i++) {
                    if (inv.items.get(i).isEmpty() && !last.hotbar()[i].isEmpty()) refill(player, loadout, i, last.hotbar()[i]);
                }
            }
        }
        ItemStack[] hotbar = new ItemStack[Inventory.getSelectionSize()];
        for (int i = 0; i < hotbar.length; i++) {
            ItemStack stack = inv.items.get(i);
            hotbar[i] = stack.isEmpty() ? ItemStack.EMPTY : stack.copyWithCount(1);
        }
        LAST.put(player.getUUID(), new Snapshot(player, hotbar));
    }

    /** Reported before a click in the player's own inventory menu is handled. */
    public static void noteManualEdit(Player player) {
        if (!player.level().isClientSide) EDITED.add(player.getUUID());
    }

    public static void forget(UUID id) {
        LAST.remove(id);
        EDITED.remove(id);
    }

    /** Moves one stack like {@code gone} into hotbar slot {@code slot}: from the main inventory, else the pages. */
    private static void refill(ServerPlayer player, PlayerLoadout loadout, int slot, ItemStack gone) {
        Inventory inv = player.getInventory();
        for (int i = Inventory.getSelectionSize(); i < Inventory.INVENTORY_SIZE; i++) {
            ItemStack there = inv.items.get(i);
            if (same(there, gone)) {
                inv.setItem(slot, there.split(StackUpgradeService.effectiveMax(inv, there)));
                inv.setChanged();
                return;
            }
        }
        BigStackHandler pages = loadout.pageStore();
        for (int tab = 1; pages != null && tab <= loadout.pages(); tab++) {
            int base = PlayerLoadout.pageBase(tab);
            for (int s = base; s < base + 72; s++) {
                if (same(pages.getStackInSlot(s), gone)) {
                    inv.setItem(slot, pages.extractItem(s, StackUpgradeService.effectiveMax(inv, pages.getStackInSlot(s)), false));
                    loadout.dirty = true;
                    return;
                }
            }
        }
    }

    /** The same item and components; a tool that broke is replaced by any of its item. */
    private static boolean same(ItemStack candidate, ItemStack gone) {
        return !candidate.isEmpty() && (ItemStack.isSameItemSameComponents(candidate, gone)
                || gone.isDamageableItem() && candidate.is(gone.getItem()));
    }
}
