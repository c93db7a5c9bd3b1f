// Stand-in of the host (Minecraft 1.21.1 net.minecraft.world.entity): spawn category of an entity type.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER,
    CREATURE,
    AMBIENT,
    WATER_CREATURE,
    MISC
}
