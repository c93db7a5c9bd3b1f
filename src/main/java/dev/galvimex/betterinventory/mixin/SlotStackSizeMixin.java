/*
 * Replaces Slot.getMaxStackSize(ItemStack) entirely. The HEAD injection always sets a return
 * value, so the vanilla body never runs. The result is the lower of the slot's stack-independent
 * cap and StackUpgradeService.effectiveMax for the slot's container and stack.
 */
package dev.galvimex.betterinventory.mixin;

import dev.galvimex.betterinventory.logic.StackUpgradeService;

import net.minecraft.world.Container;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Slot.class)
public abstract class SlotStackSizeMixin {
    /**
     * Passed with the stack to effectiveMax.
     */
    @Shadow @Final public Container container;

    @Shadow public abstract int getMaxStackSize();

    /** Clamp any slot insert to the owner's effective cap. */
    @Inject(method = "getMaxStackSize(Lnet/minecraft/world/item/ItemStack;)I", at = @At("HEAD"), cancellable = true)
    private void betterinventory$clampToOwner(ItemStack stack, CallbackInfoReturnable<Integer> cir) {
        int slotMax = getMaxStackSize();
        int effective = StackUpgradeService.effectiveMax(this.container, stack);
        // For example, a slot cap of 99 and an effective max of 64 give 64.
        cir.setReturnValue(Math.min(slotMax, effective));
    }
}
