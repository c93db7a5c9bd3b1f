// Stand-in of the host (Minecraft 1.21.1 com.mojang.blaze3d): the game window, here a fixed-size virtual one.
package com.mojang.blaze3d.platform;

public final class Window {
    private final int width;
    private final int height;
    private double guiScale = 2;
    private final long handle;

    public Window(int width, int height) {
        this.width = width;
        this.height = height;
        this.handle = createHandle(width, height);
    }

    /** A hidden window on GLFW's null platform (no display, no graphics), so input callbacks can be installed; 0 without GLFW. */
    private static long createHandle(int width, int height) {
        try {
            org.lwjgl.glfw.GLFW.glfwInitHint(org.lwjgl.glfw.GLFW.GLFW_PLATFORM, org.lwjgl.glfw.GLFW.GLFW_PLATFORM_NULL);
            if (!org.lwjgl.glfw.GLFW.glfwInit()) return 0L;
            org.lwjgl.glfw.GLFW.glfwDefaultWindowHints();
            org.lwjgl.glfw.GLFW.glfwWindowHint(org.lwjgl.glfw.GLFW.GLFW_CLIENT_API, org.lwjgl.glfw.GLFW.GLFW_NO_API);
            org.lwjgl.glfw.GLFW.glfwWindowHint(org.lwjgl.glfw.GLFW.GLFW_VISIBLE, org.lwjgl.glfw.GLFW.GLFW_FALSE);
            return org.lwjgl.glfw.GLFW.glfwCreateWindow(width, height, "Minecraft", 0L, 0L);
        } catch (LinkageError e) {
            return 0L;
        }
    }

    /** The GLFW handle of the (hidden, null-platform) window. */
    public long getWindow() {
        return handle;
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
