/*
 * Runs CorpseCompat.beforeTransfer, given this container, at the start of Corpse's transferItems
 * whenever that class is present. The injection never cancels, so Corpse's own transfer always
 * follows.
 */
package dev.galvimex.betterinventory.mixin.corpse;

import dev.galvimex.betterinventory.compat.CorpseCompat;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Sends the loadout straight home when Corpse's transfer button empties a corpse.
 */
@Pseudo
@Mixin(targets = "de.maxhenkel.corpse.gui.CorpseInventoryContainer", remap = false)
public abstract class CorpseTransferMixin {

    /**
     * remap is off here too because the target method belongs to Corpse, not Minecraft.
     */
    @Inject(method = "transferItems", at = @At("HEAD"), remap = false)
    private void betterinventory$loadoutFirst(CallbackInfo ci) {
        CorpseCompat.beforeTransfer(this);
    }
}
