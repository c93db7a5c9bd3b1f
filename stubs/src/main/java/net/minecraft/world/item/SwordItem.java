// Stand-in of the host (Minecraft 1.21.1): a sword (cuts cobwebs fast, attack modifiers from the tier).
package net.minecraft.world.item;

import java.util.List;
import net.minecraft.core.component.DataComponents;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.Tool;

/**
 * Unlike Minecraft's sword, this stub does not stop creative players breaking blocks with it.
 */
public class SwordItem extends TieredItem {
    public SwordItem(Tier tier, Properties properties) {
        super(tier, properties.component(DataComponents.TOOL, createToolProperties()));
    }

    private static Tool createToolProperties() {
        return new Tool(List.of(Tool.Rule.minesAndDrops(List.of("cobweb"), 15.0F),
                Tool.Rule.overrideSpeed(BlockTags.SWORD_EFFICIENT, 1.5F)), 1.0F, 2);
    }

    public static ItemAttributeModifiers createAttributes(Tier tier, int attackDamage, float attackSpeed) {
        return DiggerItem.createAttributes(tier, attackDamage, attackSpeed);
    }
}
