// Stand-in of the host (Minecraft 1.21.1): an enchantment as plain data (what it applies to, levels, cost, effects).
package net.minecraft.world.item.enchantment;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record Enchantment(Component description, EnchantmentDefinition definition, DataComponentMap effects) {
    public int getMaxLevel() {
        return definition.maxLevel();
    }

    public int getMinLevel() {
        return 1;
    }

    public int getWeight() {
        return definition.weight();
    }

    public int getMinCost(int level) {
        return definition.minCostBase() + (level - 1) * definition.costPerLevel();
    }

    public int getMaxCost(int level) {
        // The game keeps a separate highest cost for each enchantment; here it is always the
        // lowest cost plus the per-level step plus 5.
        return getMinCost(level) + definition.costPerLevel() + 5;
    }

    public boolean isSupportedItem(ItemStack stack) {
        return stack.is(definition.supportedItems());
    }

    public boolean canEnchant(ItemStack stack) {
        return isSupportedItem(stack);
    }

    public boolean isCurse() {
        return definition.curse();
    }

    public record EnchantmentDefinition(TagKey<Item> supportedItems, int weight, int maxLevel, int minCostBase, int costPerLevel,
                                        boolean curse) {
    }
}
