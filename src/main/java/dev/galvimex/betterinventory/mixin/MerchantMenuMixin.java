package dev.galvimex.betterinventory.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.galvimex.betterinventory.logic.StackUpgradeService;

import net.minecraft.class_1728;
import net.minecraft.class_1799;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Trade payment slots should hold no more than vanilla amounts, even when the player's limit is
 * higher.
 */
@Mixin(class_1728.class)
public abstract class MerchantMenuMixin {
    /**
     * Filling a trade payment slot caps an ordinary payload at its original max stack size.
     */
    @WrapOperation(method = "method_20214", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1799;method_7914()I"))
    private int betterinventory$ordinaryStackInPaymentSlot(class_1799 stack, Operation<Integer> original) {
        // The minimum can only lower the value, so the payment fill never exceeds the original max
        // stack size.
        return Math.min(original.call(stack), StackUpgradeService.originalMax(stack));
    }
}
