// Stand-in of the host (Minecraft 1.21.1): an item that places a block.
package net.minecraft.world.item;

import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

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
