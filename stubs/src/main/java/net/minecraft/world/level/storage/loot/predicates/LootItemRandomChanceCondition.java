// Stand-in of the host (Minecraft 1.21.1 net.minecraft.world.level.storage.loot.predicates): passes with a fixed probability.
package net.minecraft.world.level.storage.loot.predicates;

import net.minecraft.world.level.storage.loot.LootContext;

/**
 * Holds a plain float, where Minecraft's record holds a number provider.
 */
public record LootItemRandomChanceCondition(float probability) implements LootItemCondition {
    @Override
    public boolean test(LootContext context) {
        return context.getRandom().nextFloat() < probability;
    }

    public static LootItemCondition.Builder randomChance(float probability) {
        return () -> new LootItemRandomChanceCondition(probability);
    }
}
