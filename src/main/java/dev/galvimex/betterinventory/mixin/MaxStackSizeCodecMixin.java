/*
 * Replaces the codec returned for the max stack size component type with one that accepts integers
 * from 1 to 99999. A value of 100 then round-trips; 0 or 100000 fail as out of range. Any other
 * component type is left alone and keeps its own codec.
 */
package dev.galvimex.betterinventory.mixin;

import com.mojang.serialization.Codec;

import net.minecraft.core.component.DataComponents;
import net.minecraft.util.ExtraCodecs;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Gives the {@code MAX_STACK_SIZE} component a codec accepting 1..99999, so
 * stacks with a widened max stack size can be saved and loaded. Only that
 * component type is affected.
 */
@Mixin(targets = "net.minecraft.core.component.DataComponentType$Builder$SimpleType")
public abstract class MaxStackSizeCodecMixin {
    /** The wide codec, built on first use. */
    @Unique
    private static Codec<Integer> betterinventory$wide;

    @Inject(method = "codec", at = @At("HEAD"), cancellable = true)
    private void betterinventory$widenMaxStackSize(CallbackInfoReturnable<Codec<?>> cir) {
        // Compared by identity against the registered component, so only that one instance takes
        // the wide range.
        if ((Object) this != DataComponents.MAX_STACK_SIZE) {
            return;
        }
        Codec<Integer> wide = betterinventory$wide;
        if (wide == null) {
            // Built lazily the first time it is needed, then reused by later calls.
            betterinventory$wide = wide = ExtraCodecs.intRange(1, 99999);
        }
        cir.setReturnValue(wide);
    }
}
