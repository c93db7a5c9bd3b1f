// Stand-in of the host (Minecraft 1.21.1): changes to an item's default components (set values and removals).
package net.minecraft.core.component;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import javax.annotation.Nullable;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public final class DataComponentPatch {
    public static final DataComponentPatch EMPTY = new DataComponentPatch(Map.of());
    private static final String REMOVED_PREFIX = "!";

    public static final Codec<DataComponentPatch> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<Pair<DataComponentPatch, T>> decode(DynamicOps<T> ops, T input) {
            return ops.getMapValues(input).flatMap(entries -> {
                Map<DataComponentType<?>, Optional<?>> map = new LinkedHashMap<>();
                List<String> errors = new ArrayList<>();
                entries.forEach(pair -> {
                    String key = ops.getStringValue(pair.getFirst()).result().orElse("");
                    boolean removed = key.startsWith(REMOVED_PREFIX);
                    DataComponentType<?> type = DataComponentMap.typeOf(removed ? key.substring(1) : key);
                    if (type == null || type.isTransient()) {
                        errors.add("Unknown component " + key);
                    } else if (removed) {
                        map.put(type, Optional.empty());
                    } else {
                        type.codecOrThrow().parse(ops, pair.getSecond())
                                .ifSuccess(v -> map.put(type, Optional.of(v)))
                                .ifError(e -> errors.add(key + ": " + e.message()));
                    }
                });
                if (!errors.isEmpty()) {
                    return DataResult.error(() -> String.join("; ", errors));
                }
                return DataResult.success(Pair.of(new DataComponentPatch(map), ops.empty()));
            });
        }

        @Override
        public <T> DataResult<T> encode(DataComponentPatch input, DynamicOps<T> ops, T prefix) {
            Map<T, T> out = new LinkedHashMap<>();
            for (Map.Entry<DataComponentType<?>, Optional<?>> e : input.map.entrySet()) {
                DataComponentType<?> type = e.getKey();
                if (type.isTransient()) {
                    continue;
                }
                if (e.getValue().isEmpty()) {
                    out.put(ops.createString(REMOVED_PREFIX + DataComponentMap.keyOf(type)), ops.createMap(Map.of()));
                    continue;
                }
                DataResult<T> value = DataComponentMap.encodeValue(TypedDataComponent.createUnchecked(type, e.getValue().get()), ops);
                if (value.isError()) {
                    return value;
                }
                out.put(ops.createString(DataComponentMap.keyOf(type)), value.getOrThrow());
            }
            return DataResult.success(ops.createMap(out));
        }
    };

    public static final StreamCodec<RegistryFriendlyByteBuf, DataComponentPatch> STREAM_CODEC = StreamCodec.of(
            DataComponentPatch::write, DataComponentPatch::read);

    private final Map<DataComponentType<?>, Optional<?>> map;

    DataComponentPatch(Map<DataComponentType<?>, Optional<?>> map) {
        this.map = Collections.unmodifiableMap(new LinkedHashMap<>(map));
    }

    public static Builder builder() {
        return new Builder();
    }

    Map<DataComponentType<?>, Optional<?>> map() {
        return map;
    }

    /** Empty optional: removed by the patch; null: not touched. */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> Optional<? extends T> get(DataComponentType<? extends T> type) {
        return (Optional<? extends T>) map.get(type);
    }

    public Set<Map.Entry<DataComponentType<?>, Optional<?>>> entrySet() {
        return map.entrySet();
    }

    public int size() {
        return map.size();
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    public DataComponentPatch forget(java.util.function.Predicate<DataComponentType<?>> drop) {
        Map<DataComponentType<?>, Optional<?>> kept = new LinkedHashMap<>(map);
        kept.keySet().removeIf(drop);
        return kept.size() == map.size() ? this : new DataComponentPatch(kept);
    }

    private static void write(RegistryFriendlyByteBuf buf, DataComponentPatch patch) {
        List<Map.Entry<DataComponentType<?>, Optional<?>>> added = new ArrayList<>();
        List<DataComponentType<?>> removed = new ArrayList<>();
        patch.map.forEach((type, value) -> {
            if (value.isPresent()) {
                added.add(Map.entry(type, value));
            } else {
                removed.add(type);
            }
        });
        buf.writeVarInt(added.size());
        buf.writeVarInt(removed.size());
        for (Map.Entry<DataComponentType<?>, Optional<?>> e : added) {
            DataComponentType.STREAM_CODEC.encode(buf, e.getKey());
            encodeValue(buf, e.getKey(), e.getValue().get());
        }
        for (DataComponentType<?> type : removed) {
            DataComponentType.STREAM_CODEC.encode(buf, type);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> void encodeValue(RegistryFriendlyByteBuf buf, DataComponentType<T> type, Object value) {
        type.streamCodec().encode(buf, (T) value);
    }

    private static DataComponentPatch read(RegistryFriendlyByteBuf buf) {
        int added = buf.readVarInt();
        int removed = buf.readVarInt();
        if (added + removed == 0) {
            return EMPTY;
        }
        Map<DataComponentType<?>, Optional<?>> map = new LinkedHashMap<>();
        for (int i = 0; i < added; i++) {
            DataComponentType<?> type = DataComponentType.STREAM_CODEC.decode(buf);
            map.put(type, Optional.of(type.streamCodec().decode(buf)));
        }
        for (int i = 0; i < removed; i++) {
            map.put(DataComponentType.STREAM_CODEC.decode(buf), Optional.empty());
        }
        return new DataComponentPatch(map);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DataComponentPatch other && map.equals(other.map);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }

    @Override
    public String toString() {
        // Prints the map's own text, such as {{type=Optional[value]}}, not Minecraft's type=>value
        // and !type form.
        return "{" + map + "}";
    }

    public static class Builder {
        private final Map<DataComponentType<?>, Optional<?>> map = new LinkedHashMap<>();

        public <T> Builder set(DataComponentType<T> type, T value) {
            map.put(type, Optional.of(value));
            return this;
        }

        public <T> Builder remove(DataComponentType<T> type) {
            map.put(type, Optional.empty());
            return this;
        }

        public <T> Builder set(TypedDataComponent<T> component) {
            return set(component.type(), component.value());
        }

        public DataComponentPatch build() {
            return map.isEmpty() ? EMPTY : new DataComponentPatch(map);
        }
    }
}
