package dev.galvimex.betterinventory.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.DecoderException;

import net.minecraft.network.FriendlyByteBuf;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Lets {@code FriendlyByteBuf#writeItemStack} carry the entire int range as a
 * stack count instead of the vanilla signed byte, which caps networked
 * stacks at 127. Counts that already fit a byte are written unchanged, so
 * ordinary stacks stay byte-identical on the wire.
 */
@Mixin(value = FriendlyByteBuf.class, priority = 1100)
public abstract class FriendlyByteBufCountMixin {

    @Unique
    private static final int BETTERINVENTORY_WIDE_COUNT = -1;

    /**
     * On the write side the count argument is the {@code writeByte} call's;
     * wrapping that one call leaves the stack's item and NBT untouched. A
     * count outside the byte range is written as a -1 marker byte followed
     * by a VarInt. Reads modify the stored count byte and fetch the VarInt
     * when the marker is seen.
     */
    @WrapOperation(
            method = "writeItemStack",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/network/FriendlyByteBuf;writeByte(I)Lio/netty/buffer/ByteBuf;",
                    remap = false),
            remap = false)
    private ByteBuf betterinventory$writeCount(FriendlyByteBuf buf, int count, Operation<ByteBuf> original) {
        // Only 0..127 takes the single-byte path. Negative counts and counts of 128 or more both
        // use the marker.
        if (count >= 0 && count <= Byte.MAX_VALUE) {
            return original.call(buf, count);
        }
        // The marker is -1, a value no valid count in the byte range uses, so readers can tell a
        // wide count apart.
        original.call(buf, BETTERINVENTORY_WIDE_COUNT);
        // The VarInt comes straight after the marker byte. The reader must fetch it before
        // anything else is read, or the later fields shift.
        return buf.m_130130_(count);
    }

    @ModifyVariable(method = "readItem", at = @At("STORE"), ordinal = 0)
    private int betterinventory$readCount(int count) {
        // Any other byte, including other negatives, passes through as the count.
        if (count != BETTERINVENTORY_WIDE_COUNT) {
            return count;
        }
        int wide = ((FriendlyByteBuf) (Object) this).m_130242_();
        // A negative count is rejected because it can only come from the wide form.
        if (wide < 0) {
            throw new DecoderException("Invalid wide item count: " + wide);
        }
        return wide;
    }
}
