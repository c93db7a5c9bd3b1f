/*
 * Stops the mouse from being grabbed while either the self-test or the dev screenshot system
 * property is true, and logs this only once.
 */
package dev.galvimex.betterinventory.mixin;

import com.mojang.logging.LogUtils;

import net.minecraft.client.MouseHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * When the self-test or dev screenshot system property is set, the mouse is
 * never grabbed and the cursor stays free.
 */
@Mixin(MouseHandler.class)
public abstract class MouseGrabGuardMixin {
    /**
     * Static, so the log line appears once per run however many times a grab is attempted.
     */
    @Unique
    private static boolean betterinventory$logged;

    @Inject(method = "grabMouse", at = @At("HEAD"), cancellable = true)
    private void betterinventory$keepMouseFree(CallbackInfo ci) {
        // Boolean.getBoolean reads the system property on every call. The guard therefore applies
        // only when a property is set to the text true, ignoring case, and follows changes made
        // while the game runs.
        if (Boolean.getBoolean("betterinventory.selftest") || Boolean.getBoolean("betterinventory.devshots")) {
            if (!betterinventory$logged) {
                betterinventory$logged = true;
                LogUtils.getLogger().info("[BI selftest] mouse grab skipped: the test run leaves the cursor free");
            }
            ci.cancel();
        }
    }
}
