package dev.galvimex.betterinventory.registry;

import java.util.function.Supplier;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;

/**
 * A single registry entry: its registry key, full id, and factory. It implements
 * {@link Supplier}, so keeping the handle doubles as a stable reference to the registered value.
 *
 * <p>{@link #create() create()} constructs the value once and caches it; {@link #get() get()}
 * returns the cached value, so every reference resolves to a single instance.
 */
public final class Reg<T> implements Supplier<T> {
    private final class_5321<? extends class_2378<?>> registry;
    private final class_2960 id;
    private final Supplier<? extends T> factory;
    private T value;

    Reg(class_5321<? extends class_2378<?>> registry, class_2960 id, Supplier<? extends T> factory) {
        this.registry = registry;
        this.id = id;
        this.factory = factory;
    }

    /** The registry (as a wildcard registry key) this entry belongs to. */
    public class_5321<? extends class_2378<?>> registry() {
        return registry;
    }

    /** The entry's full id. */
    public class_2960 id() {
        return id;
    }

    /** Constructs the value if it hasn't been built yet and returns it. */
    public T create() {
        if (value == null) {
            value = factory.get();
        }
        return value;
    }

    /** The built value; throws if {@link #create()} has not been called yet. */
    @Override
    public T get() {
        T local = value;
        if (local == null) {
            throw new IllegalStateException("Registry object " + id + " used before it was registered");
        }
        return local;
    }
}
