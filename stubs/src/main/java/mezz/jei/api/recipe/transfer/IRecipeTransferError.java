// Stand-in of JEI's API (mezz.jei 19 for 1.21.1): why a recipe cannot be moved.
package mezz.jei.api.recipe.transfer;

import java.util.List;

import net.minecraft.network.chat.Component;

public interface IRecipeTransferError {
    enum Type {
        INTERNAL, USER_FACING, COSMETIC
    }

    Type getType();

    List<Component> getTooltip();
}
