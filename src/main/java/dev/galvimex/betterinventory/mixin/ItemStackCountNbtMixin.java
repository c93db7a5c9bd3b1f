package dev.galvimex.betterinventory.mixin;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Extends vanilla's {@code ItemStack} NBT reader/writer so the {@code Count}
 * field is not squeezed through a single byte. Vanilla reads and writes
 * {@code Count} as a signed byte, so values above 127 wrap.
 *
 * <p>The wide count is stored as an int only when the value does not fit a
 * byte, so ordinary stacks round-trip identically to vanilla. An int
 * {@code Count} is legal NBT and reads back through
 * {@link CompoundTag#getInt}.
 */
@Mixin(ItemStack.class)
public abstract class ItemStackCountNbtMixin {

    @Shadow
    private int f_41587_;

    /**
     * Read side: after the loader constructor has run, an int-typed
     * {@code Count} (tag type 3) replaces the count it read.
     */
    @Inject(method = "<init>(Lnet/minecraft/nbt/CompoundTag;)V", at = @At("TAIL"))
    private void betterinventory$readWideCount(CompoundTag tag, CallbackInfo ci) {
        // Runs after the constructor's own byte read, so the int wins. A byte-typed Count leaves
        // the vanilla value alone.
        if (tag.m_128425_("Count", 3)) {
            f_41587_ = tag.m_128451_("Count");
        }
    }

    /**
     * Write side: vanilla has already filled {@code tag} with a byte
     * {@code Count}; overwrite it with an int only when that byte would lie.
     */
    @Inject(method = "save", at = @At("RETURN"))
    private void betterinventory$writeWideCount(CompoundTag tag, CallbackInfoReturnable<CompoundTag> cir) {
        // Counts of 127 or below keep vanilla's byte. Negative counts are never widened.
        if (f_41587_ > Byte.MAX_VALUE) {
            tag.m_128405_("Count", f_41587_);
        }
    }
}
