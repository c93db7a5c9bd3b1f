// Stand-in of JEI's API (mezz.jei 19 for 1.21.1): the recipe types of the vanilla categories.
package mezz.jei.api.constants;

import mezz.jei.api.recipe.RecipeType;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;

public final class RecipeTypes {
    public static final RecipeType<RecipeHolder<CraftingRecipe>> CRAFTING =
            new RecipeType<>(ResourceLocation.withDefaultNamespace("crafting"));

    private RecipeTypes() {
    }
}
