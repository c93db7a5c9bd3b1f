// Stand-in of the host (Minecraft 1.21.1 net.minecraft.world.item.crafting): the recipe book tab of a crafting recipe.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import io.netty.buffer.ByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.StringRepresentable;

public enum CraftingBookCategory implements StringRepresentable {
    BUILDING("building"),
    REDSTONE("redstone"),
    EQUIPMENT("equipment"),
    MISC("misc");

    public static final Codec<CraftingBookCategory> CODEC = StringRepresentable.fromEnum(CraftingBookCategory::values);
    /**
     * An id outside 0..3 throws here; the game's lookup falls back to BUILDING.
     */
    public static final StreamCodec<ByteBuf, CraftingBookCategory> STREAM_CODEC =
            ByteBufCodecs.idMapper(id -> values()[id], CraftingBookCategory::ordinal);
    private final String name;

    CraftingBookCategory(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }
}
