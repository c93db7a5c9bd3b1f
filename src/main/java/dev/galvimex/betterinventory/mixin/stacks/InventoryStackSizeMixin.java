/*
 * Overrides the player inventory's stack limits. When StackUpgradeService is inactive, both
 * methods defer to Container's defaults. Otherwise the container-wide limit comes from capFor and
 * the per-item limit from limitFor, both keyed on the inventory's owning player.
 */
package dev.galvimex.betterinventory.mixin.stacks;

import dev.galvimex.betterinventory.logic.StackUpgradeService;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

/**
 * Uses the player's stack upgrades for the inventory's stack size limits while
 * stack upgrades are active.
 */
@Mixin(Inventory.class)
public abstract class InventoryStackSizeMixin implements Container {

    /**
     * The inventory's owner, used to look up that player's upgrades.
     */
    @Shadow
    @Final
    public Player player;

    @Override
    public int getMaxStackSize() {
        if (!StackUpgradeService.active()) {
            return Container.super.getMaxStackSize();
        }
        return StackUpgradeService.capFor(player);
    }

    @Override
    public int getMaxStackSize(ItemStack stack) {
        if (!StackUpgradeService.active()) {
            return Container.super.getMaxStackSize(stack);
        }
        // The item's own max still caps the result, so an upgrade limit of 256 on an item whose
        // max is 16 yields 16.
        return Math.min(StackUpgradeService.limitFor(player, stack), stack.getMaxStackSize());
    }
}
