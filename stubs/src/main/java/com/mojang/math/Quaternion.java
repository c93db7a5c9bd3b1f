// Stand-in of the host (Minecraft 1.21.1 com.mojang.math): a rotation about an axis (the game uses org.joml.Quaternionf, not served here).
package com.mojang.math;

public record Quaternion(float ax, float ay, float az, float radians) {
}
