/*
 * Swaps each worn armour piece with the matching piece in the player's stored armour set. It reads
 * the loadout attachment and writes to both the vanilla armour list and the store. The public
 * entry reads the empty-slot policy from config. The package overload takes that policy directly.
 */
package dev.galvimex.betterinventory.logic;

import dev.galvimex.betterinventory.BetterInventoryConfig;
import dev.galvimex.betterinventory.inv.PlayerLoadout;
import dev.galvimex.betterinventory.registry.ModAttachments;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentEffectComponents;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

/**
 * Exchanges the worn armour with the stored armour set.
 */
public final class ArmorSwapService {
    private ArmorSwapService() {}

    /**
     * Returns true only if at least one slot changed.
     */
    public static boolean swap(ServerPlayer player) {
        return swap(player, BetterInventoryConfig.armorSwapsEmptySlots());
    }

    /**
     * Swaps each slot's worn piece against its stored counterpart. An empty
     * slot only joins a swap when {@code swapEmpty} is set.
     */
    static boolean swap(ServerPlayer player, boolean swapEmpty) {
        PlayerLoadout loadout = player.getData(ModAttachments.LOADOUT);
        // Without a worn armour pack nothing moves and the result is false.
        if (!loadout.armorPackWorn()) {
            return false;
        }
        Inventory inventory = player.getInventory();
        boolean moved = false;
        // Store slot i pairs with ARMOR_ORDER[i], while the worn list uses the slot's own index,
        // so the two indexes must not be mixed.
        for (int i = 0; i < PlayerLoadout.ARMOR_ORDER.length; i++) {
            EquipmentSlot type = PlayerLoadout.ARMOR_ORDER[i];
            ItemStack worn = inventory.armor.get(type.getIndex());
            ItemStack stored = loadout.armorStore.getStackInSlot(i);
            if (worn.isEmpty() && stored.isEmpty()) {
                continue;
            }
            // With swapEmpty off only full-for-full exchanges pass; for example, a worn helmet
            // against an empty stored slot is left alone.
            if (!swapEmpty && !(!worn.isEmpty() && !stored.isEmpty())) {
                continue;
            }
            // both ends must honour their own rules before anything moves
            if (!worn.isEmpty() && !player.isCreative()
                    && EnchantmentHelper.has(worn, EnchantmentEffectComponents.PREVENT_ARMOR_CHANGE)) {
                continue;
            }
            if (!stored.isEmpty() && !stored.canEquip(type, player)) {
                continue;
            }
            inventory.armor.set(type.getIndex(), stored);
            loadout.armorStore.setStackInSlot(i, worn);
            // The equip hook gets the old piece first and the new piece second.
            player.onEquipItem(type, worn, stored);
            moved = true;
        }
        // Both dirty flags are set once after the loop, and only when something moved.
        if (moved) {
            inventory.setChanged();
            loadout.dirty = true;
        }
        return moved;
    }
}
