/*
 * Makes quiver contents act as reserve ammo for the gun mod. The reported bullet count adds quiver
 * bullets to whatever the original counted, and consumption takes from quivers before the original
 * method runs. Both hooks are static and share no state; they depend on QuiverService counting and
 * taking the same bullets.
 */
package dev.galvimex.betterinventory.mixin.irons;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.galvimex.betterinventory.logic.QuiverService;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "io.redspace.irons_artifice.item.GunplayManager", remap = false)
public abstract class GunplayManagerMixin {

    /** Bullets in quivers count as part of the reserve. */
    @Inject(method = "countBullets", at = @At("RETURN"), cancellable = true, remap = false)
    private static void betterinventory$countQuiverBullets(Player player, CallbackInfoReturnable<Integer> cir) {
        // Runs at the return point, so the original total is already final; for example, 10
        // inventory bullets plus 6 in quivers reports 16.
        cir.setReturnValue(cir.getReturnValue() + QuiverService.countBullets(player));
    }

    /**
     * Draw shots from quivers first; the original consumption only covers the remainder.
     */
    @WrapMethod(method = "consumeBullets", remap = false)
    private static void betterinventory$shootFromQuiverFirst(Player player, int amount, Operation<Void> original) {
        // takeBullets returns how many it removed, so asking for 5 with 3 in quivers leaves rest =
        // 2 for the original method.
        int rest = amount - QuiverService.takeBullets(player, amount);
        // When quivers cover the whole amount, the original is never called and inventory ammo is
        // left untouched.
        if (rest > 0) {
            original.call(player, rest);
        }
    }
}
