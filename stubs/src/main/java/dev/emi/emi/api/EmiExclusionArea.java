// Stand-in of EMI's API (dev.emi 1.1 for 1.21.1): the areas of a screen EMI keeps clear.
package dev.emi.emi.api;

import java.util.function.Consumer;

import dev.emi.emi.api.widget.Bounds;

import net.minecraft.client.gui.screens.Screen;

public interface EmiExclusionArea<T extends Screen> {
    void addExclusionArea(T screen, Consumer<Bounds> consumer);
}
