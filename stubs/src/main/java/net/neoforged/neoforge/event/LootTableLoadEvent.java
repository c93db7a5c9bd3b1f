// Stand-in of the host (NeoForge 21.1): a loot table was read from data; listeners may change or replace it, cancelling empties it.
package net.neoforged.neoforge.event;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.LootTable;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class LootTableLoadEvent extends Event implements ICancellableEvent {
    private static final ResourceKey<Registry<LootTable>> LOOT_TABLE =
            ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("loot_table"));
    private final HolderLookup.Provider registries;
    private final ResourceLocation name;
    private final ResourceKey<LootTable> key;
    private LootTable table;

    public LootTableLoadEvent(HolderLookup.Provider registries, ResourceLocation name, LootTable table) {
        this.registries = registries;
        this.name = name;
        this.key = ResourceKey.create(LOOT_TABLE, name);
        this.table = table;
    }

    public HolderLookup.Provider getRegistries() {
        return registries;
    }

    public ResourceLocation getName() {
        return name;
    }

    public ResourceKey<LootTable> getKey() {
        return key;
    }

    public LootTable getTable() {
        return table;
    }

    public void setTable(LootTable table) {
        this.table = table;
    }
}
