// Stand-in of Accessories (io.wispforest.accessories 1.1 for 1.21.1): its own screen over its menu.
package io.wispforest.accessories.client.gui;

import io.wispforest.accessories.menu.AccessoriesMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class AccessoriesScreen extends AbstractContainerScreen<AccessoriesMenu> {
    public AccessoriesScreen(AccessoriesMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    /**
     * This stub's screen draws no background, unlike Accessories' screen.
     */
    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
    }
}
