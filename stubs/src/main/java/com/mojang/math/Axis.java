// Stand-in of the host (Minecraft 1.21.1 com.mojang.math): rotation axes.
package com.mojang.math;

@FunctionalInterface
public interface Axis {
    /**
     * Keeps axis, angle; Minecraft returns a Quaternionf.
     */
    Axis XP = radians -> new Quaternion(1, 0, 0, radians);
    Axis YP = radians -> new Quaternion(0, 1, 0, radians);
    Axis ZP = radians -> new Quaternion(0, 0, 1, radians);

    Quaternion rotation(float radians);

    default Quaternion rotationDegrees(float degrees) {
        return rotation((float) Math.toRadians(degrees));
    }
}
