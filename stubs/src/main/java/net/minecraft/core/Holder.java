// Stand-in of the host (Minecraft 1.21.1): a reference to a value, registered (Reference) or direct.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    boolean isBound();

    boolean is(ResourceLocation id);

    boolean is(ResourceKey<T> key);

    boolean is(TagKey<T> tag);

    Stream<TagKey<T>> tags();

    Optional<ResourceKey<T>> unwrapKey();

    default String getRegisteredName() {
        return unwrapKey().map(k -> k.location().toString()).orElse("[unregistered]");
    }

    static <T> Holder<T> direct(T value) {
        return new Direct<>(value);
    }

    record Direct<T>(T value) implements Holder<T> {
        public boolean isBound() {
            return true;
        }

        public boolean is(ResourceLocation id) {
            return false;
        }

        public boolean is(ResourceKey<T> key) {
            return false;
        }

        public boolean is(TagKey<T> tag) {
            return false;
        }

        public Stream<TagKey<T>> tags() {
            return Stream.empty();
        }

        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.empty();
        }
    }

    /** A registry entry: key, value and the registry that answers tag membership. */
    class Reference<T> implements Holder<T> {
        private final Registry<T> owner;
        private final ResourceKey<T> key;
        private T value;

        public Reference(Registry<T> owner, ResourceKey<T> key, T value) {
            this.owner = owner;
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() {
            return key;
        }

        @Override
        public T value() {
            if (value == null) {
                throw new IllegalStateException("Trying to access unbound value '" + key + "'");
            }
            return value;
        }

        void bindValue(T value) {
            this.value = value;
        }

        @Override
        public boolean isBound() {
            return value != null;
        }

        @Override
        public boolean is(ResourceLocation id) {
            return key.location().equals(id);
        }

        @Override
        public boolean is(ResourceKey<T> key) {
            return this.key == key;
        }

        /**
         * Membership is asked of the owning registry on each call. The game's Reference answers
         * from the tag set bound to it.
         */
        @Override
        public boolean is(TagKey<T> tag) {
            return owner.isInTag(tag, key.location());
        }

        @Override
        public Stream<TagKey<T>> tags() {
            Set<TagKey<T>> all = owner.tagsOf(key.location());
            return all.stream();
        }

        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.of(key);
        }

        @Override
        public String toString() {
            return "Reference{" + key + "=" + value + "}";
        }
    }
}
