// Stand-in of Curios (top.theillusivec4.curios 9 for 1.21.1): Curios's own screen over its menu.
package top.theillusivec4.curios.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import top.theillusivec4.curios.common.inventory.container.CuriosContainer;

public class CuriosScreen extends AbstractContainerScreen<CuriosContainer> {
    public CuriosScreen(CuriosContainer menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    /**
     * This draws nothing, while Curios's own screen draws its background texture.
     */
    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
    }
}
