// Stand-in of JEI's API (mezz.jei 19 for 1.21.1): a recipe category.
package mezz.jei.api.recipe.category;

import mezz.jei.api.recipe.RecipeType;

public interface IRecipeCategory<T> {
    RecipeType<T> getRecipeType();
}
