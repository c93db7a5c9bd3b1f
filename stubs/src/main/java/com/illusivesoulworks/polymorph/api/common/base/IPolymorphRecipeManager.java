// Stand-in of Polymorph (com.illusivesoulworks.polymorph 1.0 for 1.21.1): picks among the recipes an
// input matches: the player's chosen one when it matches, else the first, which then becomes the chosen one.
package com.illusivesoulworks.polymorph.api.common.base;

import java.util.List;
import java.util.Optional;

import com.illusivesoulworks.polymorph.api.PolymorphApi;
import com.illusivesoulworks.polymorph.api.common.capability.IRecipeData;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

public interface IPolymorphRecipeManager {
    IPolymorphRecipeManager INSTANCE = new IPolymorphRecipeManager() {
    };

    @SuppressWarnings("unchecked")
    default <I extends RecipeInput, R extends Recipe<I>> Optional<RecipeHolder<R>> getPlayerRecipe(
            AbstractContainerMenu menu, RecipeType<R> type, I input, Level level, Player player) {
        List<RecipeHolder<R>> found = level.getRecipeManager().getRecipesFor(type, input, level);
        if (found.isEmpty()) return Optional.empty();
        IRecipeData data = PolymorphApi.getInstance().getPlayerRecipeData(player);
        for (RecipeHolder<R> holder : found) {
            if (holder.equals(data.getSelectedRecipe())) return Optional.of(holder);
        }
        data.setSelectedRecipe(found.get(0));
        return Optional.of(found.get(0));
    }
}
