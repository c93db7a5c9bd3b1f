// Stand-in of FTB Library (dev.ftb.mods.ftblibrary 2101 for 1.21.1): the sidebar of FTB buttons on
// inventory screens; it holds no buttons here and draws nothing.
package dev.ftb.mods.ftblibrary.sidebar;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public class SidebarGroupGuiButton extends AbstractWidget {
    public SidebarGroupGuiButton() {
        super(0, 0, 0, 0, Component.empty());
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }
}
