// Stand-in of the host (Minecraft 1.21.1 net.minecraft.world): the game difficulty.
package net.minecraft.world;

import java.util.Locale;

public enum Difficulty {
    PEACEFUL,
    EASY,
    NORMAL,
    HARD;

    public int getId() {
        return ordinal();
    }

    public String getKey() {
        return name().toLowerCase(Locale.ROOT);
    }

    public static Difficulty byId(int id) {
        return values()[Math.floorMod(id, 4)];
    }
}
