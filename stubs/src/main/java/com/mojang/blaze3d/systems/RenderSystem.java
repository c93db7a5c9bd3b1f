// Stand-in of the host (Minecraft 1.21.1 com.mojang.blaze3d): render state switches; nothing is drawn.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private static boolean blend;

    private RenderSystem() {
    }

    public static void enableBlend() {
        blend = true;
    }

    public static void disableBlend() {
        blend = false;
    }

    /**
     * This and the other empty methods here change no state; in Minecraft they set the GL or
     * shader render state.
     */
    public static void defaultBlendFunc() {
    }

    public static void enableDepthTest() {
    }

    public static void disableDepthTest() {
    }

    public static void setShaderColor(float r, float g, float b, float a) {
    }

    public static boolean isBlendEnabled() {
        return blend;
    }
}
