// Stand-in of Polymorph (com.illusivesoulworks.polymorph 1.0 for 1.21.1): the pop-up of a recipe button, one output
// per recipe the screen's crafting grid matches.
package com.illusivesoulworks.polymorph.api.client.widgets;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

public class SelectionWidget {
    private final AbstractContainerScreen<?> containerScreen;

    public SelectionWidget(AbstractContainerScreen<?> containerScreen) {
        this.containerScreen = containerScreen;
    }

    /** The recipes the menu's crafting grid matches now, as the client's recipe list has them. */
    public List<OutputWidget> getOutputWidgets() {
        List<OutputWidget> outputs = new ArrayList<>();
        Level level = Minecraft.getInstance().level;
        if (level == null) return outputs;
        for (Slot slot : containerScreen.getMenu().slots) {
            if (slot.container instanceof CraftingContainer grid) {
                for (RecipeHolder<CraftingRecipe> holder
                        : level.getRecipeManager().getRecipesFor(RecipeType.CRAFTING, grid.asCraftInput(), level)) {
                    outputs.add(new OutputWidget(holder));
                }
                break;
            }
        }
        return outputs;
    }

    /** One recipe to choose. */
    public static class OutputWidget {
        private final RecipeHolder<?> recipe;

        public OutputWidget(RecipeHolder<?> recipe) {
            this.recipe = recipe;
        }
    }
}
