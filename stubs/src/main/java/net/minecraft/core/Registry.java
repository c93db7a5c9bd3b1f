// Stand-in of the host (Minecraft 1.21.1): a registry of entries keyed by ResourceLocation, with ids and tags.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    @Nullable
    ResourceLocation getKey(T value);

    Optional<ResourceKey<T>> getResourceKey(T value);

    int getId(@Nullable T value);

    @Nullable
    T byId(int id);

    @Nullable
    T get(@Nullable ResourceKey<T> key);

    @Nullable
    T get(@Nullable ResourceLocation id);

    Set<ResourceLocation> keySet();

    Set<Map.Entry<ResourceKey<T>, T>> entrySet();

    Set<ResourceKey<T>> registryKeySet();

    boolean containsKey(ResourceLocation id);

    boolean containsKey(ResourceKey<T> key);

    int size();

    Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key);

    Optional<Holder.Reference<T>> getHolder(int id);

    Stream<Holder.Reference<T>> holders();

    Holder<T> wrapAsHolder(T value);

    /** Adds an entry; the host's registration (DeferredRegister) ends here. */
    Holder.Reference<T> register(ResourceKey<T> key, T value);

    // ---- tags: a plain table the host fills (bindTags replaces, addToTag adds)
    boolean isInTag(TagKey<T> tag, ResourceLocation id);

    Set<TagKey<T>> tagsOf(ResourceLocation id);

    Stream<TagKey<T>> getTagNames();

    void bindTags(Map<TagKey<T>, ? extends Collection<ResourceLocation>> tags);

    void addToTag(TagKey<T> tag, ResourceLocation... ids);

    default Optional<T> getOptional(@Nullable ResourceLocation id) {
        return Optional.ofNullable(get(id));
    }

    default Optional<T> getOptional(@Nullable ResourceKey<T> key) {
        return Optional.ofNullable(get(key));
    }

    default T getOrThrow(ResourceKey<T> key) {
        T value = get(key);
        if (value == null) {
            throw new IllegalStateException("Missing key in " + key() + ": " + key);
        }
        return value;
    }

    default Optional<Holder.Reference<T>> getHolder(ResourceLocation id) {
        return getHolder(ResourceKey.create(key(), id));
    }

    default Holder.Reference<T> getHolderOrThrow(ResourceKey<T> key) {
        return getHolder(key).orElseThrow(() -> new IllegalStateException("Missing key in " + key() + ": " + key));
    }

    /**
     * Always present in this stub, even for a tag with no members; the game's registry gives empty
     * for a tag that was never bound or created.
     */
    default Optional<HolderSet.Named<T>> getTag(TagKey<T> tag) {
        return Optional.of(new HolderSet.Named<>(this, tag));
    }

    /**
     * Builds a new set on each call and records nothing, whereas the game stores the set it
     * creates in the registry's tag map.
     */
    default HolderSet.Named<T> getOrCreateTag(TagKey<T> tag) {
        return new HolderSet.Named<>(this, tag);
    }

    default Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag) {
        return getOrCreateTag(tag);
    }

    default Stream<T> stream() {
        return StreamSupport.stream(spliterator(), false);
    }

    default Optional<Holder.Reference<T>> getRandom(RandomSource random) {
        int n = size();
        return n == 0 ? Optional.empty() : getHolder(random.nextInt(n));
    }

    default HolderLookup.RegistryLookup<T> asLookup() {
        Registry<T> self = this;
        return new HolderLookup.RegistryLookup<>() {
            public ResourceKey<? extends Registry<? extends T>> key() {
                return self.key();
            }

            public Stream<Holder.Reference<T>> listElements() {
                return self.holders();
            }

            public Optional<Holder.Reference<T>> get(ResourceKey<T> key) {
                return self.getHolder(key);
            }

            public Optional<HolderSet.Named<T>> get(TagKey<T> tag) {
                return self.getTag(tag);
            }
        };
    }

    default Codec<T> byNameCodec() {
        return ResourceLocation.CODEC.comapFlatMap(id -> {
            T value = get(id);
            return value != null && containsKey(id) ? DataResult.success(value)
                    : DataResult.error(() -> "Unknown registry key in " + key() + ": " + id);
        }, value -> {
            // Encoding a value that is not registered throws here, while the game's codec gives a
            // DataResult error.
            ResourceLocation id = getKey(value);
            if (id == null) {
                throw new IllegalStateException("Unregistered value in " + key() + ": " + value);
            }
            return id;
        });
    }

    default Codec<Holder<T>> holderByNameCodec() {
        return byNameCodec().xmap(this::wrapAsHolder, Holder::value);
    }

    static <T> T register(Registry<? super T> registry, String name, T value) {
        return register(registry, ResourceLocation.parse(name), value);
    }

    static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        return register(registry, ResourceKey.create(registry.key(), id), value);
    }

    static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        registry.register(key, value);
        return value;
    }

    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceLocation id, T value) {
        return registry.register(ResourceKey.create(registry.key(), id), value);
    }

    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceKey<T> key, T value) {
        return registry.register(key, value);
    }
}
