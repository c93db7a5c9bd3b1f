// Stand-in of the host (Minecraft 1.21.1): an item that places a block.
package net.minecraft.world.item;

import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    @Nullable
    private Block block;
    @Nullable
    private final ResourceLocation blockId;
    private final boolean ownName;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        this.blockId = null;
        this.ownName = false;
    }

    /** Stand-in: a vanilla block item whose block is looked up by id on first use. */
    BlockItem(ResourceLocation blockId, Properties properties) {
        this(blockId, properties, false);
    }

    BlockItem(ResourceLocation blockId, Properties properties, boolean ownName) {
        super(properties);
        this.blockId = blockId;
        this.ownName = ownName;
    }

    public Block getBlock() {
        if (block == null) {
            block = BuiltInRegistries.BLOCK.get(blockId);
        }
        return block;
    }

    /** The use key at a block: the item's block goes where it is placed (a block the stand-in lacks places nothing). */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        return place(new BlockPlaceContext(context));
    }

    public InteractionResult place(BlockPlaceContext context) {
        if (getBlock().defaultBlockState().isAir() || !context.canPlace()) {
            return InteractionResult.FAIL;
        }
        BlockState state = getBlock().getStateForPlacement(context);
        if (state == null || !context.getLevel().setBlock(context.getClickedPos(), state, Block.UPDATE_ALL)) {
            return InteractionResult.FAIL;
        }
        ItemStack stack = context.getItemInHand();
        state.getBlock().setPlacedBy(context.getLevel(), context.getClickedPos(), state, context.getPlayer(), stack);
        stack.consume(1, context.getPlayer());
        return InteractionResult.sidedSuccess(context.getLevel().isClientSide);
    }

    public void registerBlocks(Map<Block, Item> map, Item item) {
        map.put(getBlock(), item);
    }

    @Override
    public String getDescriptionId() {
        // an item whose block is not in the stand-in keeps the item's own name
        if (ownName || (blockId != null && !BuiltInRegistries.BLOCK.containsKey(blockId))) {
            return getOrCreateDescriptionId();
        }
        return getBlock().getDescriptionId();
    }
}
