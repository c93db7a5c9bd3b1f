// Stand-in of the host (Minecraft 1.21.1 net.minecraft.world.level.levelgen): the dimensions a new world gets.
package net.minecraft.world.level.levelgen;

import java.util.List;

public record WorldDimensions(String preset, List<String> dimensions) {
}
