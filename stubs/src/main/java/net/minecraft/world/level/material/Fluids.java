// Stand-in of the host (Minecraft 1.21.1 net.minecraft.world.level.material): the vanilla fluids used here.
package net.minecraft.world.level.material;

import net.minecraft.tags.FluidTags;

public final class Fluids {
    public static final Fluid WATER = new Fluid(FluidTags.WATER);

    private Fluids() {
    }
}
