// Stand-in of the host (Minecraft 1.21.1 net.minecraft.world.phys): a 2D vector (x = pitch, y = yaw for rotations).
package net.minecraft.world.phys;

public class Vec2 {
    public static final Vec2 ZERO = new Vec2(0.0F, 0.0F);
    public final float x;
    public final float y;

    public Vec2(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
