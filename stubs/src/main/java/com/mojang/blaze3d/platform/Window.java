// Stand-in of the host (Minecraft 1.21.1 com.mojang.blaze3d): the game window, here a fixed-size virtual one.
package com.mojang.blaze3d.platform;

public final class Window {
    private final int width;
    private final int height;
    private double guiScale = 2;

    public Window(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The GLFW handle; there is no real window, so 0. */
    public long getWindow() {
        return 0L;
    }

    public int getScreenWidth() {
        return width;
    }

    public int getScreenHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public double getGuiScale() {
        return guiScale;
    }

    public void setGuiScale(double scale) {
        this.guiScale = scale;
    }

    /** The largest scale at most {@code wanted} (0 = auto) that keeps the GUI at least 320x240. */
    public int calculateScale(int wanted, boolean forceUnicode) {
        int scale = 1;
        while (scale != wanted && scale < width && scale < height
                && width / (scale + 1) >= 320 && height / (scale + 1) >= 240) {
            scale++;
        }
        return scale;
    }

    public int getGuiScaledWidth() {
        int w = (int) (width / guiScale);
        return width / guiScale > w ? w + 1 : w;
    }

    public int getGuiScaledHeight() {
        int h = (int) (height / guiScale);
        return height / guiScale > h ? h + 1 : h;
    }
}
