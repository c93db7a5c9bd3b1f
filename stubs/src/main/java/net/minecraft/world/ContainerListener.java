// Stand-in of the host (Minecraft 1.21.1 net.minecraft.world): told when a SimpleContainer changes.
package net.minecraft.world;

public interface ContainerListener {
    void containerChanged(Container container);
}
