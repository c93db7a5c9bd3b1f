/*
 * Holds the full stack a creative middle-click copies in any menu to the size the player's
 * inventory holds. Vanilla sizes it by the item's own maximum, which this mod raises for upgraded
 * slots. Other clicks are left as they are.
 */
package dev.galvimex.betterinventory.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import dev.galvimex.betterinventory.logic.StackUpgradeService;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(AbstractContainerMenu.class)
public abstract class CreativeCloneMixin {

    /** The middle-click copy in doClick, cut to the player's limit for the stack. */
    @WrapOperation(method = "doClick", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/item/ItemStack;copyWithCount(I)Lnet/minecraft/world/item/ItemStack;"))
    private ItemStack betterinventory$playersLimit(ItemStack stack, int count, Operation<ItemStack> original,
            @Local(argsOnly = true) ClickType clickType, @Local(argsOnly = true) Player player) {
        return original.call(stack, clickType == ClickType.CLONE
                ? Math.min(count, StackUpgradeService.limitFor(player, stack)) : count);
    }
}
