package dev.galvimex.betterinventory.mixin.stacks;

import dev.galvimex.betterinventory.logic.StackUpgradeService;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

/**
 * Lets a creative-mode inventory slot update carry an upgraded stack by
 * raising the {@code 64} count limit in {@code handleSetCreativeModeSlot}
 * to the player's stack cap when that is larger.
 *
 * <p>{@code require = 0}: if the constant is not found, the mixin degrades
 * to a no-op instead of failing the game.
 */
@Mixin(value = ServerGamePacketListenerImpl.class, priority = 900)
public abstract class CreativeSlotLimitMixin {

    @Shadow
    public ServerPlayer f_9743_;

    @ModifyConstant(
            method = "handleSetCreativeModeSlot",
            constant = @Constant(intValue = 64),
            require = 0)
    private int betterinventory$letThePlayersLimitThrough(int vanilla) {
        // The raised limit applies only where the cap exceeds 64. A smaller cap never lowers the
        // vanilla limit.
        return Math.max(vanilla, StackUpgradeService.capFor(f_9743_));
    }
}
