/*
 * Runs the server's block-breaking actions with a tool chosen by ToolService for the target
 * position. LockedTool holds that tool as the main hand for the length of each wrapped call. Both
 * the dig action handler and the final destroyBlock are wrapped, so the tool can apply at every
 * step of a break. A destroy that uses a tool other than the selected stack also marks the
 * player's loadout as dirty.
 */
package dev.galvimex.betterinventory.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.galvimex.betterinventory.logic.LockedTool;
import dev.galvimex.betterinventory.logic.ToolService;
import dev.galvimex.betterinventory.registry.ModAttachments;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

/**
 * Server-side block breaking runs with the rack tool chosen by
 * {@link ToolService} locked into the main hand through {@link LockedTool}.
 */
@Mixin(ServerPlayerGameMode.class)
public class ServerPlayerGameModeMixin {
    /**
     * The player this game mode belongs to, used for choosing the tool and for locking it in.
     */
    @Shadow
    @Final
    protected ServerPlayer player;

    /** Digging actions run with the rack tool for the targeted block. */
    @WrapMethod(method = "handleBlockBreakAction")
    private void betterinventory$useRackToolWhileDigging(BlockPos pos, ServerboundPlayerActionPacket.Action action, Direction face, int maxBuildHeight, int sequence, Operation<Void> original) {
        // The tool is chosen again on every action, with an empty stack as the third argument.
        ItemStack tool = ToolService.toolForDestroy(player, pos, ItemStack.EMPTY);
        // LockedTool.breaking takes a value-returning callback; this wrapped method returns void,
        // so the callback returns null.
        LockedTool.breaking(player, tool, () -> {
            original.call(pos, action, face, maxBuildHeight, sequence);
            return null;
        });
    }

    /**
     * The completing break runs with the rack tool too; when that tool is not the
     * selected item, the loadout is marked dirty.
     */
    @WrapMethod(method = "destroyBlock")
    private boolean betterinventory$useRackTool(BlockPos pos, Operation<Boolean> original) {
        ItemStack tool = ToolService.toolForDestroy(player, pos, ItemStack.EMPTY);
        // Compared by identity with the selected stack. Any non-empty tool that is a different
        // object from the selected stack counts, even if the two are equal in content.
        if (!tool.isEmpty() && tool != player.getInventory().getSelected()) {
            // Only a loadout attachment that already exists is marked; if there is none, nothing
            // is created.
            player.getExistingData(ModAttachments.LOADOUT).ifPresent(loadout -> loadout.dirty = true);
        }
        // The result of the original destroyBlock is passed back through LockedTool.breaking.
        return LockedTool.breaking(player, tool, () -> original.call(pos));
    }
}
