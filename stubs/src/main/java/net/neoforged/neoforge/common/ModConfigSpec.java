// Stand-in of the host (NeoForge 21.1): a config file's layout, defaults, comments and checks, with typed value handles.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import net.neoforged.fml.config.IConfigSpec;

public final class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, List<String>> sectionComments;
    private volatile CommentedFileConfig config;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, List<String>> sectionComments) {
        this.values = List.copyOf(values);
        this.sectionComments = Map.copyOf(sectionComments);
        for (ConfigValue<?> value : this.values) {
            value.spec = this;
        }
    }

    /** True once a file has been read into this spec. */
    public boolean isLoaded() {
        return config != null;
    }

    /** Writes the current values (with their comments) to the spec's file. */
    public void save() {
        CommentedFileConfig file = config;
        if (file == null) {
            throw new IllegalStateException("Cannot save a config that is not loaded");
        }
        file.save();
    }

    @Override
    public synchronized void acceptConfig(CommentedFileConfig file) {
        if (file == null) {
            config = null;
            return;
        }
        boolean corrected = file.bulkCommentedUpdate(cfg -> {
            boolean changed = false;
            for (ConfigValue<?> value : values) {
                changed |= value.read(cfg);
                cfg.setComment(value.path, commentText(value.comment));
            }
            sectionComments.forEach((path, lines) -> cfg.setComment(path, commentText(lines)));
            Set<List<String>> known = new HashSet<>();
            for (ConfigValue<?> value : values) {
                for (int i = 1; i <= value.path.size(); i++) {
                    known.add(value.path.subList(0, i));
                }
            }
            return dropUnknown(cfg, List.of(), known) | changed;
        });
        config = file;
        if (corrected) {
            file.save();
        }
    }

    /** Removes the keys no value or section of the spec has. */
    private static boolean dropUnknown(CommentedConfig cfg, List<String> prefix, Set<List<String>> known) {
        boolean changed = false;
        Map<String, Object> entries = new LinkedHashMap<>();
        cfg.entrySet().forEach(entry -> entries.put(entry.getKey(), entry.getValue()));
        for (Map.Entry<String, Object> e : entries.entrySet()) {
            String key = e.getKey();
            List<String> path = new ArrayList<>(prefix);
            path.add(key);
            Object entry = e.getValue();
            if (!known.contains(path)) {
                cfg.remove(List.of(key));
                changed = true;
            } else if (entry instanceof CommentedConfig sub) {
                changed |= dropUnknown(sub, path, known);
            }
        }
        return changed;
    }

    private static String commentText(List<String> lines) {
        return lines.isEmpty() ? null : lines.stream().map(line -> " " + line).collect(Collectors.joining("\n"));
    }

    /**
     * Only boolean, enum, int, double and list values can be defined here, while NeoForge's
     * Builder also defines strings, longs and other types and can mark a value with a translation
     * key or as needing a world or game restart.
     */
    public static class Builder {
        private final List<String> current = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, List<String>> sectionComments = new LinkedHashMap<>();
        private List<String> comment = List.of();

        /** The comment of the next value defined, or of the next section pushed. */
        public Builder comment(String... lines) {
            comment = List.of(lines);
            return this;
        }

        /** Opens a section (a TOML table); dots in the name open nested ones. */
        public Builder push(String name) {
            current.addAll(Arrays.asList(name.split("\\.")));
            if (!comment.isEmpty()) {
                sectionComments.put(List.copyOf(current), comment);
                comment = List.of();
            }
            return this;
        }

        public Builder pop() {
            if (current.isEmpty()) {
                throw new IllegalArgumentException("Attempted to pop more sections than were pushed");
            }
            current.remove(current.size() - 1);
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(path(name), takeComment(), defaultValue));
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String name, V defaultValue) {
            Class<V> type = defaultValue.getDeclaringClass();
            String allowed = Arrays.stream(type.getEnumConstants()).map(Enum::name).collect(Collectors.joining(", "));
            return add(new EnumValue<>(path(name), takeComment("Allowed Values: " + allowed), defaultValue, type));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            checkRange(name, defaultValue, min, max);
            return add(new IntValue(path(name), takeComment("Range: " + min + " ~ " + max), defaultValue, min, max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            checkRange(name, defaultValue, min, max);
            return add(new DoubleValue(path(name), takeComment("Range: " + min + " ~ " + max), defaultValue, min, max));
        }

        /** A list whose elements must pass the validator; elements that do not are dropped when the file is read. */
        @SuppressWarnings("unchecked")
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, List<? extends T> defaultValue,
                Supplier<T> newElementSupplier, Predicate<Object> elementValidator) {
            // The newElementSupplier argument is never used in this stub, while NeoForge keeps it
            // so its config screen can make a new element when the user adds one to the list.
            Function<Object, List<? extends T>> reader = raw -> raw instanceof List<?> list
                    ? (List<T>) list.stream().filter(elementValidator).collect(Collectors.toCollection(ArrayList::new))
                    : null;
            return add(new ConfigValue<>(path(name), takeComment(), defaultValue, reader, ArrayList::new));
        }

        public ModConfigSpec build() {
            if (!current.isEmpty()) {
                throw new IllegalStateException("Missing pop() of section " + String.join(".", current));
            }
            return new ModConfigSpec(values, sectionComments);
        }

        private List<String> path(String name) {
            List<String> path = new ArrayList<>(current);
            path.addAll(Arrays.asList(name.split("\\.")));
            for (ConfigValue<?> value : values) {
                if (value.path.equals(path)) {
                    throw new IllegalArgumentException("Config value " + String.join(".", path) + " is defined twice");
                }
            }
            return List.copyOf(path);
        }

        private List<String> takeComment(String... extra) {
            List<String> lines = new ArrayList<>(comment);
            lines.addAll(Arrays.asList(extra));
            comment = List.of();
            return List.copyOf(lines);
        }

        private static void checkRange(String name, double value, double min, double max) {
            if (min > max || value < min || value > max) {
                throw new IllegalArgumentException("Default of " + name + " (" + value + ") is outside " + min + " ~ " + max);
            }
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }

    /** A handle on one value; get and set work once the spec has been loaded. */
    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final List<String> comment;
        private final T defaultValue;
        private final Function<Object, T> reader;
        private final Function<T, Object> writer;
        private ModConfigSpec spec;
        private volatile T value;

        /** The reader turns a value read from the file into T, or null when it is invalid; the writer does the reverse. */
        ConfigValue(List<String> path, List<String> comment, T defaultValue, Function<Object, T> reader,
                Function<T, Object> writer) {
            this.path = path;
            this.comment = comment;
            this.defaultValue = defaultValue;
            this.reader = reader;
            this.writer = writer;
        }

        @Override
        public T get() {
            requireLoaded();
            return value;
        }

        /** Changes the value in memory and in the loaded file's contents; ModConfigSpec.save writes it. */
        public void set(T newValue) {
            requireLoaded();
            value = newValue;
            spec.config.set(path, writer.apply(newValue));
        }

        public T getDefault() {
            return defaultValue;
        }

        private void requireLoaded() {
            if (spec == null || !spec.isLoaded()) {
                throw new IllegalStateException("Cannot get config value before config is loaded: " + String.join(".", path));
            }
        }

        /** Takes the value from the file, or the default when it is missing or invalid; true if the file had to change. */
        private boolean read(CommentedConfig cfg) {
            Object raw = cfg.get(path);
            T read = raw == null ? null : reader.apply(raw);
            T result = read != null ? read : defaultValue;
            value = result;
            Object stored = writer.apply(result);
            if (stored.equals(raw)) {
                return false;
            }
            cfg.set(path, stored);
            return true;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, List<String> comment, boolean defaultValue) {
            super(path, comment, defaultValue, raw -> raw instanceof Boolean b ? b : null, b -> b);
        }
    }

    /** Out-of-range numbers are clamped to the range; anything that is not a whole number gives the default. */
    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, List<String> comment, int defaultValue, int min, int max) {
            super(path, comment, defaultValue, raw -> raw instanceof Integer || raw instanceof Long
                    ? (int) Math.max(min, Math.min(max, ((Number) raw).longValue())) : null, i -> i);
        }
    }

    /** Out-of-range numbers are clamped to the range; anything that is not a number gives the default. */
    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, List<String> comment, double defaultValue, double min, double max) {
            super(path, comment, defaultValue, raw -> raw instanceof Number n && !Double.isNaN(n.doubleValue())
                    ? Math.max(min, Math.min(max, n.doubleValue())) : null, d -> d);
        }
    }

    /** Stored as the constant's name; a name is matched ignoring case, an unknown one gives the default. */
    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        EnumValue(List<String> path, List<String> comment, T defaultValue, Class<T> type) {
            super(path, comment, defaultValue, raw -> {
                if (type.isInstance(raw)) {
                    return type.cast(raw);
                }
                if (raw instanceof String name) {
                    for (T constant : type.getEnumConstants()) {
                        if (constant.name().equalsIgnoreCase(name)) {
                            return constant;
                        }
                    }
                }
                return null;
            }, Enum::name);
        }
    }
}
