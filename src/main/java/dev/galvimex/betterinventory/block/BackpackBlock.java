/*
 * Places a backpack as a block whose item form is kept in a block entity, and hands that stack
 * back when the block is broken or middle-clicked. On placement the held backpack's level becomes
 * the TIER state, clamped to 1..5, and the front turns toward the placer. The FACING axis then
 * picks one of two hitboxes. Using the block with an empty hand opens a menu on the block entity,
 * on the server only, when the config allows it. Comparator output, drops and the clone item all
 * read the block entity, because the block state holds no contents.
 */
package dev.galvimex.betterinventory.block;

import com.mojang.serialization.MapCodec;

import dev.galvimex.betterinventory.BetterInventoryConfig;
import dev.galvimex.betterinventory.item.BackpackItem;
import dev.galvimex.betterinventory.menu.BackpackMenu;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Placed backpack block. Breaking it returns the stored backpack ItemStack, so everything the
 * stack carries survives; the backpack's tier is kept in the block state.
 */
public class BackpackBlock extends BaseEntityBlock {
    public static final MapCodec<BackpackBlock> CODEC = simpleCodec(BackpackBlock::new);
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    /**
     * Allowed values are 1 to 5, and getStateForPlacement clamps the item's level into this range
     * before setting it.
     */
    public static final IntegerProperty TIER = IntegerProperty.create("tier", 1, 5);

    // Geometry by facing axis.
    private static final VoxelShape SHAPE_NS = Shapes.box(0.1875, 0.0, 0.28125, 0.8125, 0.625, 0.71875);
    /**
     * Same box as SHAPE_NS with x and z swapped: 10/16 tall, 10/16 wide and 7/16 deep, used when
     * the block faces east or west.
     */
    private static final VoxelShape SHAPE_EW = Shapes.box(0.28125, 0.0, 0.1875, 0.71875, 0.625, 0.8125);

    public BackpackBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Default state faces north at tier 1; both properties are registered in
        // createBlockStateDefinition, which setValue needs.
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH).setValue(TIER, 1));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, TIER);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Any held item that is not a BackpackItem falls back to level 1. Example: a level 7 item
        // is stored as tier 5 and a level 0 item as tier 1. The facing is opposite the placer's
        // look, so the front faces them.
        int level = context.getItemInHand().getItem() instanceof BackpackItem item ? item.level() : 1;
        return this.defaultBlockState()
                .setValue(FACING, context.getHorizontalDirection().getOpposite())
                .setValue(TIER, Math.min(5, Math.max(1, level)));
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        Direction facing = state.getValue(FACING);
        // North and south (Z axis) use SHAPE_NS and east and west use SHAPE_EW, so the 10/16 side
        // always lies across the facing direction.
        return facing.getAxis() == Direction.Axis.Z ? SHAPE_NS : SHAPE_EW;
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BackpackBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hit) {
        // When the config disables opening, PASS lets the click fall through instead of consuming
        // it.
        if (!BetterInventoryConfig.BACKPACK_OPENABLE.get()) {
            return InteractionResult.PASS;
        }
        // Only the server opens the menu. sidedSuccess below returns SUCCESS on the client and
        // CONSUME on the server, so the client does not wait for the server to confirm the click.
        if (player instanceof ServerPlayer serverPlayer
                && level.getBlockEntity(pos) instanceof BackpackBlockEntity be) {
            BackpackMenu.openBlock(serverPlayer, be);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected boolean hasAnalogOutputSignal(BlockState state) {
        return true;
    }

    /** A comparator reads how full the exposed pages are (0 while hoppers are shut out). */
    @Override
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
        // Gives 0 when the block entity is missing or of another type.
        return level.getBlockEntity(pos) instanceof BackpackBlockEntity backpack ? backpack.items().comparatorSignal() : 0;
    }

    @Override
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        BlockEntity be = params.getOptionalParameter(LootContextParams.BLOCK_ENTITY);
        // An empty stored stack drops nothing at all, not even a bare block item. Returning a copy
        // keeps the dropped item apart from the block entity's own stack.
        if (be instanceof BackpackBlockEntity backpack && !backpack.stored().isEmpty()) {
            return List.of(backpack.stored().copy()); // the whole backpack stack, preserving stored state
        }
        return List.of();
    }

    @Override
    public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state) {
        // Middle-click returns the stored backpack, not a bare placeholder block.
        if (level.getBlockEntity(pos) instanceof BackpackBlockEntity backpack && !backpack.stored().isEmpty()) {
            return backpack.stored().copy();
        }
        // With no stored stack, falls back to the default clone item for this block.
        return super.getCloneItemStack(level, pos, state);
    }
}
