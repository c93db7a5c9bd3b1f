// Stand-in of the host (Minecraft 1.21.1 with NeoForge 21.1 patches): one frame: world players, hands, HUD and screen; nothing is drawn but every hook runs.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public class GameRenderer {
    private final Minecraft minecraft;
    public final ItemInHandRenderer itemInHandRenderer;
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.itemInHandRenderer = new ItemInHandRenderer(minecraft);
    }

    public void tick() {
        itemInHandRenderer.tick();
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public ItemInHandRenderer getItemInHandRenderer() {
        return itemInHandRenderer;
    }

    /** Host: one frame. mouseX/mouseY are GUI coordinates. */
    public void render(DeltaTracker delta, int mouseX, int mouseY) {
        float partialTick = delta.getGameTimeDeltaPartialTick(true);
        GuiGraphics graphics = new GuiGraphics(minecraft);
        if (minecraft.level != null && minecraft.player != null) {
            for (Entity entity : minecraft.level.entitiesForRendering()) {
                if (entity instanceof AbstractClientPlayer player) {
                    entityRenderDispatcher.renderPlayer(player, partialTick, new PoseStack(), buffers);
                }
            }
            itemInHandRenderer.renderHandsWithItems(partialTick, new PoseStack(), buffers, minecraft.player, 0xF000F0);
            if (!minecraft.options.hideGui) minecraft.gui.render(graphics, delta);
        }
        if (minecraft.screen != null) {
            var screen = minecraft.screen;
            if (!NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Pre(screen, graphics, mouseX, mouseY, partialTick)).isCanceled()) {
                screen.renderWithTooltip(graphics, mouseX, mouseY, partialTick);
            }
            NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, graphics, mouseX, mouseY, partialTick));
        }
    }
}
