/*
 * Changes a sorting handler from an optional mod in three ways. Player-triggered sorts are
 * cancelled while one of this mod's menus is open. Range sorts are routed through
 * QuarkCompat.sort, with the original sort passed as a callback. Merging uses a stack limit chosen
 * by QuarkCompat.fullStack instead of the item's own. @Pseudo lets the target class be absent
 * without breaking the mixin. All hooks are static and leave their decisions to QuarkCompat.
 */
package dev.galvimex.betterinventory.mixin.quark;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.galvimex.betterinventory.compat.QuarkCompat;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Adjusts Quark's sorting for this mod's screens and upgraded stacks. */
@Pseudo
@Mixin(targets = "org.violetmoon.quark.base.handler.SortingHandler", remap = false)
public abstract class QuarkSortingMixin {

    /** Quark's sorting is skipped while one of this mod's screens is open. */
    @Inject(method = {
            "sortInventory(Lnet/minecraft/world/entity/player/Player;Z)V",
            "sortContainer(Lnet/minecraft/world/entity/player/Player;Z)V"},
            at = @At("HEAD"), cancellable = true, remap = false)
    private static void betterinventory$notOnThisModsScreens(Player player, boolean forcePlayer, CallbackInfo ci) {
        // Checks the menu the player currently has open. Cancelling at HEAD means neither overload
        // runs any of its body.
        if (QuarkCompat.ownScreen(player.containerMenu)) {
            ci.cancel();
        }
    }

    /**
     * Runs the sort of the given range through QuarkCompat.
     */
    @WrapMethod(method = {
            "sortInventory(Lnet/minecraft/world/Container;II[I)V",
            "sortContainer(Lnet/minecraft/world/Container;II[I)V"},
            remap = false)
    private static void betterinventory$sortCounted(Container container, int start, int end, int[] locked,
                                                    Operation<Void> original) {
        // The lambda captures the original arguments unchanged, so QuarkCompat controls when the
        // original sort runs relative to its own work.
        QuarkCompat.sort(container, start, end, () -> original.call(container, start, end, locked));
    }

    /**
     * Merging fills stacks up to the size QuarkCompat allows instead of the item's
     * own max stack size.
     */
    @WrapOperation(method = "mergeStackWithOthers", remap = false,
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/item/ItemStack;getMaxStackSize()I", remap = false))
    private static int betterinventory$mergeUpToTheSlot(ItemStack stack, Operation<Integer> original) {
        // Only the getMaxStackSize call inside mergeStackWithOthers is replaced. The item's own
        // limit is passed in so fullStack can work from it.
        return QuarkCompat.fullStack(stack, original.call(stack));
    }
}
