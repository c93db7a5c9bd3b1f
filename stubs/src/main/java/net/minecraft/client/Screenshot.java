// Stand-in of the host (Minecraft 1.21.1): saves a screenshot; with no renderer the image is blank, of the frame's size.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.function.Consumer;
import javax.imageio.ImageIO;
import net.minecraft.network.chat.Component;

public class Screenshot {
    public static void grab(File gameDirectory, RenderTarget target, Consumer<Component> messages) {
        grab(gameDirectory, null, target, messages);
    }

    public static void grab(File gameDirectory, String name, RenderTarget target, Consumer<Component> messages) {
        File folder = new File(gameDirectory, "screenshots");
        folder.mkdirs();
        // The default name is the epoch time in milliseconds, while the game names the file by
        // date and time.
        File file = new File(folder, name != null ? name : System.currentTimeMillis() + ".png");
        try {
            ImageIO.write(new BufferedImage(target.width, target.height, BufferedImage.TYPE_INT_ARGB), "png", file);
            messages.accept(Component.translatable("screenshot.success", file.getName()));
        } catch (IOException e) {
            messages.accept(Component.translatable("screenshot.failure", e.getMessage()));
        }
    }
}
