// Stand-in of the host (Minecraft 1.21.1 net.minecraft.world.item.crafting): a recipe with its id.
package net.minecraft.world.item.crafting;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

public record RecipeHolder<T extends Recipe<?>>(ResourceLocation id, T value) {
    public static final StreamCodec<RegistryFriendlyByteBuf, RecipeHolder<?>> STREAM_CODEC = StreamCodec.of(
            (buf, holder) -> {
                ResourceLocation.STREAM_CODEC.encode(buf, holder.id());
                Recipe.STREAM_CODEC.encode(buf, holder.value());
            },
            buf -> new RecipeHolder<>(ResourceLocation.STREAM_CODEC.decode(buf), Recipe.STREAM_CODEC.decode(buf)));

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof RecipeHolder<?> holder && id.equals(holder.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
