// Stand-in of Quark (org.violetmoon.quark 4 for 1.21.1): which menus get the transfer buttons.
package org.violetmoon.quark.base.handler;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public final class InventoryTransferHandler {
    private InventoryTransferHandler() {
    }

    /** A menu with a storage of at least 27 slots besides the player's inventory. */
    public static boolean accepts(AbstractContainerMenu menu, Player player) {
        return menu != player.inventoryMenu && menu.slots.stream().filter(s -> !(s.container instanceof Inventory)).count() >= 27;
    }
}
