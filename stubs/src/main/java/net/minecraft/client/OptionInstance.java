// Stand-in of the host (Minecraft 1.21.1): one game option value.
package net.minecraft.client;

import java.util.function.Consumer;

public final class OptionInstance<T> {
    private final String key;
    private final Consumer<T> onChange;
    private T value;

    public OptionInstance(String key, T initial, Consumer<T> onChange) {
        this.key = key;
        this.value = initial;
        this.onChange = onChange;
    }

    public T get() {
        return value;
    }

    /**
     * Unlike the game, this does no range check, so any value is stored.
     */
    public void set(T value) {
        if (!value.equals(this.value)) {
            this.value = value;
            onChange.accept(value);
        }
    }

    public String key() {
        return key;
    }
}
