// Stand-in of the host (Minecraft 1.21.1 net.minecraft.world.level.levelgen): seed, structures, bonus chest.
package net.minecraft.world.level.levelgen;

public record WorldOptions(long seed, boolean generateStructures, boolean generateBonusChest) {
    public long seed() {
        return seed;
    }
}
