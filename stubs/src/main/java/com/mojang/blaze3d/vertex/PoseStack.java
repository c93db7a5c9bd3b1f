// Stand-in of the host (Minecraft 1.21.1 com.mojang.blaze3d): the stack of transforms (offsets and scales are tracked).
package com.mojang.blaze3d.vertex;

import com.mojang.math.Quaternion;
import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.add(new Pose(0, 0, 0, 1, 1, 1));
    }

    public void pushPose() {
        Pose top = poses.getLast();
        poses.addLast(new Pose(top.x, top.y, top.z, top.sx, top.sy, top.sz));
    }

    public void popPose() {
        if (poses.size() <= 1) throw new IllegalStateException("popPose on an empty pose stack");
        poses.removeLast();
    }

    /** True when only the base pose is left. */
    public boolean clear() {
        return poses.size() == 1;
    }

    public void translate(double x, double y, double z) {
        translate((float) x, (float) y, (float) z);
    }

    public void translate(float x, float y, float z) {
        Pose top = poses.getLast();
        // Offsets are scaled but never rotated, while Minecraft's PoseStack multiplies a matrix,
        // so results agree only while no rotation has been applied.
        top.x += x * top.sx;
        top.y += y * top.sy;
        top.z += z * top.sz;
    }

    public void scale(float x, float y, float z) {
        Pose top = poses.getLast();
        top.sx *= x;
        top.sy *= y;
        top.sz *= z;
    }

    public void mulPose(Quaternion rotation) {
        // Rotations are not tracked: nothing is drawn.
    }

    public Pose last() {
        return poses.getLast();
    }

    public static final class Pose {
        public float x, y, z, sx, sy, sz;

        Pose(float x, float y, float z, float sx, float sy, float sz) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.sx = sx;
            this.sy = sy;
            this.sz = sz;
        }
    }
}
