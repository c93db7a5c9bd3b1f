// Stand-in of Curios (top.theillusivec4.curios 9 for 1.21.1): the menu of Curios's own screen, the player's inventory
// and every curio slot.
package top.theillusivec4.curios.common.inventory.container;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.common.inventory.CurioSlot;
import top.theillusivec4.curios.standin.CuriosStandIn;

public class CuriosContainer extends AbstractContainerMenu {
    public CuriosContainer(int containerId, Inventory inventory) {
        super(CuriosStandIn.MENU.get(), containerId);
        for (int i = 0; i < 36; i++) {
            addSlot(new Slot(inventory, i, 8 + i % 9 * 18, 142 - i / 9 * 18));
        }
        int y = 8;
        for (var entry : inventory.player.getData(CuriosStandIn.INVENTORY).getCurios().entrySet()) {
            ICurioStacksHandler handler = entry.getValue();
            for (int i = 0; i < handler.getStacks().getSlots(); i++, y += 18) {
                addSlot(new CurioSlot(inventory.player, handler.getStacks(), i, entry.getKey(), -18, y,
                        handler.getRenders(), handler.canToggleRendering()));
            }
        }
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Shift-clicking moves nothing here, unlike Curios's menu, which moves stacks between the
        // inventory and the curio slots.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }
}
