package dev.galvimex.betterinventory.mixin;

import dev.galvimex.betterinventory.logic.GatherService;

import net.minecraft.class_1542;
import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Server-side pickup hook: hands the touched item entity to the gathering engine and cancels
 * vanilla's pickup when the engine takes it.
 */
@Mixin(class_1542.class)
public abstract class ItemEntityPickupMixin {

    @Inject(method = "method_5694", at = @At("HEAD"), cancellable = true)
    private void betterinventory$routeToGatherHubs(class_1657 player, CallbackInfo ci) {
        class_1542 self = (class_1542) (Object) this;
        if (self.method_37908().field_9236) return;
        if (GatherService.onPickup(player, self)) ci.cancel();
    }
}
