// Stand-in of the host (Minecraft 1.21.1): a value with a serialized name, and the codec of such enums.
package net.minecraft.util;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import javax.annotation.Nullable;

public interface StringRepresentable {
    String getSerializedName();

    static <E extends Enum<E> & StringRepresentable> EnumCodec<E> fromEnum(Supplier<E[]> values) {
        return new EnumCodec<>(values.get());
    }

    final class EnumCodec<E extends Enum<E> & StringRepresentable> implements Codec<E> {
        private final Map<String, E> byName;
        private final Codec<E> codec;

        EnumCodec(E[] values) {
            this.byName = Arrays.stream(values).collect(Collectors.toMap(StringRepresentable::getSerializedName, Function.identity()));
            // Always reads and writes the serialized name, unlike the game's enum codec, which
            // uses the ordinal in compressed formats.
            this.codec = Codec.STRING.comapFlatMap(name -> {
                E value = byName.get(name);
                return value != null ? DataResult.success(value) : DataResult.error(() -> "Unknown element name: " + name);
            }, StringRepresentable::getSerializedName);
        }

        @Override
        public <T> DataResult<Pair<E, T>> decode(DynamicOps<T> ops, T input) {
            return codec.decode(ops, input);
        }

        @Override
        public <T> DataResult<T> encode(E input, DynamicOps<T> ops, T prefix) {
            return codec.encode(input, ops, prefix);
        }

        @Nullable
        public E byName(@Nullable String name) {
            return name == null ? null : byName.get(name);
        }

        public E byName(@Nullable String name, E fallback) {
            E value = byName(name);
            return value != null ? value : fallback;
        }
    }
}
