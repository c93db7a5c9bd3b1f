package dev.galvimex.betterinventory.mixin;

import dev.galvimex.betterinventory.client.ClientHooks;

import net.minecraft.class_310;
import net.minecraft.class_437;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Pushes every non-null screen opening past the client hooks, which may take it over and cancel
 * vanilla's opening (see {@link ClientHooks#onScreenOpening}).
 */
@Mixin(value = class_310.class)
public abstract class MinecraftScreenMixin {

    @Inject(method = "method_1507", at = @At("HEAD"), cancellable = true)
    private void betterinventory$replaceInventoryScreen(@Nullable class_437 screen, CallbackInfo ci) {
        if (screen != null && ClientHooks.onScreenOpening(screen)) ci.cancel();
    }
}
