// Stand-in of the host (Minecraft 1.21.1): the type of an item data component (its codecs; registered in DATA_COMPONENT_TYPE).
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import javax.annotation.Nullable;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

public interface DataComponentType<T> {
    Codec<DataComponentType<?>> CODEC = BuiltInRegistries.DATA_COMPONENT_TYPE.byNameCodec();
    Codec<DataComponentType<?>> PERSISTENT_CODEC = CODEC.validate(type -> type.isTransient()
            ? DataResult.error(() -> "Encountered transient component " + BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type))
            : DataResult.success(type));
    StreamCodec<RegistryFriendlyByteBuf, DataComponentType<?>> STREAM_CODEC = StreamCodec.of(
            (buf, type) -> buf.writeVarInt(BuiltInRegistries.DATA_COMPONENT_TYPE.getId(type)),
            buf -> {
                int id = buf.readVarInt();
                DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.byId(id);
                if (type == null) {
                    throw new IllegalArgumentException("Unknown data component type id " + id);
                }
                return type;
            });

    static <T> Builder<T> builder() {
        return new Builder<>();
    }

    @Nullable
    Codec<T> codec();

    default Codec<T> codecOrThrow() {
        Codec<T> codec = codec();
        if (codec == null) {
            throw new IllegalStateException(this + " is not a persistent component");
        }
        return codec;
    }

    default boolean isTransient() {
        return codec() == null;
    }

    StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec();

    class Builder<T> {
        @Nullable
        private Codec<T> codec;
        @Nullable
        private StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec;

        public Builder<T> persistent(Codec<T> codec) {
            this.codec = codec;
            return this;
        }

        public Builder<T> networkSynchronized(StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) {
            this.streamCodec = streamCodec;
            return this;
        }

        /**
         * The game's cacheEncoding() turns on caching of encoded values; this stub ignores the
         * call and returns the builder unchanged, so values are encoded fresh each time.
         */
        public Builder<T> cacheEncoding() {
            return this;
        }

        public DataComponentType<T> build() {
            StreamCodec<? super RegistryFriendlyByteBuf, T> stream = streamCodec;
            if (stream == null) {
                Codec<T> persistent = codec;
                // With no explicit stream codec, this falls back to NBT through plain NbtOps with
                // no registry access, whereas the game encodes through registry-aware ops taken
                // from the buffer.
                stream = persistent == null ? null : StreamCodec.of(
                        (buf, value) -> FriendlyByteBuf.writeNbt(buf, persistent.encodeStart(NbtOps.INSTANCE, value).getOrThrow()),
                        buf -> persistent.parse(NbtOps.INSTANCE, FriendlyByteBuf.readNbt(buf)).getOrThrow());
            }
            if (stream == null) {
                throw new IllegalStateException("Missing codec for component");
            }
            return new SimpleType<>(codec, stream);
        }

        static class SimpleType<T> implements DataComponentType<T> {
            @Nullable
            private final Codec<T> codec;
            private final StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec;

            SimpleType(@Nullable Codec<T> codec, StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) {
                this.codec = codec;
                this.streamCodec = streamCodec;
            }

            @Nullable
            @Override
            public Codec<T> codec() {
                return codec;
            }

            @Override
            public StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec() {
                return streamCodec;
            }

            @Override
            public String toString() {
                ResourceLocation id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(this);
                return id == null ? "[unregistered component]" : id.toString();
            }
        }
    }
}
