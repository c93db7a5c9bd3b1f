// Stand-in of Polymorph (com.illusivesoulworks.polymorph 1.0 for 1.21.1): the entry to the recipe manager and each player's
// chosen recipe.
package com.illusivesoulworks.polymorph.api;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.illusivesoulworks.polymorph.api.common.base.IPolymorphRecipeManager;
import com.illusivesoulworks.polymorph.api.common.capability.IRecipeData;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeHolder;

/**
 * Singleton giving the shared recipe manager and, per player UUID, a lazily made in-memory
 * selected-recipe holder that starts null.
 */
public final class PolymorphApi {
    private static final PolymorphApi INSTANCE = new PolymorphApi();

    private final Map<UUID, IRecipeData> data = new ConcurrentHashMap<>();

    public static PolymorphApi getInstance() {
        return INSTANCE;
    }

    public IPolymorphRecipeManager getRecipeManager() {
        return IPolymorphRecipeManager.INSTANCE;
    }

    public IRecipeData getPlayerRecipeData(Player player) {
        return data.computeIfAbsent(player.getUUID(), id -> new IRecipeData() {
            private RecipeHolder<?> selected;

            @Override
            public RecipeHolder<?> getSelectedRecipe() {
                return selected;
            }

            @Override
            public void setSelectedRecipe(RecipeHolder<?> recipe) {
                selected = recipe;
            }
        });
    }
}
