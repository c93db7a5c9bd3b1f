// Stand-in of Polymorph (com.illusivesoulworks.polymorph 1.0 for 1.21.1): the recipe button beside a
// crafting result.
package com.illusivesoulworks.polymorph.api.client.widgets;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.Slot;

public class PlayerRecipesWidget {
    public final AbstractContainerScreen<?> containerScreen;
    public final Slot outputSlot;
    private final SelectionWidget selectionWidget;

    public PlayerRecipesWidget(AbstractContainerScreen<?> containerScreen, Slot outputSlot) {
        this.containerScreen = containerScreen;
        this.outputSlot = outputSlot;
        this.selectionWidget = new SelectionWidget(containerScreen);
    }

    public SelectionWidget getSelectionWidget() {
        return selectionWidget;
    }
}
