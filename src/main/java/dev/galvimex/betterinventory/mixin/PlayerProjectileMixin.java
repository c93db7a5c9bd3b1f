/*
 * Lets QuiverService override the projectile the player's lookup returns for a weapon, after the
 * player's own lookup has run.
 */
package dev.galvimex.betterinventory.mixin;

import dev.galvimex.betterinventory.logic.QuiverService;

import net.minecraft.class_1657;
import net.minecraft.class_1799;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Pulls quiver arrows when the player looks up a projectile for a weapon. */
@Mixin(class_1657.class)
public abstract class PlayerProjectileMixin {

    @Inject(method = "method_18808",
            at = @At("RETURN"),
            cancellable = true)
    private void betterinventory$quiverFirst(class_1799 shotWith, CallbackInfoReturnable<class_1799> cir) {
        // The vanilla result is passed in for QuiverService to weigh. A null reply leaves that
        // result unchanged.
        class_1799 fromQuiver = QuiverService.projectileFor(
                (class_1657) (Object) this, shotWith, cir.getReturnValue());
        if (fromQuiver != null) cir.setReturnValue(fromQuiver);
    }
}
