// Stand-in of the host (Minecraft 1.21.1 net.minecraft.world.level.levelgen.presets): world preset factories.
package net.minecraft.world.level.levelgen.presets;

import java.util.List;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.levelgen.WorldDimensions;

public final class WorldPresets {
    private WorldPresets() {
    }

    public static WorldDimensions createNormalWorldDimensions(RegistryAccess registries) {
        // The registries argument is ignored and fixed names are returned; the game builds the
        // dimensions from those registries.
        return new WorldDimensions("minecraft:normal",
                List.of("minecraft:overworld", "minecraft:the_nether", "minecraft:the_end"));
    }
}
