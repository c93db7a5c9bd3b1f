package dev.galvimex.betterinventory.data;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;

import java.util.function.Function;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Typed access to one custom key of an {@link ItemStack}'s persistent NBT
 * tag. A single object describes the key, how to encode/decode into the
 * {@link CompoundTag}, and the value type that comes back out of it.
 *
 * Values are persisted as raw NBT and the decoded form is cached behind the
 * raw {@link Tag} as a weak key, so repeated reads of the same tag don't
 * redo the full decode.
 */
public final class ItemData<T> {

    private static final org.slf4j.Logger LOGGER = LogUtils.getLogger();

    private final String key;
    private final Function<T, Tag> encoder;
    private final Function<Tag, T> decoder;
    /**
     * Keys are weak, so they match by identity, not equals: only the same Tag object that was
     * decoded or stored hits. An equal tag read from elsewhere decodes again.
     */
    private final Cache<Tag, Object> decoded = CacheBuilder.newBuilder()
            .weakKeys()
            .maximumSize(16_384L)
            .build();

    public ItemData(String key, Function<T, Tag> encoder, Function<Tag, T> decoder) {
        this.key = key;
        this.encoder = encoder;
        this.decoder = decoder;
    }

    /**
     * The common case: store whatever the codec expects under {@code key}.
     */
    @SuppressWarnings("unchecked")
    public static <T> ItemData<T> ofCodec(String key, Codec<T> codec) {
        // Encoding errors throw after logging. Decoding errors log a warning and yield the partial
        // result if any, else null.
        return new ItemData<>(key,
                value -> codec.encodeStart(NbtOps.f_128958_, value)
                        .getOrThrow(false, LOGGER::error),
                tag -> codec.parse(NbtOps.f_128958_, tag)
                        .resultOrPartial(err -> LOGGER.warn("Bad {} data: {}", key, err))
                        .orElse(null));
    }

    public String key() {
        return key;
    }

    /**
     * Decode the stack's data, or {@code null} when absent or unreadable.
     * A decode failure is logged rather than thrown.
     */
    @Nullable
    public T get(ItemStack stack) {
        var tag = stack.m_41783_();
        if (tag == null) return null;
        Tag raw = tag.m_128423_(key);
        if (raw == null) return null;

        @SuppressWarnings("unchecked")
        T cached = (T) decoded.getIfPresent(raw);
        // A cached null is impossible because only non-null values are put, so null here always
        // means a miss.
        if (cached != null) return cached;

        T value;
        try {
            // The decoder may return null, as ofCodec's does on an unreadable value. That result
            // is returned but not cached, so a bad tag is decoded again on every read.
            value = decoder.apply(raw);
        } catch (RuntimeException e) {
            LOGGER.warn("Could not read {} from {}", key, stack, e);
            return null;
        }
        if (value != null) {
            decoded.put(raw, value);
        }
        return value;
    }

    /**
     * {@link #get} with a fallback for the "no data" case.
     */
    public T getOrDefault(ItemStack stack, T fallback) {
        T value = get(stack);
        // A stored value that fails to decode also yields the fallback, not only a missing key.
        return value != null ? value : fallback;
    }

    public boolean has(ItemStack stack) {
        var tag = stack.m_41783_();
        // True even when the value under the key cannot be decoded, so has can be true while get
        // returns null.
        return tag != null && tag.m_128441_(key);
    }

    public void set(ItemStack stack, T value) {
        // An empty stack gets no tag, so a later get on it still returns null.
        if (stack.m_41619_()) return;
        Tag raw = encoder.apply(value);
        stack.m_41784_().m_128365_(key, raw);
        // The cache key is the exact Tag instance just stored in the stack, so the next get on
        // this stack hits without decoding.
        decoded.put(raw, value);
    }

    public void remove(ItemStack stack) {
        stack.m_41749_(key);
    }
}
