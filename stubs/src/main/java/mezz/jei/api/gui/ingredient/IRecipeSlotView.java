// Stand-in of JEI's API (mezz.jei 19 for 1.21.1): one slot of a laid-out recipe.
package mezz.jei.api.gui.ingredient;

import java.util.stream.Stream;

import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.recipe.RecipeIngredientRole;

public interface IRecipeSlotView {
    Stream<ITypedIngredient<?>> getAllIngredients();

    boolean isEmpty();

    RecipeIngredientRole getRole();
}
