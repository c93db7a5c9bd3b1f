// Stand-in of the host (Minecraft 1.21.1 net.minecraft.world): the level's tick rate (20 a second).
package net.minecraft.world;

public class TickRateManager {
    private float tickrate = 20.0F;

    public float tickrate() {
        return tickrate;
    }

    public void setTickRate(float tickrate) {
        this.tickrate = Math.max(tickrate, 1.0F);
    }

    public boolean runsNormally() {
        return true;
    }
}
