// Stand-in of Iron's Arms n' Artifice (io.redspace.irons_artifice for 1.21.1): a gun's reserve, the
// ammo (#irons_artifice:ammo) in the player's inventory.
package io.redspace.irons_artifice.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class GunplayManager {
    private static final TagKey<Item> AMMO = TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("irons_artifice", "ammo"));

    private GunplayManager() {
    }

    public static int countBullets(Player player) {
        int count = 0;
        Inventory inventory = player.getInventory();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            if (inventory.getItem(i).is(AMMO)) count += inventory.getItem(i).getCount();
        }
        return count;
    }

    public static void consumeBullets(Player player, int amount) {
        Inventory inventory = player.getInventory();
        for (int i = 0; i < inventory.getContainerSize() && amount > 0; i++) {
            ItemStack stack = inventory.getItem(i);
            if (stack.is(AMMO)) {
                int take = Math.min(amount, stack.getCount());
                stack.shrink(take);
                amount -= take;
            }
        }
    }
}
