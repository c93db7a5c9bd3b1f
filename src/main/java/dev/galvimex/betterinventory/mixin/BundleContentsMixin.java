/*
 * Wraps the max-stack-size lookup made inside BundleContents.getWeight, so a stack's weight in a
 * bundle is reckoned against no more than StackUpgradeService.originalMax for that stack, even
 * where the live limit is raised.
 */
package dev.galvimex.betterinventory.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.galvimex.betterinventory.logic.StackUpgradeService;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.BundleContents;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(BundleContents.class)
public abstract class BundleContentsMixin {
    /**
     * Bundle insertion caps an ordinary payload at its original max stack size.
     */
    @WrapOperation(method = "getWeight", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/item/ItemStack;getMaxStackSize()I"))
    private static int betterinventory$ordinaryStackFillsABundle(ItemStack stack, Operation<Integer> original) {
        // The smaller value wins. If the wrapped call reports 256 and originalMax gives 64, the
        // weight uses 64, while a stack already reporting 16 keeps 16.
        return Math.min(original.call(stack), StackUpgradeService.originalMax(stack));
    }
}
