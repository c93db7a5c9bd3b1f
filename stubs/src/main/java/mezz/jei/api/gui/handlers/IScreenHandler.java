// Stand-in of JEI's API (mezz.jei 19 for 1.21.1): gives the GUI properties of a screen, or null.
package mezz.jei.api.gui.handlers;

import net.minecraft.client.gui.screens.Screen;

@FunctionalInterface
public interface IScreenHandler<T extends Screen> {
    IGuiProperties apply(T guiScreen);
}
