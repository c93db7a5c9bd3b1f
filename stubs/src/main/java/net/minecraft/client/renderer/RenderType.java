// Stand-in of the host (Minecraft 1.21.1): a named render state.
package net.minecraft.client.renderer;

/**
 * This type holds only a name, while the game's also carries draw state.
 */
public class RenderType {
    private static final RenderType GUI = new RenderType("gui");
    private static final RenderType GUI_OVERLAY = new RenderType("gui_overlay");
    private final String name;

    protected RenderType(String name) {
        this.name = name;
    }

    public static RenderType gui() {
        return GUI;
    }

    public static RenderType guiOverlay() {
        return GUI_OVERLAY;
    }

    @Override
    public String toString() {
        return name;
    }
}
