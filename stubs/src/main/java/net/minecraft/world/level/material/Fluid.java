// Stand-in of the host (Minecraft 1.21.1 net.minecraft.world.level.material): a kind of fluid and the fluid tags it is in.
package net.minecraft.world.level.material;

import java.util.Set;
import net.minecraft.tags.TagKey;

public class Fluid {
    private final Set<TagKey<Fluid>> tags;

    @SafeVarargs
    public Fluid(TagKey<Fluid>... tags) {
        this.tags = Set.of(tags);
    }

    public FluidState defaultFluidState() {
        return new FluidState(this, 8);
    }

    public boolean is(TagKey<Fluid> tag) {
        return tags.contains(tag);
    }
}
