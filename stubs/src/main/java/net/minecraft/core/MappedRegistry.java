// Stand-in of the host (Minecraft 1.21.1): the registry implementation (insertion-ordered ids, holders, a tag table).
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final List<Holder.Reference<T>> byId = new ArrayList<>();
    private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<T, Integer> toId = new IdentityHashMap<>();
    private final Map<TagKey<T>, Set<ResourceLocation>> tags = new HashMap<>();
    @Nullable
    private Runnable bootstrap;

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /** Stand-in: the class whose static init fills this registry (the game bootstraps them all at start). */
    public MappedRegistry<T> withBootstrap(Runnable bootstrap) {
        this.bootstrap = bootstrap;
        return this;
    }

    /**
     * Runs the attached initializer once, on the first read, whereas the game fills its built-in
     * registries at startup; the field is cleared before running so that reads made during
     * initialization do not start it again.
     */
    protected void bootstrap() {
        Runnable run = bootstrap;
        if (run != null) {
            bootstrap = null;
            run.run();
        }
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    @Override
    public synchronized Holder.Reference<T> register(ResourceKey<T> entryKey, T value) {
        if (value == null) {
            throw new NullPointerException("null value for " + entryKey);
        }
        if (byLocation.containsKey(entryKey.location())) {
            throw new IllegalStateException("Adding duplicate key '" + entryKey + "' to registry " + key);
        }
        if (byValue.containsKey(value)) {
            throw new IllegalStateException("Adding duplicate value '" + value + "' to registry " + key);
        }
        Holder.Reference<T> holder = new Holder.Reference<>(this, entryKey, value);
        toId.put(value, byId.size());
        byId.add(holder);
        byLocation.put(entryKey.location(), holder);
        byValue.put(value, holder);
        return holder;
    }

    @Nullable
    @Override
    public ResourceLocation getKey(T value) {
        bootstrap();
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? null : holder.key().location();
    }

    @Override
    public Optional<ResourceKey<T>> getResourceKey(T value) {
        bootstrap();
        return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::key);
    }

    @Override
    public int getId(@Nullable T value) {
        bootstrap();
        Integer id = value == null ? null : toId.get(value);
        return id == null ? -1 : id;
    }

    @Nullable
    @Override
    public T byId(int id) {
        bootstrap();
        return id >= 0 && id < byId.size() ? byId.get(id).value() : null;
    }

    @Nullable
    @Override
    public T get(@Nullable ResourceKey<T> entryKey) {
        return entryKey == null ? null : get(entryKey.location());
    }

    @Nullable
    @Override
    public T get(@Nullable ResourceLocation id) {
        bootstrap();
        Holder.Reference<T> holder = id == null ? null : byLocation.get(id);
        return holder == null ? null : holder.value();
    }

    @Override
    public Set<ResourceLocation> keySet() {
        bootstrap();
        return Collections.unmodifiableSet(byLocation.keySet());
    }

    @Override
    public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        bootstrap();
        Map<ResourceKey<T>, T> map = new LinkedHashMap<>();
        byId.forEach(h -> map.put(h.key(), h.value()));
        return Collections.unmodifiableSet(map.entrySet());
    }

    @Override
    public Set<ResourceKey<T>> registryKeySet() {
        bootstrap();
        return byId.stream().map(Holder.Reference::key).collect(Collectors.toCollection(LinkedHashSet::new));
    }

    @Override
    public boolean containsKey(ResourceLocation id) {
        bootstrap();
        return byLocation.containsKey(id);
    }

    @Override
    public boolean containsKey(ResourceKey<T> entryKey) {
        return containsKey(entryKey.location());
    }

    @Override
    public int size() {
        bootstrap();
        return byId.size();
    }

    @Override
    public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> entryKey) {
        bootstrap();
        return Optional.ofNullable(byLocation.get(entryKey.location()));
    }

    @Override
    public Optional<Holder.Reference<T>> getHolder(int id) {
        bootstrap();
        return id >= 0 && id < byId.size() ? Optional.of(byId.get(id)) : Optional.empty();
    }

    @Override
    public Stream<Holder.Reference<T>> holders() {
        bootstrap();
        return List.copyOf(byId).stream();
    }

    @Override
    public Holder<T> wrapAsHolder(T value) {
        bootstrap();
        Holder.Reference<T> holder = byValue.get(value);
        return holder != null ? holder : Holder.direct(value);
    }

    @Override
    public Iterator<T> iterator() {
        bootstrap();
        return byId.stream().map(Holder.Reference::value).toList().iterator();
    }

    @Override
    public boolean isInTag(TagKey<T> tag, ResourceLocation id) {
        bootstrap();
        Set<ResourceLocation> members = tags.get(tag);
        return members != null && members.contains(id);
    }

    @Override
    public Set<TagKey<T>> tagsOf(ResourceLocation id) {
        bootstrap();
        Set<TagKey<T>> out = new LinkedHashSet<>();
        tags.forEach((tag, members) -> {
            if (members.contains(id)) {
                out.add(tag);
            }
        });
        return out;
    }

    @Override
    public Stream<TagKey<T>> getTagNames() {
        bootstrap();
        return List.copyOf(tags.keySet()).stream();
    }

    @Override
    public synchronized void bindTags(Map<TagKey<T>, ? extends Collection<ResourceLocation>> newTags) {
        tags.clear();
        newTags.forEach((tag, ids) -> tags.put(tag, new LinkedHashSet<>(ids)));
    }

    @Override
    public synchronized void addToTag(TagKey<T> tag, ResourceLocation... ids) {
        Set<ResourceLocation> members = tags.computeIfAbsent(tag, t -> new LinkedHashSet<>());
        Collections.addAll(members, ids);
    }

    @Override
    public String toString() {
        return "Registry[" + key.location() + "]";
    }
}
