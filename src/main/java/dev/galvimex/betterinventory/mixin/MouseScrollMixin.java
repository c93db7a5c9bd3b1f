package dev.galvimex.betterinventory.mixin;

import dev.galvimex.betterinventory.client.ClientHooks;

import net.minecraft.class_312;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Offers every wheel scroll to {@code ClientHooks.onMouseScroll} first; scrolls it doesn't
 * consume fall through to vanilla.
 */
@Mixin(value = class_312.class)
public abstract class MouseScrollMixin {

    @Inject(method = "method_1598", at = @At("HEAD"), cancellable = true)
    private void betterinventory$offhandCarouselScroll(long window, double xoffset, double yoffset, CallbackInfo ci) {
        if (ClientHooks.onMouseScroll(yoffset)) ci.cancel();
    }
}
