// Stand-in of the host (Minecraft 1.21.1 net.minecraft.world.level.storage.loot): a list of pools rolled together.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

public class LootTable {
    public static final LootTable EMPTY = new LootTable(List.of());
    private final List<LootPool> pools;

    LootTable(List<LootPool> pools) {
        this.pools = new ArrayList<>(pools);
    }

    /** NeoForge: adds a pool, as LootTableLoadEvent listeners do. */
    public void addPool(LootPool pool) {
        if (this == EMPTY) {
            throw new UnsupportedOperationException("The empty loot table cannot take pools");
        }
        pools.add(pool);
    }

    public List<LootPool> getPools() {
        return pools;
    }

    public List<ItemStack> getRandomItems(LootParams params) {
        return getRandomItems(params, params.getLevel().getRandom());
    }

    /**
     * Returns the pool rolls as they come. Vanilla also applies the table's functions and splits
     * stacks that exceed their maximum size.
     */
    public List<ItemStack> getRandomItems(LootParams params, RandomSource random) {
        LootContext context = new LootContext(params, random);
        List<ItemStack> out = new ArrayList<>();
        for (LootPool pool : pools) {
            pool.addRandomItems(out::add, context);
        }
        return out;
    }

    public static Builder lootTable() {
        return new Builder();
    }

    public static class Builder {
        private final List<LootPool> pools = new ArrayList<>();

        public Builder withPool(LootPool.Builder pool) {
            pools.add(pool.build());
            return this;
        }

        public LootTable build() {
            return new LootTable(pools);
        }
    }
}
