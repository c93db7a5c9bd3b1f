/*
 * Hooks the start of class_3222.method_14247 so PlayerHooks.onContainerClose runs for that player
 * before the original body.
 */
package dev.galvimex.betterinventory.mixin;

import dev.galvimex.betterinventory.logic.PlayerHooks;

import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3222.class)
public abstract class ServerPlayerCloseMixin {
    @Inject(method = "method_14247", at = @At("HEAD"))
    private void betterinventory$emptyTrash(CallbackInfo ci) {
        // The cast through Object lets this mixin class refer to itself as the class_3222 it is
        // applied to.
        PlayerHooks.onContainerClose((class_3222) (Object) this);
    }
}
