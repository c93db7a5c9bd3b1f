/*
 * Makes the first-person hand renderer use the active rack tool from ClientHudState in place of
 * the real main hand item. The substitution happens in the renderer's tick, and only when the
 * config option is on and a non-empty tool is set. It also raises ClientHudState.toolDisplayWindow
 * for the whole first-person hands render, so main hand lookups made during that pass can see they
 * are inside a display window.
 */
package dev.galvimex.betterinventory.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.galvimex.betterinventory.BetterInventoryConfig;
import dev.galvimex.betterinventory.client.ClientHudState;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Shows the active rack tool in the first-person hand while the config allows
 * it, and marks the first-person hand pass for {@link ClientHudState}.
 */
@Mixin(ItemInHandRenderer.class)
public class ItemInHandRendererMixin {
    /**
     * Only the getMainHandItem call inside tick is redirected; other places that read the main
     * hand are not affected here.
     */
    @Redirect(method = "tick", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/player/LocalPlayer;getMainHandItem()Lnet/minecraft/world/item/ItemStack;"))
    private ItemStack betterinventory$showRackToolInHand(LocalPlayer player) {
        // With the display switched off the real main hand item is shown.
        if (!BetterInventoryConfig.SHOW_TOOL_IN_HAND.get()) {
            return player.getMainHandItem();
        }

        // Read from shared client state that is set elsewhere. A null or empty value falls back to
        // the real main hand, so the hand is never shown empty just because no tool is active.
        var tool = ClientHudState.activeTool;
        return tool != null && !tool.isEmpty() ? tool : player.getMainHandItem();
    }

    /** Holds the tool display window open for the whole first-person hand pass. */
    @WrapMethod(method = "renderHandsWithItems")
    private void betterinventory$markHandPass(float partialTicks, PoseStack poseStack, MultiBufferSource.BufferSource buffer, LocalPlayer player, int combinedLight, Operation<Void> original) {
        // Raised before the original render runs, so every main hand lookup made during the pass
        // sees the window.
        ClientHudState.toolDisplayWindow = true;
        try {
            original.call(partialTicks, poseStack, buffer, player, combinedLight);
        } finally {
            // Cleared in finally, so an exception in rendering cannot leave the flag set for later
            // frames. It is set to false rather than restored to an earlier value.
            ClientHudState.toolDisplayWindow = false;
        }
    }
}
