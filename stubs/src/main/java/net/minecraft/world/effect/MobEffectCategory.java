// Stand-in of the host (Minecraft 1.21.1 net.minecraft.world.effect): good, bad or neutral effect.
package net.minecraft.world.effect;

public enum MobEffectCategory {
    BENEFICIAL,
    HARMFUL,
    NEUTRAL
}
