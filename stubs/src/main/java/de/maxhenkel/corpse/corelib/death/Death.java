// Stand-in of Corpse (de.maxhenkel.corpse 1.21.1): what a player carried when they died.
package de.maxhenkel.corpse.corelib.death;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class Death {
    private final NonNullList<ItemStack> mainInventory = NonNullList.withSize(36, ItemStack.EMPTY);
    private final NonNullList<ItemStack> armorInventory = NonNullList.withSize(4, ItemStack.EMPTY);
    private final NonNullList<ItemStack> offHandInventory = NonNullList.withSize(1, ItemStack.EMPTY);
    private final NonNullList<ItemStack> additionalItems = NonNullList.create();

    /** Takes the player's inventory into the death, leaving the inventory empty. */
    public static Death fromPlayer(Inventory inventory) {
        Death death = new Death();
        take(inventory.items, death.mainInventory);
        take(inventory.armor, death.armorInventory);
        take(inventory.offhand, death.offHandInventory);
        return death;
    }

    private static void take(NonNullList<ItemStack> from, NonNullList<ItemStack> to) {
        for (int i = 0; i < from.size(); i++) {
            if (i < to.size()) to.set(i, from.get(i));
            else to.add(from.get(i));
            from.set(i, ItemStack.EMPTY);
        }
    }

    public NonNullList<ItemStack> getMainInventory() {
        return mainInventory;
    }

    public NonNullList<ItemStack> getArmorInventory() {
        return armorInventory;
    }

    public NonNullList<ItemStack> getOffHandInventory() {
        return offHandInventory;
    }

    public NonNullList<ItemStack> getAdditionalItems() {
        return additionalItems;
    }
}
