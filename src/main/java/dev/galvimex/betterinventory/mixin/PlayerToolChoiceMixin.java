/*
 * Rewrites two player checks against a block state, dig speed and harvest permission, by passing
 * each vanilla result through PlayerHooks and returning its answer.
 */
package dev.galvimex.betterinventory.mixin;

import dev.galvimex.betterinventory.logic.PlayerHooks;

import net.minecraft.class_1657;
import net.minecraft.class_2680;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Adjusts the player's dig speed and harvest check for rack tools. All math lives in {@link
 *  PlayerHooks}. */
@Mixin(class_1657.class)
public abstract class PlayerToolChoiceMixin {

    @Inject(method = "method_7351",
            at = @At("RETURN"),
            cancellable = true)
    private void betterinventory$rackDigSpeed(class_2680 state, CallbackInfoReturnable<Float> cir) {
        class_1657 self = (class_1657) (Object) this;
        // The hooks chain: the rack-adjusted speed becomes wornToolFloor's input, so the floor is
        // applied after the rack change. Both hooks get null as their third argument.
        float speed = PlayerHooks.rackDigSpeed(self, state, null, cir.getReturnValueF());
        cir.setReturnValue(PlayerHooks.wornToolFloor(self, state, null, speed));
    }

    @Inject(method = "method_7305",
            at = @At("RETURN"),
            cancellable = true)
    private void betterinventory$rackHarvestCheck(class_2680 state, CallbackInfoReturnable<Boolean> cir) {
        // The vanilla harvest result goes in as input, and harvestCheck's answer always replaces
        // it.
        cir.setReturnValue(PlayerHooks.harvestCheck((class_1657) (Object) this, state, cir.getReturnValueZ()));
    }
}
