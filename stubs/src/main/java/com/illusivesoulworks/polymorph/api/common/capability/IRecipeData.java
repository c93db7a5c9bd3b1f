// Stand-in of Polymorph (com.illusivesoulworks.polymorph 1.0 for 1.21.1): the recipe a player chose.
package com.illusivesoulworks.polymorph.api.common.capability;

import net.minecraft.world.item.crafting.RecipeHolder;

public interface IRecipeData {
    RecipeHolder<?> getSelectedRecipe();

    void setSelectedRecipe(RecipeHolder<?> recipe);
}
