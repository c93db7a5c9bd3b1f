/*
 * Lets HotbarScroll handle mouse-wheel hotbar scrolling before vanilla changes the selected slot.
 */
package dev.galvimex.betterinventory.mixin;

import dev.galvimex.betterinventory.client.HotbarScroll;

import net.minecraft.world.entity.player.Inventory;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Offers hotbar scrolling to {@link HotbarScroll}; when it handles the scroll,
 * the vanilla slot switch is cancelled.
 */
@Mixin(Inventory.class)
public abstract class InventoryScrollMixin {
    @Inject(method = "swapPaint", at = @At("HEAD"), cancellable = true)
    private void betterinventory$scrollIntoSecondHotbar(double direction, CallbackInfo ci) {
        // The scroll direction is passed through unchanged. A true result means HotbarScroll has
        // handled the scroll, so vanilla's one-slot step is skipped. A false result leaves vanilla
        // to move the selection.
        if (HotbarScroll.scroll((Inventory) (Object) this, direction)) {
            ci.cancel();
        }
    }
}
