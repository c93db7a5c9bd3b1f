// Stand-in of the host (Minecraft 1.21.1): item models and item drawing; models have no faces, nothing is drawn.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemRenderer {
    /**
     * Every stack gets this one quadless model, unlike the game's per-item models.
     */
    private static final BakedModel EMPTY_MODEL = (state, side, random) -> List.of();

    public BakedModel getModel(ItemStack stack, Level level, LivingEntity entity, int seed) {
        return EMPTY_MODEL;
    }

    public void renderStatic(ItemStack stack, ItemDisplayContext context, int packedLight, int packedOverlay,
            PoseStack pose, MultiBufferSource buffer, Level level, int seed) {
    }
}
