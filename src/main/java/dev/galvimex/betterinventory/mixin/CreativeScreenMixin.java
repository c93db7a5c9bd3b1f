/*
 * Sends creative tab selections that come from a mouse release to CreativeInventory, which can
 * take over the tab and stop the vanilla switch. A flag set at the start of mouseReleased and
 * cleared at its return limits this to tab changes made during that call. Selections made through
 * any other path see the flag as false and pass through to vanilla unchanged.
 */
package dev.galvimex.betterinventory.mixin;

import dev.galvimex.betterinventory.client.CreativeInventory;

import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.world.item.CreativeModeTab;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(CreativeModeInventoryScreen.class)
public abstract class CreativeScreenMixin {
    /** Whether a mouse release is being handled; scopes the intercept to clicks. */
    @Unique
    private boolean betterinventory$clicking;

    @Inject(method = "mouseReleased", at = @At("HEAD"))
    private void betterinventory$clickBegins(double mouseX, double mouseY, int button, CallbackInfoReturnable<Boolean> cir) {
        // Set before vanilla handles the release, so any selectTab call made inside it sees the
        // flag.
        betterinventory$clicking = true;
    }

    @Inject(method = "mouseReleased", at = @At("RETURN"))
    private void betterinventory$clickEnds(double mouseX, double mouseY, int button, CallbackInfoReturnable<Boolean> cir) {
        // Cleared on return, so later selections made outside a click keep vanilla behaviour.
        betterinventory$clicking = false;
    }

    /**
     * Hands a tab selected by a mouse click to {@link CreativeInventory}. When it
     * takes the tab, the vanilla selection is cancelled.
     */
    @Inject(method = "selectTab", at = @At("HEAD"), cancellable = true)
    private void betterinventory$inventoryTab(CreativeModeTab tab, CallbackInfo ci) {
        // The flag is tested first, so tabClicked is called only for selections made during a
        // click. A false result from tabClicked lets vanilla select the tab normally.
        if (betterinventory$clicking && CreativeInventory.tabClicked(tab)) {
            ci.cancel();
        }
    }
}
