package dev.galvimex.betterinventory.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.galvimex.betterinventory.logic.StackUpgradeService;

import net.minecraft.class_1799;
import net.minecraft.class_9276;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Wraps the max-stack-size read used during insertion, so upgraded limits never let a bundle hold
 * more of a stack than vanilla would.
 */
@Mixin(class_9276.class)
public abstract class BundleContentsMixin {
    /**
     * Bundle insertion caps an ordinary payload at its original max stack size.
     */
    @WrapOperation(method = "method_57423", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1799;method_7914()I"))
    private static int betterinventory$ordinaryStackFillsABundle(class_1799 stack, Operation<Integer> original) {
        // Taking the minimum means the wrapper can only lower the value; an unmodified stack
        // passes through unchanged.
        return Math.min(original.call(stack), StackUpgradeService.originalMax(stack));
    }
}
