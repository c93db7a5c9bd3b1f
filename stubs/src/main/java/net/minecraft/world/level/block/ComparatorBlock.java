// Stand-in of the host (Minecraft 1.21.1 net.minecraft.world.level.block): reads the analog signal of the block behind it and powers the block in front (a lamp here).
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.ComparatorMode;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class ComparatorBlock extends Block {
    public static final MapCodec<ComparatorBlock> CODEC = simpleCodec(ComparatorBlock::new);
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final EnumProperty<ComparatorMode> MODE = BlockStateProperties.MODE_COMPARATOR;
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;

    public ComparatorBlock(Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH).setValue(POWERED, false)
                .setValue(MODE, ComparatorMode.COMPARE));
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, MODE, POWERED);
    }

    /** The signal read from the block the comparator faces away from (its input side). */
    public int getInputSignal(Level level, BlockPos pos, BlockState state) {
        BlockPos input = pos.relative(state.getValue(FACING));
        BlockState source = level.getBlockState(input);
        // Only the adjacent block's analog output counts; Minecraft also reads through a solid
        // block and otherwise uses plain redstone power.
        return source.hasAnalogOutputSignal() ? source.getAnalogOutputSignal(level, input) : 0;
    }

    /** Re-reads the input and updates POWERED and a redstone lamp on the output side. */
    public void refresh(Level level, BlockPos pos, BlockState state) {
        // Side inputs, MODE and Minecraft's update delay are ignored.
        int signal = getInputSignal(level, pos, state);
        boolean powered = signal > 0;
        if (state.getValue(POWERED) != powered) {
            level.setBlock(pos, state.setValue(POWERED, powered), 2);
        }
        BlockPos output = pos.relative(state.getValue(FACING).getOpposite());
        BlockState target = level.getBlockState(output);
        // Only a lamp in front is switched, with no four-tick off delay.
        if (target.getBlock() instanceof RedstoneLampBlock && target.getValue(RedstoneLampBlock.LIT) != powered) {
            level.setBlock(output, target.setValue(RedstoneLampBlock.LIT, powered), 2);
        }
    }
}
