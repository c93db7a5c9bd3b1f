package dev.galvimex.betterinventory.mixin;

import net.minecraft.class_327;
import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Only affects the count string drawn over item slots; a missing target is tolerated because
 * require is zero.
 */
@Mixin(class_332.class)
public class GuiGraphicsCountMixin {
    /** Largest width (px) the count text may reach; wider values are scaled down. */
    private static final float BUDGET = 17.0f;
    /**
     * Lower bound on the shrink factor, so very wide counts overflow BUDGET rather than becoming
     * unreadable.
     */
    private static final float MIN_SCALE = 0.5f;

    /** Shrinks the count text (anchored at its bottom-right corner) to BUDGET px whenever it would be too wide. */
    @Redirect(method = "method_51432(Lnet/minecraft/class_327;Lnet/minecraft/class_1799;IILjava/lang/String;)V",
              at = @At(value = "INVOKE", target = "Lnet/minecraft/class_332;method_51433(Lnet/minecraft/class_327;Ljava/lang/String;IIIZ)I"),
              require = 0)
    private int betterinventory$fitCount(class_332 graphics, class_327 font, String text, int x, int y, int color, boolean shadow) {
        int width = font.method_1727(text);
        if (width <= BUDGET) {
            return graphics.method_51433(font, text, x, y, color, shadow);
        }
        // Example: a 34 px count gives 17/34 = 0.5, and a 68 px count would give 0.25 but is held
        // at 0.5.
        float scale = Math.max(MIN_SCALE, BUDGET / width);
        // The anchor is the text's bottom-right corner, which stays fixed while the text shrinks
        // toward it.
        float ax = x + width;
        float ay = y + font.field_2000;
        // Translate, scale, then translate back scales about the anchor; the push/pop pair keeps
        // this transform off later draws.
        graphics.method_51448().method_22903();
        graphics.method_51448().method_46416(ax, ay, 0.0f);
        graphics.method_51448().method_22905(scale, scale, 1.0f);
        graphics.method_51448().method_46416(-ax, -ay, 0.0f);
        int out = graphics.method_51433(font, text, x, y, color, shadow);
        graphics.method_51448().method_22909();
        return out;
    }
}
