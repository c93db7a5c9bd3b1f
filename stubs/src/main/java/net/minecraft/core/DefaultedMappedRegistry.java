// Stand-in of the host (Minecraft 1.21.1): a mapped registry whose unknown ids and values give the default entry.
package net.minecraft.core;

import java.util.Optional;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DefaultedMappedRegistry<T> extends MappedRegistry<T> implements DefaultedRegistry<T> {
    private final ResourceLocation defaultKey;

    public DefaultedMappedRegistry(String defaultKey, ResourceKey<? extends Registry<T>> key) {
        super(key);
        this.defaultKey = ResourceLocation.parse(defaultKey);
    }

    @Override
    public ResourceLocation getDefaultKey() {
        return defaultKey;
    }

    @Override
    public DefaultedMappedRegistry<T> withBootstrap(Runnable bootstrap) {
        super.withBootstrap(bootstrap);
        return this;
    }

    @Nullable
    private T defaultValue() {
        return super.get(defaultKey);
    }

    @Override
    public ResourceLocation getKey(T value) {
        ResourceLocation id = super.getKey(value);
        return id == null ? defaultKey : id;
    }

    @Override
    public T get(@Nullable ResourceLocation id) {
        T value = super.get(id);
        return value == null ? defaultValue() : value;
    }

    @Override
    public Optional<T> getOptional(@Nullable ResourceLocation id) {
        return containsKey(id == null ? defaultKey : id) ? Optional.ofNullable(super.get(id)) : Optional.empty();
    }

    @Override
    public Optional<T> getOptional(@Nullable ResourceKey<T> key) {
        return key == null ? Optional.empty() : getOptional(key.location());
    }

    @Override
    public int getId(@Nullable T value) {
        int id = super.getId(value);
        return id == -1 ? super.getId(defaultValue()) : id;
    }

    @Override
    public T byId(int id) {
        T value = super.byId(id);
        return value == null ? defaultValue() : value;
    }
}
