// Stand-in of the host (Minecraft 1.21.1): the registries of a server/level, as registries and as lookups.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    Frozen EMPTY = new ImmutableRegistryAccess(Map.of());

    <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key);

    Stream<RegistryEntry<?>> registries();

    default <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        return this.<E>registry(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
    }

    @Override
    default <T> Optional<HolderLookup.RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> key) {
        return this.<T>registry(key).map(Registry::asLookup);
    }

    default Frozen freeze() {
        // Copies the map but leaves each registry unfrozen, unlike Minecraft, which also freezes
        // every registry here.
        Map<ResourceKey<? extends Registry<?>>, Registry<?>> all = new LinkedHashMap<>();
        registries().forEach(e -> all.put(e.key(), e.value()));
        return new ImmutableRegistryAccess(all);
    }

    /** All registries held by a registry of registries (the stand-in's BuiltInRegistries.REGISTRY). */
    static Frozen fromRegistryOfRegistries(Registry<? extends Registry<?>> registries) {
        // Takes a snapshot of the registries present now, whereas Minecraft's version reads
        // through the given registry on each lookup.
        Map<ResourceKey<? extends Registry<?>>, Registry<?>> all = new LinkedHashMap<>();
        for (Registry<?> registry : registries) {
            all.put(registry.key(), registry);
        }
        return new ImmutableRegistryAccess(all);
    }

    interface Frozen extends RegistryAccess {
    }

    record RegistryEntry<T>(ResourceKey<? extends Registry<T>> key, Registry<T> value) {
    }

    class ImmutableRegistryAccess implements Frozen {
        private final Map<ResourceKey<? extends Registry<?>>, Registry<?>> registries;

        public ImmutableRegistryAccess(Map<? extends ResourceKey<? extends Registry<?>>, ? extends Registry<?>> registries) {
            this.registries = Map.copyOf(registries);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key) {
            return Optional.ofNullable((Registry<E>) registries.get(key));
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public Stream<RegistryEntry<?>> registries() {
            return registries.values().stream().map(r -> new RegistryEntry(r.key(), r));
        }

        @Override
        public Frozen freeze() {
            return this;
        }
    }
}
