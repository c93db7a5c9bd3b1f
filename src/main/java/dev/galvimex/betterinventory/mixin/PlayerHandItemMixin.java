/*
 * Changes what the local player's main hand lookup returns on the client. An engaged combat weapon
 * from ClientCombatBridge takes priority. Failing that, the active rack tool is used while the
 * toolDisplayWindow flag is set. Holding the use key turns both substitutions off. The player's
 * tick is also made to see the real selected item while a weapon is engaged.
 */
package dev.galvimex.betterinventory.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import dev.galvimex.betterinventory.BetterInventoryConfig;
import dev.galvimex.betterinventory.client.ClientCombatBridge;
import dev.galvimex.betterinventory.client.ClientHudState;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Serves the local player's main hand as the engaged combat weapon, or, inside a
 * tool display window, as the active rack tool. Yields to the use key, so a
 * held use action sees the real hand.
 */
@Mixin(Player.class)
public abstract class PlayerHandItemMixin {
    @Inject(method = "getItemBySlot", at = @At("HEAD"), cancellable = true)
    private void betterinventory$rackToolInDisplayWindows(EquipmentSlot slot, CallbackInfoReturnable<ItemStack> cir) {
        // Only the main hand is substituted; armour and the off hand pass through.
        if (slot != EquipmentSlot.MAINHAND) {
            return;
        }

        ItemStack engaged = ClientCombatBridge.engagedWeapon();
        // An early exit that needs no Minecraft instance when there is nothing to substitute.
        if (engaged == null && !ClientHudState.toolDisplayWindow) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        // Other players, and any player object that is not the client's own, keep vanilla
        // behaviour.
        if ((Object) this != minecraft.player) {
            return;
        }
        // While the use key is held, the real hand is returned so that use actions work on the
        // item actually held.
        if (minecraft.options.keyUse.isDown()) {
            return;
        }

        // The engaged weapon wins over the rack tool.
        if (engaged != null) {
            cir.setReturnValue(engaged);
            return;
        }

        // The config check applies only to the rack tool; an engaged weapon is substituted
        // whatever the config says.
        if (!BetterInventoryConfig.SHOW_TOOL_IN_HAND.get()) {
            return;
        }
        ItemStack tool = ClientHudState.activeTool;
        // A null or empty tool leaves the vanilla lookup in place.
        if (tool != null && !tool.isEmpty()) {
            cir.setReturnValue(tool);
        }
    }

    /**
     * While a weapon is engaged, the local player's tick sees the real selected
     * item instead of the substituted main hand.
     */
    @ModifyExpressionValue(method = "tick", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/player/Player;getMainHandItem()Lnet/minecraft/world/item/ItemStack;"))
    private ItemStack betterinventory$realHandForSwitchCooldown(ItemStack original) {
        // With no engaged weapon, tick already sees the real item, or only the display-window
        // tool, which this does not undo.
        if (ClientCombatBridge.engagedWeapon() == null) {
            return original;
        }

        // Other players keep their own main hand.
        Player self = (Player) (Object) this;
        // The selected inventory stack is read directly, which bypasses getItemBySlot and so skips
        // the substitution above.
        return self == Minecraft.getInstance().player
                ? self.getInventory().getSelected()
                : original;
    }
}
