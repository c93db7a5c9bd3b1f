/*
 * Surrounds some drawing calls in method_55805, and the bodies of method_56136 and method_55800,
 * with a 12-pixel upward translation that is applied only while BetterInventoryHud.backRowShown
 * holds. betterinventory$lift returns whether it changed anything, and betterinventory$setDown
 * undoes the change only on true. The layer hooks are split across HEAD and RETURN, so a field
 * carries that flag between them.
 */
package dev.galvimex.betterinventory.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.galvimex.betterinventory.client.hud.BetterInventoryHud;

import net.minecraft.class_1316;
import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Two things on one layer. First draws the backpack row before the vanilla hotbar, so it sits
 * behind it.
 *
 * <p>Second lifts the hotbar elements and the layers {@code method_56136} and
 * {@code method_55800} by 12 pixels while the backpack row shows.
 */
@Mixin(class_329.class)
public abstract class GuiSecondHotbarMixin {

    /**
     * Holds the HEAD result of a layer hook until its RETURN hook, and is reset to false after
     * each RETURN.
     */
    @Unique
    private boolean betterinventory$layerLifted;

    @Inject(method = "method_1759", at = @At("HEAD"))
    private void betterinventory$secondHotbarBehind(class_332 context, class_9779 deltaTracker, CallbackInfo ci) {
        BetterInventoryHud.renderSecondHotbar(context, deltaTracker);
    }

    /**
     * One wrapper serves all three calls because each takes only the instance and the drawing
     * context; the other targets pass extra arguments, so they get their own wrappers.
     */
    @WrapOperation(method = "method_55805", at = {
            @At(value = "INVOKE", target = "Lnet/minecraft/class_329;method_1760(Lnet/minecraft/class_332;)V"),
            @At(value = "INVOKE", target = "Lnet/minecraft/class_329;method_1741(Lnet/minecraft/class_332;)V"),
            @At(value = "INVOKE", target = "Lnet/minecraft/class_329;method_1749(Lnet/minecraft/class_332;)V")
    })
    private void betterinventory$liftBars(class_329 instance, class_332 context, Operation<Void> original) {
        // The flag is kept rather than checked again after the call, so the state is restored
        // exactly when it was changed, even if backRowShown flips during the draw.
        boolean lifted = betterinventory$lift(context);
        original.call(instance, context);
        betterinventory$setDown(context, lifted);
    }

    @WrapOperation(method = "method_55805", at = {
            @At(value = "INVOKE", target = "Lnet/minecraft/class_329;method_1754(Lnet/minecraft/class_332;I)V")
    })
    private void betterinventory$liftExperienceBar(class_329 instance, class_332 graphics, int x, Operation<Void> original) {
        boolean lifted = betterinventory$lift(graphics);
        original.call(instance, graphics, x);
        betterinventory$setDown(graphics, lifted);
    }

    @WrapOperation(method = "method_55805", at = {
            @At(value = "INVOKE", target = "Lnet/minecraft/class_329;method_1752(Lnet/minecraft/class_1316;Lnet/minecraft/class_332;I)V")
    })
    private void betterinventory$liftJumpMeter(class_329 instance, class_1316 playerJumpableMount, class_332 context, int x, Operation<Void> original) {
        boolean lifted = betterinventory$lift(context);
        original.call(instance, playerJumpableMount, context, x);
        betterinventory$setDown(context, lifted);
    }

    @Inject(method = { "method_56136", "method_55800" }, at = @At("HEAD"))
    private void betterinventory$liftLayer(class_332 context, class_9779 deltaTracker, CallbackInfo ci) {
        this.betterinventory$layerLifted = betterinventory$lift(context);
    }

    @Inject(method = { "method_56136", "method_55800" }, at = @At("RETURN"))
    private void betterinventory$setLayerDown(class_332 context, class_9779 deltaTracker, CallbackInfo ci) {
        betterinventory$setDown(context, this.betterinventory$layerLifted);
        // Cleared so that a result from one layer call cannot reach a later one.
        this.betterinventory$layerLifted = false;
    }

    @Unique
    private static boolean betterinventory$lift(class_332 context) {
        // With the row hidden nothing is changed, and false tells the caller to skip method_22909.
        if (!BetterInventoryHud.backRowShown(class_310.method_1551())) return false;
        context.method_51448().method_22903();
        // A negative y offset moves drawing up the screen, which gives the 12-pixel lift.
        context.method_51448().method_46416(0.0F, -12.0F, 0.0F);
        return true;
    }

    @Unique
    private static void betterinventory$setDown(class_332 context, boolean lifted) {
        // Pairs with the method_22903 call in betterinventory$lift, so the translation ends with
        // the wrapped call.
        if (lifted) context.method_51448().method_22909();
    }
}
