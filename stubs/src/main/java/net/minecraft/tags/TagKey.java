// Stand-in of the host (Minecraft 1.21.1): the name of a tag in a given registry.
package net.minecraft.tags;

import com.mojang.serialization.Codec;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
    /**
     * A new key is made on each call, while the game interns its keys; equal keys still compare
     * equal as records, but are not the same object.
     */
    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    public static <T> Codec<TagKey<T>> codec(ResourceKey<? extends Registry<T>> registry) {
        return ResourceLocation.CODEC.xmap(id -> create(registry, id), TagKey::location);
    }

    public static <T> Codec<TagKey<T>> hashedCodec(ResourceKey<? extends Registry<T>> registry) {
        return Codec.STRING.comapFlatMap(
                s -> s.startsWith("#") ? ResourceLocation.read(s.substring(1)).map(id -> create(registry, id))
                        : com.mojang.serialization.DataResult.error(() -> "Not a tag id"),
                tag -> "#" + tag.location);
    }

    public boolean isFor(ResourceKey<? extends Registry<?>> other) {
        return registry.location().equals(other.location());
    }

    @Override
    public String toString() {
        return "TagKey[" + registry.location() + " / " + location + "]";
    }
}
