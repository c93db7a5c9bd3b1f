/*
 * Reports every click in a player's own inventory menu to the refill service as a manual edit
 * before the click is handled. Clicks in other container menus are not reported.
 */
package dev.galvimex.betterinventory.mixin;

import dev.galvimex.betterinventory.logic.RefillService;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Any click in the player's own inventory menu can move items, so it is reported
 * to the refill service as a manual edit.
 */
@Mixin(AbstractContainerMenu.class)
public abstract class ContainerCursorMixin {
    /**
     * Injected at the head of doClick, so it runs for every click type, including clicks that end
     * up moving nothing or are rejected later.
     */
    @Inject(method = "doClick", at = @At("HEAD"))
    private void betterinventory$noteManualEdit(int slotId, int button, ClickType clickType, Player player, CallbackInfo ci) {
        // Only the survival inventory's own menu.
        if ((Object) this == player.inventoryMenu) {
            // Compared by identity with the player's inventoryMenu field, so any other menu open
            // for the same player does not count.
            RefillService.noteManualEdit(player);
        }
    }
}
