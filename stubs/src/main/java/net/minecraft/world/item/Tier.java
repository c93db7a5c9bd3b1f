// Stand-in of the host (Minecraft 1.21.1): a tool material.
package net.minecraft.world.item;

import java.util.List;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.level.block.Block;

/**
 * Lacks Minecraft's getRepairIngredient: no repair material.
 */
public interface Tier {
    int getUses();

    float getSpeed();

    float getAttackDamageBonus();

    TagKey<Block> getIncorrectBlocksForDrops();

    int getEnchantmentValue();

    default Tool createToolProperties(TagKey<Block> blocks) {
        return new Tool(List.of(Tool.Rule.deniesDrops(getIncorrectBlocksForDrops()), Tool.Rule.minesAndDrops(blocks, getSpeed())), 1.0F, 1);
    }
}
