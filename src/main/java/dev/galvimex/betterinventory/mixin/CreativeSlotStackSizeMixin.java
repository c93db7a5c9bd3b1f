/*
 * Redirects the read of the stack from a creative-mode set-slot packet inside
 * handleSetCreativeModeSlot, so the handler continues with at most StackUpgradeService.limitFor
 * this player and stack. An oversized request is cut down, and the client's remembered copy of the
 * target slot is reset.
 */
package dev.galvimex.betterinventory.mixin;

import dev.galvimex.betterinventory.logic.StackUpgradeService;

import net.minecraft.network.protocol.game.ServerboundSetCreativeModeSlotPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(ServerGamePacketListenerImpl.class)
public abstract class CreativeSlotStackSizeMixin {
    @Shadow public ServerPlayer player;

    /** Clamp a creative set-slot packet to the player's limit, clearing the target slot when it is over. */
    @Redirect(method = "handleSetCreativeModeSlot", at = @At(value = "INVOKE", target = "Lnet/minecraft/network/protocol/game/ServerboundSetCreativeModeSlotPacket;itemStack()Lnet/minecraft/world/item/ItemStack;"))
    private ItemStack betterinventory$clampToPlayerLimit(ServerboundSetCreativeModeSlotPacket packet) {
        ItemStack stack = packet.itemStack();
        // The limit is looked up on each packet, so it follows the player's current state.
        int max = StackUpgradeService.limitFor(player, stack);
        if (stack.getCount() <= max) {
            return stack;
        }
        int slot = packet.slotNum();
        // slotNum arrives from the client, so it is bounds-checked against the inventory menu. Out
        // of range skips the reset, but the clamp still applies.
        if (slot >= 0 && slot < player.inventoryMenu.slots.size()) {
            // Clearing the remote copy makes the next sync send the slot's real contents rather
            // than the oversized stack the client shows.
            player.inventoryMenu.setRemoteSlot(slot, ItemStack.EMPTY);
        }
        // For example, a 300-count request with a limit of 128 continues as a new 128-count copy.
        return stack.copyWithCount(max);
    }
}
