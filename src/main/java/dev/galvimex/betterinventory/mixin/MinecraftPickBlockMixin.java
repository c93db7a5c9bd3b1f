/*
 * Calls ClientHooks.onPickBlock at the start of every method_1511 invocation; the injection is not
 * cancellable, so the vanilla body still runs after it.
 */
package dev.galvimex.betterinventory.mixin;

import dev.galvimex.betterinventory.client.ClientHooks;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Notifies the client hooks before vanilla's pick block runs.
 */
@Mixin(class_310.class)
public abstract class MinecraftPickBlockMixin {

    @Inject(method = "method_1511", at = @At("HEAD"))
    private void betterinventory$fromStorage(CallbackInfo ci) {
        ClientHooks.onPickBlock();
    }
}
