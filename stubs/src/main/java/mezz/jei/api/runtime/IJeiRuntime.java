// Stand-in of JEI's API (mezz.jei 19 for 1.21.1): JEI while a world is open.
package mezz.jei.api.runtime;

import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.transfer.IRecipeTransferManager;

public interface IJeiRuntime {
    IRecipeManager getRecipeManager();

    IRecipeTransferManager getRecipeTransferManager();

    IJeiHelpers getJeiHelpers();

    IIngredientListOverlay getIngredientListOverlay();

    IBookmarkOverlay getBookmarkOverlay();
}
