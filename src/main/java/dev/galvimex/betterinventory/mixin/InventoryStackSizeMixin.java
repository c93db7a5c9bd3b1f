package dev.galvimex.betterinventory.mixin;

import dev.galvimex.betterinventory.logic.StackUpgradeService;

import net.minecraft.class_1263;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1799;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(class_1661.class)
public abstract class InventoryStackSizeMixin implements class_1263 {
    /**
     * The inventory owner whose upgrades decide the caps.
     */
    @Shadow @Final public class_1657 field_7546;

    /** Container-wide cap for the owning player. */
    @Override
    public int method_5444() {
        // Applies to the whole container regardless of which stack is asked about.
        return StackUpgradeService.capFor(field_7546);
    }

    /** Per-stack limit: the player's limit for that stack, never above the stack's own max. */
    public int method_58350(class_1799 stack) {
        // The minimum keeps the result within what the stack itself allows.
        return Math.min(StackUpgradeService.limitFor(field_7546, stack), stack.method_7914());
    }
}
