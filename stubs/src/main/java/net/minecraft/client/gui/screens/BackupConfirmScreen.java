// Stand-in of the host (Minecraft 1.21.1): asks whether to back a world up before opening it.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class BackupConfirmScreen extends Screen {
    private final Runnable onCancel;
    protected final Listener onProceed;

    /**
     * Description and promptForCacheErase are dropped, so eraseCache is always false; Minecraft
     * shows the text and an optional erase-cache checkbox.
     */
    public BackupConfirmScreen(Runnable onCancel, Listener onProceed, Component title, Component description,
            boolean promptForCacheErase) {
        super(title);
        this.onCancel = onCancel;
        this.onProceed = onProceed;
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(Component.translatable("selectWorld.backupJoinConfirmButton"),
                button -> onProceed.proceed(true, false)).bounds(width / 2 - 155, 100, 150, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("selectWorld.backupJoinSkipButton"),
                button -> onProceed.proceed(false, false)).bounds(width / 2 + 5, 100, 150, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), button -> onCancel.run())
                .bounds(width / 2 - 155 + 80, 124, 150, 20).build());
    }

    public interface Listener {
        void proceed(boolean confirmed, boolean eraseCache);
    }
}
