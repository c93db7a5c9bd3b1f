// Stand-in of the host (Minecraft 1.21.1): a point in the world (Vec3 is one).
package net.minecraft.core;

public interface Position {
    double x();

    double y();

    double z();
}
