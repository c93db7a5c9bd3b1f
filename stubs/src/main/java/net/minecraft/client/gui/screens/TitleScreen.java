// Stand-in of the host (Minecraft 1.21.1): the title screen.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

/**
 * Adds no buttons, unlike Minecraft's title screen.
 */
public class TitleScreen extends Screen {
    public TitleScreen() {
        super(Component.translatable("narrator.screen.title"));
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }
}
