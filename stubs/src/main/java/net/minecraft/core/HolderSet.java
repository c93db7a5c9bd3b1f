// Stand-in of the host (Minecraft 1.21.1): a set of holders, given directly or named by a tag.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.tags.TagKey;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    Stream<Holder<T>> stream();

    int size();

    boolean contains(Holder<T> holder);

    Optional<TagKey<T>> unwrapKey();

    /**
     * An index past the end throws NoSuchElementException here, and a negative one
     * IllegalArgumentException; the game's list-backed get throws IndexOutOfBoundsException.
     */
    default Holder<T> get(int index) {
        return stream().skip(index).findFirst().orElseThrow();
    }

    @Override
    default Iterator<Holder<T>> iterator() {
        return stream().iterator();
    }

    @SafeVarargs
    static <T> HolderSet.Direct<T> direct(Holder<T>... holders) {
        return new Direct<>(List.of(holders));
    }

    static <T> HolderSet.Direct<T> direct(List<? extends Holder<T>> holders) {
        return new Direct<>(new ArrayList<>(holders));
    }

    static <T> HolderSet.Direct<T> empty() {
        return new Direct<>(List.of());
    }

    final class Direct<T> implements HolderSet<T> {
        private final List<Holder<T>> contents;

        Direct(List<Holder<T>> contents) {
            this.contents = List.copyOf(contents);
        }

        public Stream<Holder<T>> stream() {
            return contents.stream();
        }

        public int size() {
            return contents.size();
        }

        public boolean contains(Holder<T> holder) {
            return contents.contains(holder);
        }

        public Optional<TagKey<T>> unwrapKey() {
            return Optional.empty();
        }
    }

    /** The live members of a tag in a registry. */
    final class Named<T> implements HolderSet<T> {
        private final Registry<T> owner;
        private final TagKey<T> key;

        public Named(Registry<T> owner, TagKey<T> key) {
            this.owner = owner;
            this.key = key;
        }

        public TagKey<T> key() {
            return key;
        }

        public Stream<Holder<T>> stream() {
            // The members are recomputed from the registry on every call, unlike the game, which
            // binds a holder list to the tag when tags load.
            return owner.holders().filter(h -> h.is(key)).map(h -> (Holder<T>) h);
        }

        public int size() {
            return (int) stream().count();
        }

        public boolean contains(Holder<T> holder) {
            return holder.is(key);
        }

        public Optional<TagKey<T>> unwrapKey() {
            return Optional.of(key);
        }
    }
}
