package dev.galvimex.betterinventory.registry;

import dev.galvimex.betterinventory.platform.Platform;

import net.minecraft.class_1761;
import net.minecraft.class_1799;
import net.minecraft.class_1935;
import net.minecraft.class_2561;
import net.minecraft.class_7924;

public final class ModCreativeTab {

    public static final Reg<class_1761> TAB = ModRegistry.register(
            net.minecraft.class_7924.field_44688, "loadout",
            () -> Platform.creativeTab()
                    .method_47321(class_2561.method_43471("itemGroup.betterinventory"))
                    .method_47320(() -> new class_1799((class_1935) ModItems.BACKPACKS[4].get()))
                    .method_47317((params, output) -> ModItems.all().forEach(output::method_45421))
                    .method_47324());

    static void init() {
    }

    private ModCreativeTab() {
    }
}
