// Stand-in of The Aether (com.aetherteam.aether 1.5 for 1.21.1): its own accessories screen over its menu.
package com.aetherteam.aether.client.gui.screen.inventory;

import com.aetherteam.aether.inventory.menu.AetherAccessoriesMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class AetherAccessoriesScreen extends AbstractContainerScreen<AetherAccessoriesMenu> {
    public AetherAccessoriesScreen(AetherAccessoriesMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    /**
     * Draws nothing in this stub, where the Aether's screen draws its background texture.
     */
    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
    }
}
