// Stand-in of Polymorph (com.illusivesoulworks.polymorph 1.0 for 1.21.1): the factories of the recipe buttons, asked
// for a widget whenever a container screen opens.
package com.illusivesoulworks.polymorph.api.client;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.illusivesoulworks.polymorph.api.client.widgets.PlayerRecipesWidget;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.neoforged.neoforge.client.event.ScreenEvent;

public final class PolymorphWidgets {
    private static final PolymorphWidgets INSTANCE = new PolymorphWidgets();

    private final List<IRecipesWidgetFactory> factories = new CopyOnWriteArrayList<>();
    /** The widget on the open screen, or null. */
    public static volatile PlayerRecipesWidget current;

    public static PolymorphWidgets getInstance() {
        return INSTANCE;
    }

    public void registerWidget(IRecipesWidgetFactory factory) {
        factories.add(factory);
    }

    /** The recipe button on the open screen, or null when it offers none. */
    public PlayerRecipesWidget getCurrentWidget() {
        return current;
    }

    /** Listener of ScreenEvent.Init.Post, added by the stand-in's start. */
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        current = null;
        if (event.getScreen() instanceof AbstractContainerScreen<?> screen) {
            for (IRecipesWidgetFactory factory : INSTANCE.factories) {
                PlayerRecipesWidget widget = factory.createWidget(screen);
                if (widget != null) {
                    current = widget;
                    return;
                }
            }
        }
    }

    public interface IRecipesWidgetFactory {
        PlayerRecipesWidget createWidget(AbstractContainerScreen<?> containerScreen);
    }
}
