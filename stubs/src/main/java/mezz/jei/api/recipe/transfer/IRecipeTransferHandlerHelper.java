// Stand-in of JEI's API (mezz.jei 19 for 1.21.1): builds transfer handlers, errors and slot views.
package mezz.jei.api.recipe.transfer;

import java.util.List;

import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;

public interface IRecipeTransferHandlerHelper {
    IRecipeTransferError createUserErrorWithTooltip(Component message);

    IRecipeSlotsView createRecipeSlotsView(List<IRecipeSlotView> slotViews);

    <C extends AbstractContainerMenu, R> IRecipeTransferHandler<C, R> createUnregisteredRecipeTransferHandler(
            IRecipeTransferInfo<C, R> recipeTransferInfo);
}
