// Stand-in of the host (Minecraft 1.21.1 net.minecraft.world.level): the data packs and features a new world starts with.
package net.minecraft.world.level;

import java.util.List;

public record WorldDataConfiguration(List<String> enabledPacks, List<String> disabledPacks) {
    public static final WorldDataConfiguration DEFAULT = new WorldDataConfiguration(List.of("vanilla"), List.of());
}
