// Stand-in of the host (NeoForge 21.1 client): the generic config screen: one button per config file of the mod.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;

public class ConfigurationScreen extends Screen {
    protected final ModContainer mod;
    protected final Screen parent;

    public ConfigurationScreen(ModContainer mod, Screen parent) {
        super(Component.translatable("neoforge.configuration.uitext.title", mod.getModId()));
        this.mod = mod;
        this.parent = parent;
    }

    @Override
    protected void init() {
        int y = 40;
        // Each config type gets a button, whether or not the mod has a config of that type, and
        // the button does nothing; in NeoForge the buttons open that config's settings.
        for (ModConfig.Type type : ModConfig.Type.values()) {
            addRenderableWidget(Button.builder(Component.translatable("neoforge.configuration.uitext.type." + type.name().toLowerCase()),
                    button -> { }).bounds(width / 2 - 100, y, 200, 20).build());
            y += 24;
        }
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> onClose())
                .bounds(width / 2 - 100, height - 30, 200, 20).build());
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }
}
