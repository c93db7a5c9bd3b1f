package dev.galvimex.betterinventory.mixin;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/**
 * Widens the {@code count} field of vanilla's {@code ItemStack} codec, which
 * saves an item into NBT and reads it back, so a stack above 99 is not refused.
 * Vanilla builds that field with {@code ExtraCodecs.intRange(1, 99)}.
 *
 * <p>The range's top becomes 99999, the same limit the max stack size
 * component gets, so a stack of 150 in a player slot or of 300 in a chest saves
 * and loads whole. The count is written as an int either way, so ordinary
 * stacks round-trip identically to vanilla.
 */
@Mixin(ItemStack.class)
public abstract class ItemStackCountNbtMixin {

    /**
     * The codec is built in the static initializer, its field list in one of
     * the initializer's lambdas; the range codec whose top is 99 is the count's.
     */
    @ModifyArg(method = {"<clinit>", "/^lambda\\$static\\$\\d+$/"}, at = @At(value = "INVOKE",
            target = "Lnet/minecraft/util/ExtraCodecs;intRange(II)Lcom/mojang/serialization/Codec;"), index = 1)
    private static int betterinventory$widenCount(int max) {
        // Any other range built there keeps its own top.
        return max == 99 ? 99999 : max;
    }
}
