// Stand-in of Cosmetic Armor Reworked (lain.mods.cos 1.21.1): its own screen over its menu.
package lain.mods.cos.impl.client.gui;

import lain.mods.cos.impl.inventory.ContainerCosArmor;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class GuiCosArmorInventory extends AbstractContainerScreen<ContainerCosArmor> {
    public GuiCosArmorInventory(ContainerCosArmor menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    /**
     * Draws nothing here, whereas the mod's own screen draws its inventory background.
     */
    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
    }
}
