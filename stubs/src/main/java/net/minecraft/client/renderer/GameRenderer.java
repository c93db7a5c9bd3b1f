// Stand-in of the host (Minecraft 1.21.1 with NeoForge 21.1 patches): one frame: world players, hands, HUD and screen; nothing is drawn but every hook runs.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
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

    /** Where the crosshair points: a creature within 3 blocks, else the first block (not a fluid) the look ray enters in 4.5. */
    public void pick(float partialTick) {
        Entity camera = minecraft.player;
        if (camera == null || minecraft.level == null) return;
        Vec3 eye = camera.getEyePosition();
        Vec3 look = camera.getLookAngle();
        // The game clips the ray against block shapes, but this samples points 0.05 blocks apart
        // and hits a block's whole cell, so a slab counts as a full block.
        HitResult hit = BlockHitResult.miss(eye.add(look.scale(4.5)), Direction.UP, BlockPos.containing(eye.add(look.scale(4.5))));
        BlockPos last = BlockPos.containing(eye);
        for (double d = 0.0; d <= 4.5 && hit.getType() == HitResult.Type.MISS; d += 0.05) {
            Vec3 at = eye.add(look.scale(d));
            BlockPos pos = BlockPos.containing(at);
            if (!pos.equals(last) && !minecraft.level.getBlockState(pos).isAir() && minecraft.level.getFluidState(pos).isEmpty()) {
                BlockPos step = last.subtract(pos);
                Direction face = Direction.UP;
                for (Direction direction : Direction.values()) {
                    if (direction.getNormal().equals(step)) face = direction;
                }
                hit = new BlockHitResult(at, face, pos, false);
            }
            last = pos;
        }
        // Reach here is fixed at 3 and 4.5 blocks, while the game reads the player's interaction
        // range attributes.
        double reach = Math.min(3.0, hit.getType() == HitResult.Type.MISS ? 3.0 : hit.getLocation().distanceTo(eye));
        Entity target = null;
        for (double d = 0.0; d <= reach && target == null; d += 0.05) {
            Vec3 at = eye.add(look.scale(d));
            for (Entity entity : minecraft.level.entitiesForRendering()) {
                if (entity != camera && entity instanceof LivingEntity && entity.getBoundingBox().contains(at)) {
                    target = entity;
                    hit = new EntityHitResult(entity, at);
                }
            }
        }
        minecraft.hitResult = hit;
        minecraft.crosshairPickEntity = target;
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
            // Only players go through the dispatcher here, while the game renders the level and
            // every visible entity.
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
