// Stand-in of the host (Minecraft 1.21.1): the survival inventory (the creative screen takes over in creative).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;

public class InventoryScreen extends EffectRenderingInventoryScreen<InventoryMenu> {
    public InventoryScreen(Player player) {
        super(player.inventoryMenu, player.getInventory(), Component.translatable("container.crafting"));
        this.titleLabelX = 97;
    }

    @Override
    protected void init() {
        if (minecraft.gameMode.hasInfiniteItems()) {
            minecraft.setScreen(new CreativeModeInventoryScreen(minecraft.player));
        } else {
            super.init();
        }
    }

    @Override
    protected void containerTick() {
        if (minecraft.gameMode.hasInfiniteItems()) {
            minecraft.setScreen(new CreativeModeInventoryScreen(minecraft.player));
        }
    }

    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        guiGraphics.drawString(font, title, titleLabelX, titleLabelY, 0x404040, false);
    }

    /**
     * Draws no background texture, unlike Minecraft, and the entity call below only sets and
     * clears a scissor, where Minecraft draws the player turned toward the pointer.
     */
    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        renderEntityInInventoryFollowsMouse(guiGraphics, leftPos + 26, topPos + 8, leftPos + 75, topPos + 78, 30,
                0.0625F, mouseX, mouseY, minecraft.player);
    }

    public static void renderEntityInInventoryFollowsMouse(GuiGraphics guiGraphics, int x1, int y1, int x2, int y2,
            int scale, float yOffset, float mouseX, float mouseY, LivingEntity entity) {
        guiGraphics.enableScissor(x1, y1, x2, y2);
        guiGraphics.disableScissor();
    }
}
