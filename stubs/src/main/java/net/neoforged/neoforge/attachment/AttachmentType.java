// Stand-in of the host (NeoForge 21.1): a kind of data attached to holders, with its default, serializer and death rule.
package net.neoforged.neoforge.attachment;

import com.mojang.serialization.Codec;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.neoforged.neoforge.common.util.INBTSerializable;
import org.jetbrains.annotations.Nullable;

public final class AttachmentType<T> {
    final Function<IAttachmentHolder, T> defaultValueSupplier;
    final @Nullable IAttachmentSerializer<?, T> serializer;
    final boolean copyOnDeath;

    private AttachmentType(Builder<T> builder) {
        this.defaultValueSupplier = builder.defaultValueSupplier;
        this.serializer = builder.serializer;
        this.copyOnDeath = builder.copyOnDeath;
    }

    public static <T> Builder<T> builder(Supplier<T> defaultValueSupplier) {
        return new Builder<>(holder -> defaultValueSupplier.get());
    }

    public static <T> Builder<T> builder(Function<IAttachmentHolder, T> defaultValueConstructor) {
        return new Builder<>(defaultValueConstructor);
    }

    /** An attachment that saves itself: each load makes a fresh default and lets it read the tag. */
    public static <S extends INBTSerializable<T>, T extends Tag> Builder<S> serializable(Supplier<S> defaultValueSupplier) {
        return builder(defaultValueSupplier).serialize(new IAttachmentSerializer<T, S>() {
            @Override
            public S read(IAttachmentHolder holder, T tag, HolderLookup.Provider provider) {
                S value = defaultValueSupplier.get();
                value.deserializeNBT(provider, tag);
                return value;
            }

            @Override
            public T write(S attachment, HolderLookup.Provider provider) {
                return attachment.serializeNBT(provider);
            }
        });
    }

    public boolean copyOnDeath() {
        return copyOnDeath;
    }

    public static final class Builder<T> {
        private final Function<IAttachmentHolder, T> defaultValueSupplier;
        private @Nullable IAttachmentSerializer<?, T> serializer;
        private boolean copyOnDeath;

        private Builder(Function<IAttachmentHolder, T> defaultValueSupplier) {
            this.defaultValueSupplier = defaultValueSupplier;
        }

        public <S extends Tag> Builder<T> serialize(IAttachmentSerializer<S, T> serializer) {
            if (this.serializer != null) {
                throw new IllegalStateException("Serializer already set");
            }
            this.serializer = Objects.requireNonNull(serializer);
            return this;
        }

        public Builder<T> serialize(Codec<T> codec) {
            return serialize(new IAttachmentSerializer<Tag, T>() {
                @Override
                public T read(IAttachmentHolder holder, Tag tag, HolderLookup.Provider provider) {
                    // The provider is ignored here and plain NbtOps is used. NeoForge parses and
                    // encodes with the provider's registry-aware ops, so a codec that looks up
                    // registry entries can fail in this stub.
                    return codec.parse(NbtOps.INSTANCE, tag).getOrThrow();
                }

                @Override
                public Tag write(T attachment, HolderLookup.Provider provider) {
                    return codec.encodeStart(NbtOps.INSTANCE, attachment).getOrThrow();
                }
            });
        }

        /** Kept when a player dies and respawns; needs a serializer. */
        public Builder<T> copyOnDeath() {
            if (serializer == null) {
                throw new IllegalStateException("copyOnDeath needs a serializer");
            }
            copyOnDeath = true;
            return this;
        }

        public AttachmentType<T> build() {
            return new AttachmentType<>(this);
        }
    }
}
