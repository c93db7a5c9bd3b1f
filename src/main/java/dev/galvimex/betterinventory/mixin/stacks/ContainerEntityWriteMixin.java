/*
 * Wraps setItem on container minecarts and chest boats so an upgraded stack survives the write.
 * The count is recorded before the original runs. If the original shrank the stack, the count is
 * put back when StackUpgradeService says this container keeps that stack whole.
 */
package dev.galvimex.betterinventory.mixin.stacks;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.galvimex.betterinventory.logic.StackUpgradeService;

import net.minecraft.world.Container;
import net.minecraft.world.entity.vehicle.AbstractMinecartContainer;
import net.minecraft.world.entity.vehicle.ChestBoat;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Restores the count of an upgraded stack that setItem cut down on carts and
 * boats, when the container keeps that stack whole.
 */
@Mixin({AbstractMinecartContainer.class, ChestBoat.class})
public abstract class ContainerEntityWriteMixin {

    @WrapMethod(method = "setItem")
    private void betterinventory$keepUpgradedStackWhole(int slot, ItemStack stack, Operation<Void> original) {
        // Read before the call because the original can shrink this same stack object.
        int count = stack.getCount();
        original.call(slot, stack);
        // For example, a 128 stack cut to 64 is restored to 128 only if keepsWhole accepts 128 for
        // this container.
        if (stack.getCount() < count && StackUpgradeService.keepsWhole((Container) this, stack, count)) {
            stack.setCount(count);
        }
    }
}
