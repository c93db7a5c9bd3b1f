package dev.galvimex.betterinventory.block;

import dev.galvimex.betterinventory.registry.ModBlocks;

import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_7225;

/**
 * Holds the backpack stack placed by {@link BackpackBlock}. Breaking returns exactly this stack.
 */
public class BackpackBlockEntity extends class_2586 {
    private class_1799 stored = class_1799.field_8037;

    public BackpackBlockEntity(class_2338 pos, class_2680 state) {
        super(ModBlocks.BACKPACK_BE.get(), pos, state);
    }

    public class_1799 stored() {
        return this.stored;
    }

    public void setStored(class_1799 stack) {
        this.stored = stack;
        this.method_5431();
    }

    @Override
    protected void method_11007(class_2487 tag, class_7225.class_7874 registries) {
        super.method_11007(tag, registries);
        if (!this.stored.method_7960()) {
            tag.method_10566("stored", this.stored.method_57358(registries));
        }
    }

    @Override
    protected void method_11014(class_2487 tag, class_7225.class_7874 registries) {
        super.method_11014(tag, registries);
        // 10 = compound tag type
        if (tag.method_10573("stored", 10)) {
            this.stored = class_1799.method_57359(registries, tag.method_10562("stored"));
        } else {
            this.stored = class_1799.field_8037;
        }
    }
}
