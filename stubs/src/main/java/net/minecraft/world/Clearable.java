// Stand-in of the host (Minecraft 1.21.1 net.minecraft.world): something whose contents can be cleared.
package net.minecraft.world;

public interface Clearable {
    void clearContent();

    static void tryClear(Object object) {
        if (object instanceof Clearable clearable) {
            clearable.clearContent();
        }
    }
}
