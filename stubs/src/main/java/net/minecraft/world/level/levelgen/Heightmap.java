// Stand-in of the host (Minecraft 1.21.1 net.minecraft.world.level.levelgen): heightmap kinds.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    private Heightmap() {
    }

    public enum Types {
        WORLD_SURFACE_WG, WORLD_SURFACE, OCEAN_FLOOR_WG, OCEAN_FLOOR, MOTION_BLOCKING, MOTION_BLOCKING_NO_LEAVES;

        public boolean isOpaque(BlockState state) {
            // Every kind tests only for non-air here; in the game the OCEAN_FLOOR and
            // MOTION_BLOCKING kinds use stricter tests.
            return !state.isAir();
        }
    }
}
