// Stand-in of the host (Minecraft 1.21.1 net.minecraft.world.level): the game rules, by key.
package net.minecraft.world.level;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;

public class GameRules {
    /**
     * Keyed by Key identity in registration order; Minecraft keys this map by rule id, so a
     * repeated name that throws there passes register here.
     */
    private static final Map<Key<?>, Supplier<? extends Value<?>>> GAME_RULE_TYPES = new LinkedHashMap<>();

    public static final Key<BooleanValue> RULE_DOFIRETICK = register("doFireTick", Category.UPDATES, BooleanValue.create(true));
    public static final Key<BooleanValue> RULE_MOBGRIEFING = register("mobGriefing", Category.MOBS, BooleanValue.create(true));
    public static final Key<BooleanValue> RULE_KEEPINVENTORY = register("keepInventory", Category.PLAYER, BooleanValue.create(false));
    public static final Key<BooleanValue> RULE_DOMOBSPAWNING = register("doMobSpawning", Category.SPAWNING, BooleanValue.create(true));
    public static final Key<BooleanValue> RULE_DOMOBLOOT = register("doMobLoot", Category.DROPS, BooleanValue.create(true));
    public static final Key<BooleanValue> RULE_DOBLOCKDROPS = register("doTileDrops", Category.DROPS, BooleanValue.create(true));
    public static final Key<BooleanValue> RULE_SENDCOMMANDFEEDBACK = register("sendCommandFeedback", Category.CHAT, BooleanValue.create(true));
    public static final Key<BooleanValue> RULE_SHOWDEATHMESSAGES = register("showDeathMessages", Category.CHAT, BooleanValue.create(true));
    public static final Key<BooleanValue> RULE_DAYLIGHT = register("doDaylightCycle", Category.UPDATES, BooleanValue.create(true));
    public static final Key<BooleanValue> RULE_WEATHER_CYCLE = register("doWeatherCycle", Category.UPDATES, BooleanValue.create(true));
    public static final Key<BooleanValue> RULE_NATURAL_REGENERATION = register("naturalRegeneration", Category.PLAYER, BooleanValue.create(true));
    public static final Key<IntegerValue> RULE_RANDOMTICKING = register("randomTickSpeed", Category.UPDATES, IntegerValue.create(3));
    public static final Key<IntegerValue> RULE_SPAWN_RADIUS = register("spawnRadius", Category.PLAYER, IntegerValue.create(10));

    private final Map<Key<?>, Value<?>> rules = new LinkedHashMap<>();

    public GameRules() {
        GAME_RULE_TYPES.forEach((key, type) -> rules.put(key, type.get()));
    }

    public static <T extends Value<T>> Key<T> register(String name, Category category, Supplier<T> type) {
        Key<T> key = new Key<>(name, category);
        if (GAME_RULE_TYPES.put(key, type) != null) {
            throw new IllegalStateException("Duplicate game rule registration for " + name);
        }
        return key;
    }

    public static Map<Key<?>, Supplier<? extends Value<?>>> types() {
        return Collections.unmodifiableMap(GAME_RULE_TYPES);
    }

    @Nullable
    public static Key<?> byName(String name) {
        for (Key<?> key : GAME_RULE_TYPES.keySet()) {
            if (key.getId().equals(name)) {
                return key;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public <T extends Value<T>> T getRule(Key<T> key) {
        return (T) rules.get(key);
    }

    public boolean getBoolean(Key<BooleanValue> key) {
        return getRule(key).get();
    }

    public int getInt(Key<IntegerValue> key) {
        return getRule(key).get();
    }

    public GameRules copy() {
        GameRules copy = new GameRules();
        rules.forEach((key, value) -> copy.rules.get(key).deserialize(value.serialize()));
        return copy;
    }

    /** Every rule's value by name, as a world's level.dat keeps them. */
    public CompoundTag createTag() {
        CompoundTag tag = new CompoundTag();
        rules.forEach((key, value) -> tag.putString(key.getId(), value.serialize()));
        return tag;
    }

    /** Takes the values a tag of createTag's names. */
    public void loadFromTag(CompoundTag tag) {
        rules.forEach((key, value) -> {
            if (tag.contains(key.getId())) {
                value.deserialize(tag.getString(key.getId()));
            }
        });
    }

    public enum Category {
        PLAYER, MOBS, SPAWNING, DROPS, UPDATES, CHAT, MISC
    }

    public static final class Key<T extends Value<T>> {
        private final String id;
        private final Category category;

        public Key(String id, Category category) {
            this.id = id;
            this.category = category;
        }

        public String getId() {
            return id;
        }

        public Category getCategory() {
            return category;
        }

        @Override
        public String toString() {
            return id;
        }
    }

    public abstract static class Value<T extends Value<T>> {
        public abstract String serialize();

        public abstract void deserialize(String value);

        /**
         * Empty here, so set never runs a rule's change callback; Minecraft calls the rule type's
         * callback when a server is given.
         */
        protected void onChanged(@Nullable MinecraftServer server) {
        }

        @Override
        public String toString() {
            return serialize();
        }
    }

    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value;

        public BooleanValue(boolean value) {
            this.value = value;
        }

        public static Supplier<BooleanValue> create(boolean value) {
            return () -> new BooleanValue(value);
        }

        public boolean get() {
            return value;
        }

        public void set(boolean value, @Nullable MinecraftServer server) {
            this.value = value;
            onChanged(server);
        }

        @Override
        public String serialize() {
            return Boolean.toString(value);
        }

        @Override
        public void deserialize(String value) {
            this.value = Boolean.parseBoolean(value);
        }
    }

    public static class IntegerValue extends Value<IntegerValue> {
        private int value;

        public IntegerValue(int value) {
            this.value = value;
        }

        public static Supplier<IntegerValue> create(int value) {
            return () -> new IntegerValue(value);
        }

        public int get() {
            return value;
        }

        public void set(int value, @Nullable MinecraftServer server) {
            this.value = value;
            onChanged(server);
        }

        @Override
        public String serialize() {
            return Integer.toString(value);
        }

        @Override
        public void deserialize(String value) {
            // A string that is not an integer throws here, after spaces are trimmed; Minecraft
            // logs a warning and takes 0 for an empty or unparsable value.
            try {
                this.value = Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Not an integer: " + value, e);
            }
        }
    }
}
