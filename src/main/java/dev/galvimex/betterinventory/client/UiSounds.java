package dev.galvimex.betterinventory.client;

import net.minecraft.class_1109;
import net.minecraft.class_310;
import net.minecraft.class_3417;

/** Small shared client-side UI sounds. */
public final class UiSounds {
    private UiSounds() {}

    /** Plays the UI button click sound. */
    public static void click() {
        class_310.method_1551().method_1483()
                .method_4873(class_1109.method_47978(class_3417.field_15015, 1.0F));
    }
}
