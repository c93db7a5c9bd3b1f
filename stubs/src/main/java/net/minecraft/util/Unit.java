// Stand-in of the host (Minecraft 1.21.1): the unit value, for components that carry no data.
package net.minecraft.util;

import com.mojang.serialization.Codec;

public enum Unit {
    INSTANCE;

    public static final Codec<Unit> CODEC = Codec.unit(INSTANCE);
}
