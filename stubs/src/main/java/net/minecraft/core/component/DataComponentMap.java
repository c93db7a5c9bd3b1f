// Stand-in of the host (Minecraft 1.21.1): a read-only map of data components, with its codec.
package net.minecraft.core.component;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;
import javax.annotation.Nullable;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public interface DataComponentMap extends Iterable<TypedDataComponent<?>> {
    DataComponentMap EMPTY = new Simple(Map.of());

    Codec<DataComponentMap> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<Pair<DataComponentMap, T>> decode(DynamicOps<T> ops, T input) {
            return ops.getMapValues(input).flatMap(entries -> {
                Map<DataComponentType<?>, Object> map = new LinkedHashMap<>();
                List<String> errors = new ArrayList<>();
                entries.forEach(pair -> {
                    String key = ops.getStringValue(pair.getFirst()).result().orElse("");
                    DataComponentType<?> type = typeOf(key);
                    if (type == null || type.isTransient()) {
                        errors.add("Unknown component " + key);
                        return;
                    }
                    type.codecOrThrow().parse(ops, pair.getSecond())
                            .ifSuccess(v -> map.put(type, v))
                            .ifError(e -> errors.add(key + ": " + e.message()));
                });
                if (!errors.isEmpty()) {
                    return DataResult.error(() -> String.join("; ", errors));
                }
                return DataResult.success(Pair.of((DataComponentMap) new Simple(map), ops.empty()));
            });
        }

        @Override
        public <T> DataResult<T> encode(DataComponentMap input, DynamicOps<T> ops, T prefix) {
            Map<T, T> out = new LinkedHashMap<>();
            for (TypedDataComponent<?> component : input) {
                if (component.type().isTransient()) {
                    continue;
                }
                DataResult<T> value = encodeValue(component, ops);
                if (value.isError()) {
                    return value;
                }
                out.put(ops.createString(keyOf(component.type())), value.getOrThrow());
            }
            return DataResult.success(ops.createMap(out));
        }
    };

    @Nullable
    static DataComponentType<?> typeOf(String key) {
        ResourceLocation id = ResourceLocation.tryParse(key);
        return id == null ? null : BuiltInRegistries.DATA_COMPONENT_TYPE.get(id);
    }

    static String keyOf(DataComponentType<?> type) {
        ResourceLocation id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type);
        if (id == null) {
            throw new IllegalStateException("Unregistered component type " + type);
        }
        return id.toString();
    }

    static <T, V> DataResult<T> encodeValue(TypedDataComponent<V> component, DynamicOps<T> ops) {
        return component.type().codecOrThrow().encodeStart(ops, component.value());
    }

    static Builder builder() {
        return new Builder();
    }

    /**
     * Copies both maps at call time, and the second map wins on a shared type; the game's
     * composite is a live view that reads the second map, then the first.
     */
    static DataComponentMap composite(DataComponentMap first, DataComponentMap second) {
        Map<DataComponentType<?>, Object> map = new LinkedHashMap<>();
        first.forEach(c -> map.put(c.type(), c.value()));
        second.forEach(c -> map.put(c.type(), c.value()));
        return new Simple(map);
    }

    @Nullable
    <T> T get(DataComponentType<? extends T> type);

    Set<DataComponentType<?>> keySet();

    default boolean has(DataComponentType<?> type) {
        return get(type) != null;
    }

    default <T> T getOrDefault(DataComponentType<? extends T> type, T defaultValue) {
        T value = get(type);
        return value != null ? value : defaultValue;
    }

    @Nullable
    default <T> TypedDataComponent<T> getTyped(DataComponentType<T> type) {
        T value = get(type);
        return value == null ? null : new TypedDataComponent<>(type, value);
    }

    default int size() {
        return keySet().size();
    }

    default boolean isEmpty() {
        return size() == 0;
    }

    default Stream<TypedDataComponent<?>> stream() {
        List<TypedDataComponent<?>> all = new ArrayList<>();
        for (DataComponentType<?> type : keySet()) {
            all.add(TypedDataComponent.createUnchecked(type, get(type)));
        }
        return all.stream();
    }

    @Override
    default Iterator<TypedDataComponent<?>> iterator() {
        return stream().iterator();
    }

    class Builder {
        private final Map<DataComponentType<?>, Object> map = new LinkedHashMap<>();

        public <T> Builder set(DataComponentType<T> type, @Nullable T value) {
            if (value != null) {
                map.put(type, value);
            } else {
                map.remove(type);
            }
            return this;
        }

        public Builder addAll(DataComponentMap other) {
            other.forEach(c -> map.put(c.type(), c.value()));
            return this;
        }

        public DataComponentMap build() {
            return new Simple(map);
        }
    }

    /** An immutable map of components. */
    final class Simple implements DataComponentMap {
        private final Map<DataComponentType<?>, Object> map;

        Simple(Map<DataComponentType<?>, Object> map) {
            this.map = java.util.Collections.unmodifiableMap(new LinkedHashMap<>(map));
        }

        @Nullable
        @Override
        @SuppressWarnings("unchecked")
        public <T> T get(DataComponentType<? extends T> type) {
            return (T) map.get(type);
        }

        @Override
        public Set<DataComponentType<?>> keySet() {
            return map.keySet();
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Simple other && map.equals(other.map);
        }

        @Override
        public int hashCode() {
            return map.hashCode();
        }

        @Override
        public String toString() {
            return map.toString();
        }
    }
}
