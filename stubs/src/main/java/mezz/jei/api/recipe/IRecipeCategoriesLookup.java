// Stand-in of JEI's API (mezz.jei 19 for 1.21.1): a query over the recipe categories.
package mezz.jei.api.recipe;

import java.util.Collection;
import java.util.stream.Stream;

import mezz.jei.api.recipe.category.IRecipeCategory;

public interface IRecipeCategoriesLookup {
    IRecipeCategoriesLookup limitTypes(Collection<RecipeType<?>> recipeTypes);

    Stream<IRecipeCategory<?>> get();
}
