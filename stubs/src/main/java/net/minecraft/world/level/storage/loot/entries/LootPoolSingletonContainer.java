// Stand-in of the host (Minecraft 1.21.1 net.minecraft.world.level.storage.loot.entries): an entry with a weight and quality.
package net.minecraft.world.level.storage.loot.entries;

import java.util.List;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

/**
 * Unlike Minecraft's class, this stub takes and keeps no loot functions, only weight, quality and
 * conditions.
 */
public abstract class LootPoolSingletonContainer extends LootPoolEntryContainer {
    protected final int weight;
    protected final int quality;

    protected LootPoolSingletonContainer(int weight, int quality, List<LootItemCondition> conditions) {
        super(conditions);
        this.weight = weight;
        this.quality = quality;
    }

    @Override
    public int getWeight(float luck) {
        return Math.max((int) Math.floor(weight + quality * luck), 0);
    }

    public abstract static class Builder<T extends Builder<T>> extends LootPoolEntryContainer.Builder<T> {
        protected int weight = 1;
        protected int quality;

        public T setWeight(int weight) {
            this.weight = weight;
            return getThis();
        }

        public T setQuality(int quality) {
            this.quality = quality;
            return getThis();
        }
    }
}
