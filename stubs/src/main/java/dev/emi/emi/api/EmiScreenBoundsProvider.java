// Stand-in of EMI's API (dev.emi 1.1 for 1.21.1): where a screen's GUI sits.
package dev.emi.emi.api;

import dev.emi.emi.api.widget.Bounds;

import net.minecraft.client.gui.screens.Screen;

public interface EmiScreenBoundsProvider<T extends Screen> {
    Bounds getBounds(T screen);
}
