/*
 * Holds the full stacks the creative screen hands out from its item tabs (middle-click, shift-click,
 * a number key, a middle-click throw) to the size the player's inventory holds. Vanilla sizes them
 * by the item's own maximum, which this mod raises for upgraded slots; copies of a single item are
 * left as they are.
 */
package dev.galvimex.betterinventory.mixin;

import dev.galvimex.betterinventory.logic.StackUpgradeService;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(CreativeModeInventoryScreen.class)
public abstract class CreativeFullStackMixin {

    /** Every stack copied off a tab in slotClicked, cut to the player's limit for it. */
    @Redirect(method = "slotClicked", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/item/ItemStack;copyWithCount(I)Lnet/minecraft/world/item/ItemStack;"))
    private ItemStack betterinventory$playersLimit(ItemStack stack, int count) {
        return stack.copyWithCount(Math.min(count,
                StackUpgradeService.limitFor(Minecraft.getInstance().player, stack)));
    }
}
