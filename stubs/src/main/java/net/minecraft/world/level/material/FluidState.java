// Stand-in of the host (Minecraft 1.21.1 net.minecraft.world.level.material): the fluid in a block space.
package net.minecraft.world.level.material;

import javax.annotation.Nullable;
import net.minecraft.tags.TagKey;

public final class FluidState {
    public static final FluidState EMPTY = new FluidState(null, 0);
    @Nullable
    private final Fluid type;
    private final int amount;

    FluidState(@Nullable Fluid type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public boolean isEmpty() {
        // Emptiness is judged by amount here; the game asks whether the fluid type is the empty
        // fluid.
        return amount == 0;
    }

    public int getAmount() {
        return amount;
    }

    public boolean is(TagKey<Fluid> tag) {
        return type != null && type.is(tag);
    }
}
