// Stand-in of the host (NeoForge 21.1): the attachment store that entities (and other holders) extend.
package net.neoforged.neoforge.attachment;

import com.mojang.logging.LogUtils;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Objects;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public abstract class AttachmentHolder implements IAttachmentHolder {
    /** The key under which a holder's saved data keeps its attachments. */
    public static final String ATTACHMENTS_NBT_KEY = "neoforge:attachments";
    private static final Logger LOGGER = LogUtils.getLogger();

    private @Nullable Map<AttachmentType<?>, Object> attachments;

    private Map<AttachmentType<?>, Object> attachmentMap() {
        if (attachments == null) {
            attachments = new IdentityHashMap<>(4);
        }
        return attachments;
    }

    @Override
    public final boolean hasData(AttachmentType<?> type) {
        return attachments != null && attachments.containsKey(type);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final <T> T getData(AttachmentType<T> type) {
        // NeoForge throws for an attachment type that is not registered, but this stub never
        // checks registration in getData, hasData, setData or removeData. Only saving needs it,
        // through name.
        T value = (T) attachmentMap().get(type);
        if (value == null) {
            value = type.defaultValueSupplier.apply(this);
            Objects.requireNonNull(value, "Default value of an attachment type may not be null");
            attachmentMap().put(type, value);
        }
        return value;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final <T> @Nullable T setData(AttachmentType<T> type, T data) {
        Objects.requireNonNull(data);
        return (T) attachmentMap().put(type, data);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final <T> @Nullable T removeData(AttachmentType<T> type) {
        return attachments == null ? null : (T) attachments.remove(type);
    }

    /** The serializable attachments, keyed by their registry names; null when there is none. */
    public final @Nullable CompoundTag serializeAttachments(HolderLookup.Provider provider) {
        if (attachments == null) {
            return null;
        }
        CompoundTag tag = null;
        for (Map.Entry<AttachmentType<?>, Object> entry : attachments.entrySet()) {
            Tag written = write(entry.getKey(), entry.getValue(), provider);
            if (written != null) {
                if (tag == null) {
                    tag = new CompoundTag();
                }
                tag.put(name(entry.getKey()).toString(), written);
            }
        }
        return tag;
    }

    /** Reads every attachment named in the tag through its type's serializer; unknown names are skipped. */
    public final void deserializeAttachments(HolderLookup.Provider provider, CompoundTag tag) {
        for (String key : tag.getAllKeys()) {
            ResourceLocation id = ResourceLocation.tryParse(key);
            AttachmentType<?> type = id == null ? null : NeoForgeRegistries.ATTACHMENT_TYPES.get(id);
            if (type == null || type.serializer == null) {
                LOGGER.error("Unknown or not serializable attachment type {}, its data is dropped", key);
                continue;
            }
            try {
                attachmentMap().put(type, read(type, tag.get(key), provider));
            } catch (RuntimeException e) {
                LOGGER.error("Failed to load attachment {}", key, e);
            }
        }
    }

    /**
     * Copies attachments to a new holder (a player being cloned): through their serializers, every serializable
     * one when not after a death, only those marked copyOnDeath after one.
     */
    public static void copyAttachments(AttachmentHolder from, AttachmentHolder to, HolderLookup.Provider provider, boolean isDeath) {
        if (from.attachments == null) {
            return;
        }
        for (Map.Entry<AttachmentType<?>, Object> entry : from.attachments.entrySet()) {
            AttachmentType<?> type = entry.getKey();
            if (type.serializer == null || (isDeath && !type.copyOnDeath)) {
                continue;
            }
            Tag written = write(type, entry.getValue(), provider);
            if (written != null) {
                // Copies here always go through write and read. NeoForge routes them through the
                // type's copy handler, which defaults to the same round trip but can be replaced
                // on the builder.
                to.attachmentMap().put(type, read(type, written, to, provider));
            }
        }
    }

    private static ResourceLocation name(AttachmentType<?> type) {
        ResourceLocation id = NeoForgeRegistries.ATTACHMENT_TYPES.getKey(type);
        if (id == null) {
            throw new IllegalStateException("Attachment type is not registered");
        }
        return id;
    }

    @SuppressWarnings("unchecked")
    private static <T> @Nullable Tag write(AttachmentType<T> type, Object value, HolderLookup.Provider provider) {
        return type.serializer == null ? null : type.serializer.write((T) value, provider);
    }

    private <T> T read(AttachmentType<T> type, Tag tag, HolderLookup.Provider provider) {
        return read(type, tag, this, provider);
    }

    @SuppressWarnings("unchecked")
    private static <T, S extends Tag> T read(AttachmentType<T> type, Tag tag, IAttachmentHolder holder, HolderLookup.Provider provider) {
        IAttachmentSerializer<S, T> serializer = (IAttachmentSerializer<S, T>) type.serializer;
        return serializer.read(holder, (S) tag, provider);
    }
}
