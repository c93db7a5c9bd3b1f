// Stand-in of the host (Minecraft 1.21.1 net.minecraft.world.level.material): the fluid in a block space (this stand-in has none).
package net.minecraft.world.level.material;

public final class FluidState {
    public static final FluidState EMPTY = new FluidState(0);
    private final int amount;

    private FluidState(int amount) {
        this.amount = amount;
    }

    public boolean isEmpty() {
        return amount == 0;
    }

    public int getAmount() {
        return amount;
    }
}
