// Stand-in of EMI's API (dev.emi 1.1 for 1.21.1): where plugins describe screens.
package dev.emi.emi.api;

import net.minecraft.client.gui.screens.Screen;

public interface EmiRegistry {
    <T extends Screen> void addExclusionArea(Class<T> clazz, EmiExclusionArea<T> area);

    <T extends Screen> void addScreenBoundsProvider(Class<T> clazz, EmiScreenBoundsProvider<T> provider);
}
