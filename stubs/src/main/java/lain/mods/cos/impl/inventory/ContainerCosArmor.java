// Stand-in of Cosmetic Armor Reworked (lain.mods.cos 1.21.1): the menu of its own screen, the player's inventory and
// the four cosmetic armor slots (the server's or the client's copy, by side).
package lain.mods.cos.impl.inventory;

import lain.mods.cos.api.CosArmorAPI;
import lain.mods.cos.standin.CosArmorStandIn;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.SlotItemHandler;

public class ContainerCosArmor extends AbstractContainerMenu {
    public ContainerCosArmor(int containerId, Inventory inventory) {
        super(CosArmorStandIn.MENU.get(), containerId);
        for (int i = 0; i < 36; i++) {
            addSlot(new Slot(inventory, i, 8 + i % 9 * 18, 142 - i / 9 * 18));
        }
        Player player = inventory.player;
        var stacks = player.level().isClientSide ? CosArmorAPI.getCAStacksClient(player.getUUID())
                : CosArmorAPI.getCAStacks(player.getUUID());
        for (int i = 0; i < 4; i++) {
            addSlot(new SlotItemHandler(stacks, i, 98, 8 + i * 18));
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
