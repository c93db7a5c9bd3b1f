package dev.galvimex.betterinventory.registry;

import dev.galvimex.betterinventory.block.BackpackBlock;
import dev.galvimex.betterinventory.block.BackpackBlockEntity;

import net.minecraft.class_2248;
import net.minecraft.class_2498;
import net.minecraft.class_2591;
import net.minecraft.class_4970;
import net.minecraft.class_7924;

public final class ModBlocks {

    public static final Reg<BackpackBlock> BACKPACK = ModRegistry.register(
            net.minecraft.class_7924.field_41254, "backpack",
            () -> new BackpackBlock(class_4970.class_2251.method_9637()
                    .method_9632(0.8F).method_9626(class_2498.field_11543).method_22488()));

    public static final Reg<class_2591<BackpackBlockEntity>> BACKPACK_BE = ModRegistry.register(
            net.minecraft.class_7924.field_41255, "backpack",
            () -> class_2591.class_2592.<BackpackBlockEntity>method_20528(
                    BackpackBlockEntity::new, new class_2248[]{BACKPACK.get()}).method_11034(null));

    static void init() {
    }

    private ModBlocks() {
    }
}
