/*
 * Replaces the limitSize call inside setItem for several block-entity and simple containers. A
 * stack above the limit is left as is when StackUpgradeService.keepsWhole accepts it for that
 * container. Unlike the cart and boat wrapper, nothing is restored afterwards; the cut is simply
 * never made.
 */
package dev.galvimex.betterinventory.mixin.stacks;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.galvimex.betterinventory.logic.StackUpgradeService;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.MerchantContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.HopperBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Skips setItem's size limit for a stack over the limit that the container
 * keeps whole as an upgraded stack.
 */
@Mixin({BaseContainerBlockEntity.class, HopperBlockEntity.class, AbstractFurnaceBlockEntity.class,
        SimpleContainer.class, MerchantContainer.class})
public abstract class ContainerWriteMixin {

    @WrapOperation(method = "setItem", at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/world/item/ItemStack;limitSize(I)V"))
    private void betterinventory$keepUpgradedStackWhole(ItemStack stack, int limit, Operation<Void> original) {
        Container container = (Container) this;
        // The original cut still runs when the stack already fits or is not kept whole. For
        // example, with limit 64 and count 100, the cut is skipped only if keepsWhole(container,
        // stack, 100) is true. Checking the count first avoids asking the service about stacks
        // that fit.
        if (stack.getCount() <= limit || !StackUpgradeService.keepsWhole(container, stack, stack.getCount())) {
            original.call(stack, limit);
        }
    }
}
