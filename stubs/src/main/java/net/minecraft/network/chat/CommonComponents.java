// Stand-in of the host (Minecraft 1.21.1): shared stock components.
package net.minecraft.network.chat;

public final class CommonComponents {
    public static final Component SPACE = Component.literal(" ");

    private CommonComponents() {
    }
}
