/*
 * Takes from the locked tool's belt slot what the inventory is asked to give up for the hand. The
 * drop key (removeFromSelected) throws the locked tool through LockedTool.dropFromHand instead of
 * the selected hotbar stack, and a stack removed by identity (a thrown trident) that lives in a
 * belt slot is emptied there through LockedTool.removeFromBelt.
 */
package dev.galvimex.betterinventory.mixin;

import dev.galvimex.betterinventory.logic.LockedTool;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * While a belt tool is locked into the hand, what leaves the hand leaves the belt.
 */
@Mixin(Inventory.class)
public abstract class InventoryLockedToolMixin {
    @Shadow
    @Final
    public Player player;

    @Inject(method = "removeFromSelected", at = @At("HEAD"), cancellable = true)
    private void betterinventory$throwTheLockedTool(boolean all, CallbackInfoReturnable<ItemStack> cir) {
        // A null result means no tool is locked, and the selected hotbar stack is thrown.
        ItemStack tool = LockedTool.dropFromHand(player, all);
        if (tool != null) {
            cir.setReturnValue(tool);
        }
    }

    @Inject(method = "removeItem(Lnet/minecraft/world/item/ItemStack;)V", at = @At("HEAD"), cancellable = true)
    private void betterinventory$takeFromTheBelt(ItemStack stack, CallbackInfo ci) {
        if (LockedTool.removeFromBelt((Inventory) (Object) this, stack)) {
            ci.cancel();
        }
    }
}
