package dev.galvimex.betterinventory.mixin;

import dev.galvimex.betterinventory.logic.StackUpgradeService;

import net.minecraft.class_1799;
import net.minecraft.class_2873;
import net.minecraft.class_3222;
import net.minecraft.class_3244;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Runs server-side on creative inventory packets, where the client supplies the stack and its
 * count.
 */
@Mixin(class_3244.class)
public abstract class CreativeSlotStackSizeMixin {
    @Shadow public class_3222 field_14140;

    /** Clamp a creative set-slot packet to the player's limit, clearing the target slot when it is over. */
    @Redirect(method = "method_12070", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_2873;comp_2610()Lnet/minecraft/class_1799;"))
    private class_1799 betterinventory$clampToPlayerLimit(class_2873 packet) {
        class_1799 stack = packet.comp_2610();
        int max = StackUpgradeService.limitFor(field_14140, stack);
        // Stacks within the player's limit are returned untouched.
        if (stack.method_7947() <= max) {
            return stack;
        }
        // The slot index comes from the packet, so it is bounds-checked against the menu's slot
        // list before clearing; out-of-range indices skip the clear.
        int slot = packet.comp_2609();
        if (slot >= 0 && slot < field_14140.field_7498.field_7761.size()) {
            field_14140.field_7498.method_34245(slot, class_1799.field_8037);
        }
        // The returned copy carries max as its count, for example a 200-count stack with a limit
        // of 128 yields 128.
        return stack.method_46651(max);
    }
}
