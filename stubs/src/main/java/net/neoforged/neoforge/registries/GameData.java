// Stand-in of the host (NeoForge 21.1): posts RegisterEvent for every registry, in NeoForge's order.
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;

public final class GameData {
    private GameData() {
    }

    /**
     * Posts one RegisterEvent per registry through the given poster (the host posts it on every mod bus). Data
     * component types, blocks and items go first, as items name components and block items name blocks; the
     * other registries follow in the order they were created.
     */
    public static void postRegisterEvents(Consumer<RegisterEvent> post) {
        // Reading a registry field creates NeoForge's registries, so they are listed below too.
        Registry<?> neoForge = NeoForgeRegistries.ATTACHMENT_TYPES;
        List<ResourceKey<? extends Registry<?>>> order = new ArrayList<>(List.of(
                Registries.DATA_COMPONENT_TYPE, Registries.BLOCK, Registries.ITEM));
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) {
            if (!order.contains(registry.key())) {
                order.add(registry.key());
            }
        }
        for (ResourceKey<? extends Registry<?>> key : order) {
            Registry<?> registry = BuiltInRegistries.REGISTRY.get(key.location());
            if (registry != null) {
                post.accept(new RegisterEvent(key, registry));
            }
        }
    }
}
