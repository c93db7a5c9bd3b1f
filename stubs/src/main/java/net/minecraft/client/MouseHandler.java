// Stand-in of the host (Minecraft 1.21.1 with NeoForge 21.1 patches): mouse buttons, cursor and wheel, fed by the host's input.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.lwjgl.glfw.GLFW;

public class MouseHandler {
    private final Minecraft minecraft;
    private double xpos;
    private double ypos;
    private int activeButton = -1;
    private boolean mouseGrabbed;
    private double accumulatedScrollY;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Installs the window's cursor, button and wheel callbacks, as the game does at start. */
    public void setup(long window) {
        // Unlike the game, which installs its callbacks on any window handle, this stub skips a
        // handle of 0.
        if (window == 0L) return;
        GLFW.glfwSetCursorPosCallback(window, this::onMove);
        GLFW.glfwSetMouseButtonCallback(window, this::onPress);
        GLFW.glfwSetScrollCallback(window, this::onScroll);
    }

    /** Host input: moves the cursor to GUI coordinates (as "click x y" gives them). */
    public void moveToGui(double guiX, double guiY) {
        double scale = minecraft.getWindow().getGuiScale();
        onMove(0L, guiX * scale, guiY * scale);
    }

    /**
     * The window argument is ignored here, while the game drops events from any window but its
     * own.
     */
    public void onPress(long window, int button, int action, int modifiers) {
        boolean down = action == GLFW.GLFW_PRESS;
        InputConstants.Key key = InputConstants.Type.MOUSE.getOrCreate(button);
        InputConstants.setHeld(key, down);
        if (NeoForge.EVENT_BUS.post(new InputEvent.MouseButton.Pre(button, action, modifiers)).isCanceled()) return;
        if (down) activeButton = button;
        else if (activeButton == button) activeButton = -1;
        Screen screen = minecraft.screen;
        if (screen != null) {
            double x = guiX();
            double y = guiY();
            if (down) {
                if (!NeoForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(screen, x, y, button)).isCanceled()) {
                    boolean handled = screen.mouseClicked(x, y, button);
                    NeoForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Post(screen, x, y, button, handled));
                }
            } else {
                if (!NeoForge.EVENT_BUS.post(new ScreenEvent.MouseButtonReleased.Pre(screen, x, y, button)).isCanceled()) {
                    boolean handled = screen.mouseReleased(x, y, button);
                    NeoForge.EVENT_BUS.post(new ScreenEvent.MouseButtonReleased.Post(screen, x, y, button, handled));
                }
            }
        } else {
            KeyMapping.set(key, down);
            if (down) KeyMapping.click(key);
        }
        NeoForge.EVENT_BUS.post(new InputEvent.MouseButton.Post(button, action, modifiers));
    }

    /**
     * With no screen open, moving does nothing here, while the game turns the player's view when
     * the mouse is grabbed.
     */
    public void onMove(long window, double x, double y) {
        double dx = x - xpos;
        double dy = y - ypos;
        xpos = x;
        ypos = y;
        Screen screen = minecraft.screen;
        if (screen != null) {
            screen.mouseMoved(guiX(), guiY());
            if (activeButton != -1) {
                double scale = minecraft.getWindow().getGuiScale();
                screen.mouseDragged(guiX(), guiY(), activeButton, dx / scale, dy / scale);
            }
        }
    }

    /**
     * The offsets are used raw here, while the game first scales them by the wheel-sensitivity
     * option and applies discrete scrolling when that option is on.
     */
    public void onScroll(long window, double xOffset, double yOffset) {
        double dx = xOffset;
        double dy = yOffset;
        Screen screen = minecraft.screen;
        if (screen != null) {
            double x = guiX();
            double y = guiY();
            if (!NeoForge.EVENT_BUS.post(new ScreenEvent.MouseScrolled.Pre(screen, x, y, dx, dy)).isCanceled()) {
                if (!screen.mouseScrolled(x, y, dx, dy)) {
                    NeoForge.EVENT_BUS.post(new ScreenEvent.MouseScrolled.Post(screen, x, y, dx, dy));
                }
            }
        } else if (minecraft.player != null) {
            if (accumulatedScrollY != 0 && Math.signum(dy) != Math.signum(accumulatedScrollY)) accumulatedScrollY = 0;
            accumulatedScrollY += dy;
            int steps = (int) accumulatedScrollY;
            if (steps == 0) return;
            accumulatedScrollY -= steps;
            if (NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(dx, dy, isLeftPressed(), isMiddlePressed(),
                    isRightPressed(), xpos, ypos)).isCanceled()) {
                return;
            }
            // Spectators get no effect here, while the game uses the wheel for the spectator menu
            // or flying speed.
            if (!minecraft.player.isSpectator()) {
                minecraft.player.getInventory().swapPaint((double) steps);
            }
        }
    }

    /** The pointer's x in GUI-scaled pixels. */
    public double guiX() {
        return xpos * minecraft.getWindow().getGuiScaledWidth() / minecraft.getWindow().getScreenWidth();
    }

    /** The pointer's y in GUI-scaled pixels. */
    public double guiY() {
        return ypos * minecraft.getWindow().getGuiScaledHeight() / minecraft.getWindow().getScreenHeight();
    }

    public boolean isLeftPressed() {
        return InputConstants.isHeld(InputConstants.Type.MOUSE.getOrCreate(0));
    }

    public boolean isRightPressed() {
        return InputConstants.isHeld(InputConstants.Type.MOUSE.getOrCreate(1));
    }

    public boolean isMiddlePressed() {
        return InputConstants.isHeld(InputConstants.Type.MOUSE.getOrCreate(2));
    }

    public double xpos() {
        return xpos;
    }

    public double ypos() {
        return ypos;
    }

    public boolean isMouseGrabbed() {
        return mouseGrabbed;
    }

    /**
     * Unlike the game, this neither disables the GLFW cursor nor closes the open screen.
     */
    public void grabMouse() {
        if (!minecraft.isWindowActive() || mouseGrabbed) return;
        mouseGrabbed = true;
        xpos = minecraft.getWindow().getScreenWidth() / 2.0;
        ypos = minecraft.getWindow().getScreenHeight() / 2.0;
        KeyMapping.setAll();
    }

    /**
     * Unlike the game, this does not restore the GLFW cursor mode.
     */
    public void releaseMouse() {
        if (!mouseGrabbed) return;
        mouseGrabbed = false;
        xpos = minecraft.getWindow().getScreenWidth() / 2.0;
        ypos = minecraft.getWindow().getScreenHeight() / 2.0;
    }
}
