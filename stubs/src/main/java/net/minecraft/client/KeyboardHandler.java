// Stand-in of the host (Minecraft 1.21.1 with NeoForge 21.1 patches): keyboard input, fed by the host (GLFW key codes).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.lwjgl.glfw.GLFW;

public class KeyboardHandler {
    private final Minecraft minecraft;

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** action: GLFW_PRESS, GLFW_REPEAT or GLFW_RELEASE. */
    public void keyPress(long window, int keyCode, int scanCode, int action, int modifiers) {
        // The window argument is ignored; the game drops events from other windows and also
        // handles its debug, screenshot, fullscreen and pause keys here, none of which this stub
        // does.
        InputConstants.Key key = InputConstants.getKey(keyCode, scanCode);
        boolean down = action != GLFW.GLFW_RELEASE;
        InputConstants.setHeld(key, down);
        Screen screen = minecraft.screen;
        if (screen != null) {
            if (down) {
                boolean handled = NeoForge.EVENT_BUS.post(new ScreenEvent.KeyPressed.Pre(screen, keyCode, scanCode, modifiers)).isCanceled()
                        || screen.keyPressed(keyCode, scanCode, modifiers)
                        || NeoForge.EVENT_BUS.post(new ScreenEvent.KeyPressed.Post(screen, keyCode, scanCode, modifiers)).isCanceled();
                if (handled) {
                    NeoForge.EVENT_BUS.post(new InputEvent.Key(keyCode, scanCode, action, modifiers));
                    return;
                }
            } else {
                if (!NeoForge.EVENT_BUS.post(new ScreenEvent.KeyReleased.Pre(screen, keyCode, scanCode, modifiers)).isCanceled()
                        && !screen.keyReleased(keyCode, scanCode, modifiers)) {
                    NeoForge.EVENT_BUS.post(new ScreenEvent.KeyReleased.Post(screen, keyCode, scanCode, modifiers));
                }
            }
        }
        if (minecraft.screen == null || !down) {
            KeyMapping.set(key, down);
            if (action == GLFW.GLFW_PRESS && minecraft.screen == null) KeyMapping.click(key);
        }
        NeoForge.EVENT_BUS.post(new InputEvent.Key(keyCode, scanCode, action, modifiers));
    }

    /** Host input: press and release a key (e.g. "key key.inventory" looks the mapping's key up). */
    public void tap(InputConstants.Key key) {
        if (key.getType() == InputConstants.Type.MOUSE) {
            minecraft.mouseHandler.onPress(0L, key.getValue(), GLFW.GLFW_PRESS, 0);
            minecraft.mouseHandler.onPress(0L, key.getValue(), GLFW.GLFW_RELEASE, 0);
        } else {
            keyPress(0L, key.getValue(), 0, GLFW.GLFW_PRESS, 0);
            keyPress(0L, key.getValue(), 0, GLFW.GLFW_RELEASE, 0);
        }
    }
}
