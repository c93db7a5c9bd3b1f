// Stand-in of the host (com.mojang:datafixerupper): collects the fields a map codec writes, with their errors.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This is a final class here, while DataFixerUpper's RecordBuilder is an interface with several
 * implementations.
 */
public final class RecordBuilder<T> {
    private final DynamicOps<T> ops;
    private final Map<T, T> fields = new LinkedHashMap<>();
    private final List<String> errors = new ArrayList<>();

    public RecordBuilder(DynamicOps<T> ops) {
        this.ops = ops;
    }

    public DynamicOps<T> ops() {
        return ops;
    }

    public RecordBuilder<T> add(T key, T value) {
        fields.put(key, value);
        return this;
    }

    public RecordBuilder<T> add(String key, T value) {
        return add(ops.createString(key), value);
    }

    public RecordBuilder<T> add(String key, DataResult<T> value) {
        return add(DataResult.success(ops.createString(key)), value);
    }

    public RecordBuilder<T> add(DataResult<T> key, DataResult<T> value) {
        withErrorsFrom(key);
        withErrorsFrom(value);
        key.resultOrPartial().ifPresent(k -> value.resultOrPartial().ifPresent(v -> fields.put(k, v)));
        return this;
    }

    public RecordBuilder<T> withErrorsFrom(DataResult<?> result) {
        result.error().ifPresent(e -> errors.add(e.message()));
        return this;
    }

    public DataResult<T> build(T prefix) {
        DataResult<T> merged = ops.mergeToMap(prefix, fields);
        if (errors.isEmpty()) {
            return merged;
        }
        String message = String.join("; ", errors);
        return merged.resultOrPartial().map(v -> DataResult.error(() -> message, v))
                .orElseGet(() -> DataResult.error(() -> message));
    }

    public DataResult<T> build(DataResult<T> prefix) {
        return prefix.flatMap(this::build);
    }
}
