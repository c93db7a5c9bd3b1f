// Stand-in of the host (Minecraft 1.21.1 net.minecraft.world.item.crafting): a recipe, read and sent through its serializer.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface Recipe<T extends RecipeInput> {
    /** JSON form: {"type": "<serializer id>", ...the serializer's fields}. */
    Codec<Recipe<?>> CODEC = BuiltInRegistries.RECIPE_SERIALIZER.byNameCodec()
            .dispatch("type", Recipe::getSerializer, RecipeSerializer::codec);

    /** Network form: the serializer's id, then the serializer's stream codec. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    StreamCodec<RegistryFriendlyByteBuf, Recipe<?>> STREAM_CODEC = StreamCodec.of(
            (buf, recipe) -> {
                RecipeSerializer serializer = recipe.getSerializer();
                ResourceLocation id = BuiltInRegistries.RECIPE_SERIALIZER.getKey(serializer);
                if (id == null) {
                    throw new IllegalStateException("Unregistered recipe serializer " + serializer);
                }
                // This stub writes the serializer's full resource location, and decoding reads it
                // back the same way; the game instead writes the serializer's numeric registry id
                // as a VarInt, so the two byte layouts differ.
                ResourceLocation.STREAM_CODEC.encode(buf, id);
                serializer.streamCodec().encode(buf, recipe);
            },
            buf -> {
                ResourceLocation id = ResourceLocation.STREAM_CODEC.decode(buf);
                RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.get(id);
                if (serializer == null) {
                    throw new IllegalStateException("Unknown recipe serializer " + id);
                }
                return serializer.streamCodec().decode(buf);
            });

    boolean matches(T input, Level level);

    ItemStack assemble(T input, HolderLookup.Provider registries);

    boolean canCraftInDimensions(int width, int height);

    ItemStack getResultItem(HolderLookup.Provider registries);

    /** What stays in the grid after crafting: each stack's crafting remainder (a bucket from a milk bucket, ...). */
    default NonNullList<ItemStack> getRemainingItems(T input) {
        NonNullList<ItemStack> left = NonNullList.withSize(input.size(), ItemStack.EMPTY);
        for (int i = 0; i < left.size(); i++) {
            left.set(i, input.getItem(i).getCraftingRemainingItem());
        }
        return left;
    }

    default NonNullList<Ingredient> getIngredients() {
        return NonNullList.create();
    }

    default boolean isSpecial() {
        return false;
    }

    default boolean showNotification() {
        return true;
    }

    default String getGroup() {
        return "";
    }

    RecipeSerializer<?> getSerializer();

    RecipeType<?> getType();
}
