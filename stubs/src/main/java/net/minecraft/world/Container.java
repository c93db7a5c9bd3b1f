// Stand-in of the host (Minecraft 1.21.1 net.minecraft.world): a fixed-size list of item stacks.
package net.minecraft.world;

import java.util.Set;
import java.util.function.Predicate;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

public interface Container extends Clearable {
    int LARGE_MAX_STACK_SIZE = 99;
    float DEFAULT_DISTANCE_BUFFER = 4.0F;

    int getContainerSize();

    boolean isEmpty();

    ItemStack getItem(int slot);

    ItemStack removeItem(int slot, int amount);

    ItemStack removeItemNoUpdate(int slot);

    void setItem(int slot, ItemStack stack);

    default int getMaxStackSize() {
        return LARGE_MAX_STACK_SIZE;
    }

    default int getMaxStackSize(ItemStack stack) {
        return Math.min(getMaxStackSize(), stack.getMaxStackSize());
    }

    void setChanged();

    boolean stillValid(Player player);

    default void startOpen(Player player) {
    }

    default void stopOpen(Player player) {
    }

    default boolean canPlaceItem(int slot, ItemStack stack) {
        return true;
    }

    default boolean canTakeItem(Container target, int slot, ItemStack stack) {
        return true;
    }

    default int countItem(Item item) {
        int count = 0;
        for (int i = 0; i < getContainerSize(); i++) {
            ItemStack stack = getItem(i);
            if (stack.getItem().equals(item)) {
                count += stack.getCount();
            }
        }
        return count;
    }

    default boolean hasAnyOf(Set<Item> items) {
        return hasAnyMatching(stack -> !stack.isEmpty() && items.contains(stack.getItem()));
    }

    default boolean hasAnyMatching(Predicate<ItemStack> predicate) {
        for (int i = 0; i < getContainerSize(); i++) {
            if (predicate.test(getItem(i))) {
                return true;
            }
        }
        return false;
    }

    static boolean stillValidBlockEntity(BlockEntity blockEntity, Player player) {
        return stillValidBlockEntity(blockEntity, player, DEFAULT_DISTANCE_BUFFER);
    }

    static boolean stillValidBlockEntity(BlockEntity blockEntity, Player player, float distance) {
        var level = blockEntity.getLevel();
        var pos = blockEntity.getBlockPos();
        if (level == null || level.getBlockEntity(pos) != blockEntity) {
            return false;
        }
        // Uses a fixed reach of 4.5, measured from the player's position to the block's centre.
        // The game uses the player's block interaction range attribute and measures from the eyes
        // to the nearest point of the block.
        double reach = 4.5 + distance;
        return player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= reach * reach;
    }
}
