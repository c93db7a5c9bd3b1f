package dev.galvimex.betterinventory.mixin;

import dev.galvimex.betterinventory.logic.StackUpgradeService;

import net.minecraft.class_1263;
import net.minecraft.class_1735;
import net.minecraft.class_1799;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1735.class)
public abstract class SlotStackSizeMixin {
    /**
     * The container behind this slot, passed in to look up the owner's effective limit.
     */
    @Shadow @Final public class_1263 field_7871;

    @Shadow public abstract int method_7675();

    /** Clamp any slot insert to the owner's effective cap. */
    @Inject(method = "method_7676(Lnet/minecraft/class_1799;)I", at = @At("HEAD"), cancellable = true)
    private void betterinventory$clampToOwner(class_1799 stack, CallbackInfoReturnable<Integer> cir) {
        int slotMax = method_7675();
        int effective = StackUpgradeService.effectiveMax(this.field_7871, stack);
        // The lower of the slot's own limit and the owner's effective limit wins.
        cir.setReturnValue(Math.min(slotMax, effective));
    }
}
