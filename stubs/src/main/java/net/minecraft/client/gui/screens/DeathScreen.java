// Stand-in of the host (Minecraft 1.21.1): the "You Died!" screen with its respawn button.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class DeathScreen extends Screen {
    private final Component causeOfDeath;
    private final boolean hardcore;

    public DeathScreen(Component causeOfDeath, boolean hardcore) {
        super(Component.translatable(hardcore ? "deathScreen.title.hardcore" : "deathScreen.title"));
        this.causeOfDeath = causeOfDeath;
        this.hardcore = hardcore;
    }

    @Override
    protected void init() {
        // Just this button, active at once; Minecraft also adds a title-screen button and enables
        // both after a delay.
        addRenderableWidget(Button.builder(Component.translatable(hardcore ? "deathScreen.spectate" : "deathScreen.respawn"),
                button -> {
                    minecraft.player.respawn();
                    button.active = false;
                }).bounds(width / 2 - 100, height / 4 + 72, 200, 20).build());
    }

    public Component causeOfDeath() {
        return causeOfDeath;
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
