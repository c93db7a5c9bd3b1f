// Stand-in of JEI's API (mezz.jei 19 for 1.21.1): finds the transfer handler for a menu and category.
package mezz.jei.api.recipe.transfer;

import java.util.Optional;

import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.world.inventory.AbstractContainerMenu;

public interface IRecipeTransferManager {
    <C extends AbstractContainerMenu, R> Optional<IRecipeTransferHandler<C, R>> getRecipeTransferHandler(C container,
            IRecipeCategory<R> recipeCategory);
}
