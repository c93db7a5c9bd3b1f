// Stand-in of the host (Minecraft 1.21.1 net.minecraft.server.level): how a server player breaks and uses blocks in its game mode.
package net.minecraft.server.level;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * Tracks the game mode and breaks or uses blocks with fewer checks than the real class: no reach
 * check, no block-update packets and no sequence acknowledgement, and the face and sequence
 * arguments are ignored.
 */
public class ServerPlayerGameMode {
    protected ServerLevel level;
    protected final ServerPlayer player;
    private GameType gameModeForPlayer = GameType.DEFAULT_MODE;
    @Nullable
    private GameType previousGameModeForPlayer;
    private boolean isDestroyingBlock;
    private int destroyProgressStart;
    private BlockPos destroyPos = BlockPos.ZERO;
    private int gameTicks;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
        this.level = player.serverLevel();
    }

    public boolean changeGameModeForPlayer(GameType gameMode) {
        if (gameMode == gameModeForPlayer) {
            return false;
        }
        setGameModeForPlayer(gameMode, gameModeForPlayer);
        return true;
    }

    protected void setGameModeForPlayer(GameType gameMode, @Nullable GameType previous) {
        previousGameModeForPlayer = previous;
        gameModeForPlayer = gameMode;
        gameMode.updatePlayerAbilities(player.getAbilities());
        player.onUpdateAbilities();
    }

    public GameType getGameModeForPlayer() {
        return gameModeForPlayer;
    }

    @Nullable
    public GameType getPreviousGameModeForPlayer() {
        return previousGameModeForPlayer;
    }

    public boolean isSurvival() {
        return gameModeForPlayer.isSurvival();
    }

    public boolean isCreative() {
        return gameModeForPlayer.isCreative();
    }

    public void setLevel(ServerLevel level) {
        this.level = level;
    }

    public boolean isDestroying() {
        return isDestroyingBlock;
    }

    /**
     * Only counts ticks, whereas the real tick also advances a break in progress, so here a slow
     * break completes only on STOP_DESTROY_BLOCK.
     */
    public void tick() {
        gameTicks++;
    }

    public void handleBlockBreakAction(BlockPos pos, ServerboundPlayerActionPacket.Action action, Direction face,
                                       int maxBuildHeight, int sequence) {
        if (pos.getY() >= maxBuildHeight) {
            return;
        }
        if (action == ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK) {
            // Only spectators stop here; unlike the real class, adventure players may break any
            // block whatever they hold.
            if (gameModeForPlayer.isBlockPlacingRestricted() && gameModeForPlayer != GameType.ADVENTURE) {
                return;
            }
            if (isCreative()) {
                destroyBlock(pos);
                return;
            }
            destroyProgressStart = gameTicks;
            BlockState state = level.getBlockState(pos);
            float progress = state.isAir() ? 0.0F : state.getDestroyProgress(player, level, pos);
            if (!state.isAir() && progress >= 1.0F) {
                destroyBlock(pos);
            } else {
                isDestroyingBlock = true;
                destroyPos = pos.immutable();
            }
        } else if (action == ServerboundPlayerActionPacket.Action.STOP_DESTROY_BLOCK) {
            if (isDestroyingBlock && pos.equals(destroyPos)) {
                int ticks = gameTicks - destroyProgressStart;
                BlockState state = level.getBlockState(pos);
                if (!state.isAir() && state.getDestroyProgress(player, level, pos) * (ticks + 1) >= 0.7F) {
                    isDestroyingBlock = false;
                    destroyBlock(pos);
                }
            }
        } else if (action == ServerboundPlayerActionPacket.Action.ABORT_DESTROY_BLOCK) {
            isDestroyingBlock = false;
        }
    }

    /** Breaks the block with the player's main hand: BreakEvent, tool wear, HarvestCheck, drops. */
    public boolean destroyBlock(BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        if (NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player)).isCanceled()) {
            return false;
        }
        BlockEntity blockEntity = level.getBlockEntity(pos);
        Block block = state.getBlock();
        BlockState destroyed = block.playerWillDestroy(level, pos, state, player);
        // The real method also refuses when the held item cannot attack blocks.
        if (isCreative()) {
            level.removeBlock(pos, false);
            return true;
        }
        ItemStack tool = player.getMainHandItem();
        ItemStack used = tool.copy();
        boolean canHarvest = destroyed.canHarvestBlock(level, pos, player);
        tool.mineBlock(level, destroyed, pos, player);
        boolean removed = level.removeBlock(pos, false);
        if (removed && canHarvest) {
            block.playerDestroy(level, player, pos, destroyed, blockEntity, used);
        }
        return removed;
    }

    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand,
                                       BlockHitResult hit) {
        BlockPos pos = hit.getBlockPos();
        BlockState state = level.getBlockState(pos);
        if (gameModeForPlayer == GameType.SPECTATOR) {
            return state.getMenuProvider(level, pos) != null && player.openMenu(state.getMenuProvider(level, pos)).isPresent()
                    ? InteractionResult.SUCCESS : InteractionResult.PASS;
        }
        boolean skipBlock = player.isSecondaryUseActive() && (!player.getMainHandItem().isEmpty() || !player.getOffhandItem().isEmpty());
        if (!skipBlock) {
            ItemInteractionResult withItem = state.useItemOn(player.getItemInHand(hand), level, player, hand, hit);
            if (withItem.consumesAction()) {
                return withItem.result();
            }
            if (withItem == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND) {
                InteractionResult result = state.useWithoutItem(level, player, hit);
                if (result.consumesAction()) {
                    return result;
                }
            }
        }
        // then the held item's own use on the block (placing, for instance)
        if (!stack.isEmpty()) {
            // The real method skips items on cooldown and, in creative, restores the stack's count
            // afterwards.
            return stack.useOn(new UseOnContext(player, hand, hit));
        }
        return InteractionResult.PASS;
    }
}
