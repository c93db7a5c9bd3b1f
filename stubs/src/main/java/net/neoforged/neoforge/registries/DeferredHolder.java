// Stand-in of the host (NeoForge 21.1): a registry entry named before it exists, resolved once registration has run.
package net.neoforged.neoforge.registries;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.stream.Stream;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import org.jetbrains.annotations.Nullable;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    protected final ResourceKey<R> key;
    private @Nullable T value;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = Objects.requireNonNull(key);
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation valueName) {
        return create(ResourceKey.create(registryKey, valueName));
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<R> key) {
        return new DeferredHolder<>(key);
    }

    /** The registered value; throws while the entry is not registered. */
    @Override
    public T get() {
        // A registry that does not exist just leaves the value unbound, so this
        // NullPointerException is thrown; NeoForge throws IllegalStateException for a missing
        // registry instead.
        T found = bind();
        if (found == null) {
            throw new NullPointerException("Trying to access unbound value: " + key);
        }
        return found;
    }

    @Override
    public T value() {
        return get();
    }

    @Override
    public boolean isBound() {
        return bind() != null;
    }

    @SuppressWarnings("unchecked")
    private @Nullable Registry<R> registry() {
        return (Registry<R>) BuiltInRegistries.REGISTRY.get(key.registry());
    }

    @SuppressWarnings("unchecked")
    private @Nullable T bind() {
        if (value == null) {
            Registry<R> registry = registry();
            if (registry != null && registry.containsKey(key)) {
                value = (T) registry.get(key);
            }
        }
        return value;
    }

    public ResourceLocation getId() {
        return key.location();
    }

    public ResourceKey<R> getKey() {
        return key;
    }

    @Override
    public boolean is(ResourceLocation id) {
        return id.equals(key.location());
    }

    @Override
    public boolean is(ResourceKey<R> resourceKey) {
        return resourceKey.equals(key);
    }

    @Override
    public boolean is(TagKey<R> tag) {
        Registry<R> registry = registry();
        return registry != null && registry.isInTag(tag, key.location());
    }

    @Override
    public Stream<TagKey<R>> tags() {
        Registry<R> registry = registry();
        return registry == null ? Stream.empty() : registry.tagsOf(key.location()).stream();
    }

    @Override
    public Optional<ResourceKey<R>> unwrapKey() {
        return Optional.of(key);
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj || obj instanceof DeferredHolder<?, ?> other && other.key.equals(key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "DeferredHolder{" + key + "}";
    }
}
