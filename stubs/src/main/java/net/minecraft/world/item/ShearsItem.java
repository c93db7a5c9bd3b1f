// Stand-in of the host (Minecraft 1.21.1): shears (mine wool and leaves fast).
package net.minecraft.world.item;

import java.util.List;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.component.Tool;

public class ShearsItem extends Item {
    public ShearsItem(Properties properties) {
        super(properties);
    }

    public static Tool createToolProperties() {
        // This leaves out vanilla's speed-2 rule for vines and glow lichen.
        return new Tool(List.of(
                Tool.Rule.minesAndDrops(List.of("cobweb"), 15.0F),
                Tool.Rule.overrideSpeed(BlockTags.LEAVES, 15.0F),
                Tool.Rule.overrideSpeed(BlockTags.WOOL, 5.0F)), 1.0F, 1);
    }
}
