// Stand-in of JEI's API (mezz.jei 19 for 1.21.1): the ingredient list beside a screen.
package mezz.jei.api.runtime;

import java.util.Optional;

import mezz.jei.api.ingredients.ITypedIngredient;

public interface IIngredientListOverlay {
    Optional<ITypedIngredient<?>> getIngredientUnderMouse();
}
