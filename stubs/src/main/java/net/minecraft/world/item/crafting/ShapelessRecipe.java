// Stand-in of the host (Minecraft 1.21.1 net.minecraft.world.item.crafting): a crafting recipe whose ingredients may lie anywhere.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ShapelessRecipe implements CraftingRecipe {
    final String group;
    final CraftingBookCategory category;
    final ItemStack result;
    final NonNullList<Ingredient> ingredients;

    public ShapelessRecipe(String group, CraftingBookCategory category, ItemStack result, NonNullList<Ingredient> ingredients) {
        this.group = group;
        this.category = category;
        this.result = result;
        this.ingredients = ingredients;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return RecipeSerializer.SHAPELESS_RECIPE;
    }

    @Override
    public String getGroup() {
        return group;
    }

    @Override
    public CraftingBookCategory category() {
        return category;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return result;
    }

    @Override
    public NonNullList<Ingredient> getIngredients() {
        return ingredients;
    }

    /** Each ingredient must take a different stack of the grid, and every stack must be taken. */
    @Override
    public boolean matches(CraftingInput input, Level level) {
        if (input.ingredientCount() != ingredients.size()) {
            return false;
        }
        List<ItemStack> stacks = new ArrayList<>();
        for (ItemStack stack : input.items()) {
            if (!stack.isEmpty()) {
                stacks.add(stack);
            }
        }
        return assign(0, stacks, new boolean[stacks.size()]);
    }

    private boolean assign(int ingredient, List<ItemStack> stacks, boolean[] used) {
        if (ingredient == ingredients.size()) {
            return true;
        }
        for (int i = 0; i < stacks.size(); i++) {
            if (!used[i] && ingredients.get(ingredient).test(stacks.get(i))) {
                used[i] = true;
                if (assign(ingredient + 1, stacks, used)) {
                    return true;
                }
                used[i] = false;
            }
        }
        return false;
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        return result.copy();
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return width * height >= ingredients.size();
    }

    public static class Serializer implements RecipeSerializer<ShapelessRecipe> {
        public static final MapCodec<ShapelessRecipe> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Codec.STRING.optionalFieldOf("group", "").forGetter(r -> r.group),
                CraftingBookCategory.CODEC.optionalFieldOf("category", CraftingBookCategory.MISC).forGetter(r -> r.category),
                ItemStack.CODEC.fieldOf("result").forGetter(r -> r.result),
                Ingredient.CODEC_NONEMPTY.listOf().flatXmap(
                        list -> list.isEmpty() ? DataResult.error(() -> "No ingredients for shapeless recipe")
                                : list.size() > 9 ? DataResult.error(() -> "Too many ingredients for shapeless recipe")
                                : DataResult.success(toList(list)),
                        DataResult::success).fieldOf("ingredients").forGetter(r -> r.ingredients)
        ).apply(i, ShapelessRecipe::new));
        public static final StreamCodec<RegistryFriendlyByteBuf, ShapelessRecipe> STREAM_CODEC = StreamCodec.of(
                (buf, recipe) -> {
                    ByteBufCodecs.STRING_UTF8.encode(buf, recipe.group);
                    ByteBufCodecs.VAR_INT.encode(buf, recipe.category.ordinal());
                    ByteBufCodecs.VAR_INT.encode(buf, recipe.ingredients.size());
                    for (Ingredient ingredient : recipe.ingredients) {
                        Ingredient.CONTENTS_STREAM_CODEC.encode(buf, ingredient);
                    }
                    ItemStack.STREAM_CODEC.encode(buf, recipe.result);
                },
                buf -> {
                    String group = ByteBufCodecs.STRING_UTF8.decode(buf);
                    CraftingBookCategory category = CraftingBookCategory.values()[ByteBufCodecs.VAR_INT.decode(buf)];
                    int size = ByteBufCodecs.VAR_INT.decode(buf);
                    NonNullList<Ingredient> ingredients = NonNullList.withSize(size, Ingredient.EMPTY);
                    for (int k = 0; k < size; k++) {
                        ingredients.set(k, Ingredient.CONTENTS_STREAM_CODEC.decode(buf));
                    }
                    return new ShapelessRecipe(group, category, ItemStack.STREAM_CODEC.decode(buf), ingredients);
                });

        private static NonNullList<Ingredient> toList(List<Ingredient> list) {
            NonNullList<Ingredient> out = NonNullList.withSize(list.size(), Ingredient.EMPTY);
            for (int k = 0; k < list.size(); k++) {
                out.set(k, list.get(k));
            }
            return out;
        }

        @Override
        public MapCodec<ShapelessRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, ShapelessRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
