// Stand-in of Accessories (io.wispforest.accessories 1.1 for 1.21.1): the menu of its own screen, the player's
// inventory and every accessory slot.
package io.wispforest.accessories.menu;

import io.wispforest.accessories.api.AccessoriesCapability;
import io.wispforest.accessories.api.AccessoriesContainer;
import io.wispforest.accessories.standin.AccessoriesStandIn;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class AccessoriesMenu extends AbstractContainerMenu {
    public AccessoriesMenu(int containerId, Inventory inventory) {
        super(AccessoriesStandIn.MENU.get(), containerId);
        for (int i = 0; i < 36; i++) {
            addSlot(new Slot(inventory, i, 8 + i % 9 * 18, 142 - i / 9 * 18));
        }
        int y = 8;
        for (AccessoriesContainer container : AccessoriesCapability.get(inventory.player).getContainers().values()) {
            for (int i = 0; i < container.getSize(); i++, y += 18) {
                // Plain slots take any item here, unlike Accessories' own slots, which check that
                // the item may be worn there.
                addSlot(new Slot(container.getAccessories(), i, -18, y));
            }
        }
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }
}
