/*
 * Injects into Quark's InventoryTransferHandler, which is named by string and marked @Pseudo so
 * the mixin tolerates that class being absent; before accepts runs, QuarkCompat.ownScreen checks
 * the menu, and a true result forces false, otherwise Quark's own check proceeds unchanged.
 */
package dev.galvimex.betterinventory.mixin.quark;

import dev.galvimex.betterinventory.compat.QuarkCompat;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Keeps Quark's inventory transfer buttons off this mod's screens.
 */
@Pseudo
@Mixin(targets = "org.violetmoon.quark.base.handler.InventoryTransferHandler", remap = false)
public abstract class QuarkTransferMixin {

    /**
     * Injecting at HEAD with cancellable set lets the handler end the call before any of Quark's
     * code runs.
     */
    @Inject (method = "accepts", at = @At("HEAD"), cancellable = true, remap = false)
    private static void betterinventory$notThisModsScreens (net.minecraft.world.inventory.AbstractContainerMenu menu, Player player,
                                                            CallbackInfoReturnable<Boolean> cir) {
        if (QuarkCompat.ownScreen(menu)) {
            // Setting a return value cancels the original method, so Quark's own test never runs
            // for these menus.
            cir.setReturnValue(false);
        }
    }
}
