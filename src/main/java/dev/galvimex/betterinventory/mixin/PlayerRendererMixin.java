/*
 * Raises ClientHudState.toolDisplayWindow while the local player's own model renders in the world
 * with no screen open. The main hand lookup can then substitute the rack tool for that render. The
 * earlier value of the flag is saved and put back afterwards.
 */
package dev.galvimex.betterinventory.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.galvimex.betterinventory.client.ClientHudState;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Marks a render of the local player's own model in the world (no screen open)
 * as a tool display window. Other players render with the flag unchanged.
 */
@Mixin(PlayerRenderer.class)
public class PlayerRendererMixin {
    @WrapMethod(method = "render(Lnet/minecraft/client/player/AbstractClientPlayer;FFLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V")
    private void betterinventory$markOwnModelPass(AbstractClientPlayer player, float yaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int light, Operation<Void> original) {
        var minecraft = Minecraft.getInstance();
        // Other players, and the local player drawn while a screen such as the inventory is open,
        // render with the flag left as it is.
        if (player != minecraft.player || minecraft.screen != null) {
            original.call(player, yaw, partialTicks, poseStack, buffer, light);
            return;
        }

        // The earlier value is saved rather than assuming false, so a pass that was already inside
        // a window stays inside one afterwards.
        boolean before = ClientHudState.toolDisplayWindow;
        ClientHudState.toolDisplayWindow = true;
        try {
            original.call(player, yaw, partialTicks, poseStack, buffer, light);
        } finally {
            // Restored in finally, so a failed render does not leak the flag into later rendering.
            ClientHudState.toolDisplayWindow = before;
        }
    }
}
