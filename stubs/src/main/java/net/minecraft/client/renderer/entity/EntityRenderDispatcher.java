// Stand-in of the host (Minecraft 1.21.1): the entity renderers; here the player renderers by skin model.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.EnumMap;
import java.util.Map;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.entity.player.Player;

public class EntityRenderDispatcher {
    private final Map<PlayerSkin.Model, EntityRenderer<? extends Player>> playerRenderers = new EnumMap<>(PlayerSkin.Model.class);

    public EntityRenderDispatcher() {
        // Both renderers are built at construction here, while the game builds them on resource
        // reload.
        playerRenderers.put(PlayerSkin.Model.WIDE, new PlayerRenderer(false));
        playerRenderers.put(PlayerSkin.Model.SLIM, new PlayerRenderer(true));
    }

    public Map<PlayerSkin.Model, EntityRenderer<? extends Player>> getSkinMap() {
        return playerRenderers;
    }

    public void renderPlayer(AbstractClientPlayer player, float partialTick, PoseStack pose, MultiBufferSource buffer) {
        if (playerRenderers.get(player.getSkin().model()) instanceof PlayerRenderer renderer) {
            // Light is fixed at full-bright here, while the game computes it from the level.
            renderer.render(player, player.getYRot(), partialTick, pose, buffer, 0xF000F0);
        }
    }
}
