/*
 * Lets LockedTool replace the player's main hand. While LockedTool.mainHand returns a stack, main
 * hand lookups return it, drop checks are decided by it, and main hand writes can be sent to
 * LockedTool.replace. This mixin acts for every Player, on either side, whenever LockedTool
 * reports a tool.
 */
package dev.galvimex.betterinventory.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.galvimex.betterinventory.logic.CombatService;
import dev.galvimex.betterinventory.logic.LockedTool;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * While {@link LockedTool} holds a tool for the player, that tool stands in for
 * the main hand: it is what the main hand slot returns and what decides drops.
 */
@Mixin(Player.class)
public abstract class PlayerLockedToolMixin {
    @Inject(method = "getItemBySlot", at = @At("HEAD"), cancellable = true)
    private void betterinventory$lockedToolIsTheHand(EquipmentSlot slot, CallbackInfoReturnable<ItemStack> cir) {
        if (slot != EquipmentSlot.MAINHAND) {
            return;
        }
        // A null result means no tool is locked, and the vanilla lookup continues.
        ItemStack tool = LockedTool.mainHand((Player) (Object) this);
        if (tool != null) {
            cir.setReturnValue(tool);
        }
    }

    @Inject(method = "hasCorrectToolForDrops", at = @At("HEAD"), cancellable = true)
    private void betterinventory$handToolDecidesDrops(BlockState state, CallbackInfoReturnable<Boolean> cir) {
        ItemStack tool = LockedTool.mainHand((Player) (Object) this);
        if (tool != null) {
            // Blocks that do not need a correct tool always drop. Otherwise the locked tool
            // decides; for example, a block that requires a pickaxe drops only if the locked tool
            // is correct for it.
            cir.setReturnValue(!state.requiresCorrectToolForDrops() || tool.isCorrectToolForDrops(state));
        }
    }

    /**
     * Main hand writes go to {@link LockedTool#replace}; when it takes the write,
     * the vanilla slot write is skipped.
     */
    @Inject(method = "setItemSlot", at = @At("HEAD"), cancellable = true)
    private void betterinventory$writesGoToTheBelt(EquipmentSlot slot, ItemStack stack, CallbackInfo ci) {
        // When replace returns false, the write falls through to the vanilla main hand slot.
        if (slot == EquipmentSlot.MAINHAND && LockedTool.replace((Player) (Object) this, stack)) {
            ci.cancel();
        }
    }

    /** A hit is made with the belt weapon CombatService draws, held through LockedTool as a dig holds its tool. */
    @WrapMethod(method = "attack")
    private void betterinventory$hitWithTheBeltWeapon(Entity target, Operation<Void> original) {
        Player player = (Player) (Object) this;
        LockedTool.breaking(player, CombatService.resolve(player, target), () -> {
            original.call(target);
            return null;
        });
    }
}
