// Stand-in of the host (Minecraft 1.21.1 net.minecraft.world.level.block): empty space.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

public class AirBlock extends Block {
    public static final MapCodec<AirBlock> CODEC = simpleCodec(AirBlock::new);

    public AirBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }
}
