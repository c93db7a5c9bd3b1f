// Stand-in of the host (Minecraft 1.21.1): the in-game menu.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

/**
 * Adds no buttons, unlike Minecraft's pause menu.
 */
public class PauseScreen extends Screen {
    private final boolean showPauseMenu;

    public PauseScreen(boolean showPauseMenu) {
        super(showPauseMenu ? Component.translatable("menu.game") : Component.translatable("menu.paused"));
        this.showPauseMenu = showPauseMenu;
    }

    public boolean showsPauseMenu() {
        return showPauseMenu;
    }
}
