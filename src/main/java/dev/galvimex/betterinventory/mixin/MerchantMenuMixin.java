/*
 * Wraps the max-stack-size lookup made while moving items from the inventory into a merchant
 * payment slot. A payment slot is then filled to no more than StackUpgradeService.originalMax for
 * that stack.
 */
package dev.galvimex.betterinventory.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.galvimex.betterinventory.logic.StackUpgradeService;

import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(MerchantMenu.class)
public abstract class MerchantMenuMixin {
    /**
     * Filling a trade payment slot caps an ordinary payload at its original max stack size.
     */
    @WrapOperation(method = "moveFromInventoryToPaymentSlot", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/item/ItemStack;getMaxStackSize()I"))
    private int betterinventory$ordinaryStackInPaymentSlot(ItemStack stack, Operation<Integer> original) {
        // For example, 256 from the wrapped call and 64 from originalMax fill the slot with at
        // most 64, and a lower reported value is kept unchanged.
        return Math.min(original.call(stack), StackUpgradeService.originalMax(stack));
    }
}
