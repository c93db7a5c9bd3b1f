/*
 * Better Combat reads the main hand to know which weapon swings; that read goes through
 * CombatService.betterCombatLookup, so the client can answer with the rack weapon. @Pseudo lets
 * the target class be absent when Better Combat is not installed.
 */
package dev.galvimex.betterinventory.mixin.bettercombat;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import dev.galvimex.betterinventory.logic.CombatService;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

@Pseudo
@Mixin(targets = "net.bettercombat.logic.PlayerAttackHelper", remap = false)
public abstract class BetterCombatHeldStackMixin {
    @ModifyExpressionValue(method = "getCurrentAttack", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/entity/player/Player;getMainHandItem()Lnet/minecraft/world/item/ItemStack;"))
    private static ItemStack betterinventory$rackWeapon(ItemStack held) {
        return CombatService.betterCombatLookup.apply(held);
    }
}
