// Stand-in of the host (Minecraft 1.21.1 net.minecraft.server): the server's loot tables, each read on first use and handed to NeoForge's LootTableLoadEvent.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.HolderLookup;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootTable;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.LootTableLoadEvent;

public class ReloadableServerRegistries {
    private ReloadableServerRegistries() {
    }

    public static class Holder {
        private final HolderLookup.Provider registries;
        private final Map<ResourceKey<LootTable>, LootTable> lootTables = new HashMap<>();

        public Holder(HolderLookup.Provider registries) {
            this.registries = registries;
        }

        /** The table of that key, EMPTY for an unknown one; a cancelled load event empties it too. */
        public LootTable getLootTable(ResourceKey<LootTable> key) {
            LootTable table = lootTables.get(key);
            if (table == null) {
                table = load(key);
                lootTables.put(key, table);
            }
            return table;
        }

        private LootTable load(ResourceKey<LootTable> key) {
            if (!BuiltInLootTables.all().contains(key)) {
                return LootTable.EMPTY;
            }
            // The stand-in has none of the vanilla tables' own pools, so a known table starts with no pools.
            LootTableLoadEvent event = NeoForge.EVENT_BUS.post(
                    new LootTableLoadEvent(registries, key.location(), LootTable.lootTable().build()));
            return event.isCanceled() ? LootTable.EMPTY : event.getTable();
        }
    }
}
