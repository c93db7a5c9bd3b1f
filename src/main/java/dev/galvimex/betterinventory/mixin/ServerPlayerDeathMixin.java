package dev.galvimex.betterinventory.mixin;

import dev.galvimex.betterinventory.logic.PlayerHooks;

import net.minecraft.class_1282;
import net.minecraft.class_1945;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Handles the loadout on death. HEAD runs {@link PlayerHooks#onDeath} before vanilla's drops;
 *  TAIL then spawns the loadout items collected by {@link PlayerHooks#collectDrops} into the
 *  player's level. */
@Mixin(class_3222.class)
public abstract class ServerPlayerDeathMixin {

    @Inject(method = "method_6078", at = @At("HEAD"))
    private void betterinventory$resetTabBeforeDrops(class_1282 source, CallbackInfo ci) {
        PlayerHooks.onDeath((class_3222) (Object) this);
    }

    @Inject(method = "method_6078", at = @At("TAIL"))
    private void betterinventory$dropLoadout(class_1282 source, CallbackInfo ci) {
        class_3222 self = (class_3222) (Object) this;
        PlayerHooks.collectDrops(self, ((class_1945) self.method_37908())::method_8649);
    }
}
