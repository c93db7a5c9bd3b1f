// Stand-in of The Aether (com.aetherteam.aether 1.5 for 1.21.1): the menu of its own accessories screen, the player's
// inventory and the Aether's slots, which live in Accessories.
package com.aetherteam.aether.inventory.menu;

import com.aetherteam.aether.standin.AetherStandIn;

import io.wispforest.accessories.api.AccessoriesCapability;
import io.wispforest.accessories.api.AccessoriesContainer;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

public class AetherAccessoriesMenu extends AbstractContainerMenu {
    public AetherAccessoriesMenu(int containerId, Inventory inventory) {
        super(AetherStandIn.MENU.get(), containerId);
        for (int i = 0; i < 36; i++) {
            addSlot(new Slot(inventory, i, 8 + i % 9 * 18, 142 - i / 9 * 18));
        }
        if (!ModList.get().isLoaded("accessories")) {
            return;
        }
        int y = 8;
        for (AccessoriesContainer container : AccessoriesCapability.get(inventory.player).getContainers().values()) {
            if (container.getSlotName().startsWith("aether:")) {
                for (int i = 0; i < container.getSize(); i++, y += 18) {
                    addSlot(new Slot(container.getAccessories(), i, 77, y));
                }
            }
        }
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Shift-click moves nothing in this stub, unlike the Aether's menu, which moves the
        // clicked stack between the inventory and accessory slots.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }
}
