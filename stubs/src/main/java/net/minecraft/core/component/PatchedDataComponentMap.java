// Stand-in of the host (Minecraft 1.21.1): an item's default components plus a stack's own changes.
package net.minecraft.core.component;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import javax.annotation.Nullable;

public final class PatchedDataComponentMap implements DataComponentMap {
    private final DataComponentMap prototype;
    private final Map<DataComponentType<?>, Optional<?>> patch;

    public PatchedDataComponentMap(DataComponentMap prototype) {
        this(prototype, new LinkedHashMap<>());
    }

    private PatchedDataComponentMap(DataComponentMap prototype, Map<DataComponentType<?>, Optional<?>> patch) {
        this.prototype = prototype;
        this.patch = patch;
    }

    public static DataComponentMap fromPatch(DataComponentMap prototype, DataComponentPatch patch) {
        PatchedDataComponentMap map = new PatchedDataComponentMap(prototype);
        map.applyPatch(patch);
        return map;
    }

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        Optional<?> changed = patch.get(type);
        if (changed != null) {
            return (T) changed.orElse(null);
        }
        return prototype.get(type);
    }

    @Nullable
    public <T> T set(DataComponentType<? super T> type, @Nullable T value) {
        if (value == null) {
            Object removed = remove((DataComponentType<?>) type);
            return cast(removed);
        }
        Object old = get(type);
        if (Objects.equals(prototype.get(type), value)) {
            patch.remove(type);
        } else {
            patch.put(type, Optional.of(value));
        }
        return cast(old);
    }

    @Nullable
    public <T> T remove(DataComponentType<? extends T> type) {
        T old = get(type);
        if (prototype.has(type)) {
            patch.put(type, Optional.empty());
        } else {
            patch.remove(type);
        }
        return old;
    }

    @SuppressWarnings("unchecked")
    private static <T> T cast(Object value) {
        return (T) value;
    }

    public void applyPatch(DataComponentPatch changes) {
        changes.map().forEach((type, value) -> {
            if (value.isPresent()) {
                set(type, cast(value.get()));
            } else {
                remove(type);
            }
        });
    }

    public void restorePatch(DataComponentPatch changes) {
        patch.clear();
        patch.putAll(changes.map());
    }

    public DataComponentPatch asPatch() {
        return patch.isEmpty() ? DataComponentPatch.EMPTY : new DataComponentPatch(patch);
    }

    public PatchedDataComponentMap copy() {
        return new PatchedDataComponentMap(prototype, new LinkedHashMap<>(patch));
    }

    @Override
    public Set<DataComponentType<?>> keySet() {
        Set<DataComponentType<?>> keys = new LinkedHashSet<>(prototype.keySet());
        patch.forEach((type, value) -> {
            if (value.isPresent()) {
                keys.add(type);
            } else {
                keys.remove(type);
            }
        });
        return keys;
    }

    @Override
    public boolean has(DataComponentType<?> type) {
        return get(type) != null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DataComponentMap other)) {
            return false;
        }
        // The game's equals matches only another PatchedDataComponentMap with an equal prototype
        // and an equal patch; this stub also accepts any DataComponentMap with the same resolved
        // keys and values, and compares prototypes by identity.
        if (other instanceof PatchedDataComponentMap p && p.prototype == prototype) {
            return patch.equals(p.patch);
        }
        Set<DataComponentType<?>> keys = keySet();
        if (!keys.equals(other.keySet())) {
            return false;
        }
        for (DataComponentType<?> type : keys) {
            if (!Objects.equals(get(type), other.get(type))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The game hashes from prototype and patch; this stub sums each resolved key's hash XOR
        // its value's hash, so maps with the same resolved contents hash alike.
        int hash = 0;
        for (DataComponentType<?> type : keySet()) {
            hash += type.hashCode() ^ Objects.hashCode(get(type));
        }
        return hash;
    }

    @Override
    public String toString() {
        return "{" + prototype + " patched with " + patch + "}";
    }
}
