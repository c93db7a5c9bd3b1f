// Stand-in of Quark (org.violetmoon.quark 4 for 1.21.1): inventory sorting: merges like stacks up to their
// size and orders the range by item id, leaving locked slots alone.
package org.violetmoon.quark.base.handler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

public final class SortingHandler {
    private SortingHandler() {
    }

    /** Sorts the player's main inventory (forcePlayer, or no other menu open), else the open menu's own container. */
    public static void sortInventory(Player player, boolean forcePlayer) {
        AbstractContainerMenu menu = player.containerMenu;
        if (forcePlayer || menu == player.inventoryMenu) {
            sortInventory(player.getInventory(), Inventory.getSelectionSize(), 36, new int[0]);
        } else if (!menu.slots.isEmpty() && !(menu.slots.get(0).container instanceof Inventory)) {
            Container container = menu.slots.get(0).container;
            sortInventory(container, 0, container.getContainerSize(), new int[0]);
        }
    }

    public static void sortInventory(Container container, int start, int end, int[] locked) {
        List<Integer> free = new ArrayList<>();
        List<ItemStack> stacks = new ArrayList<>();
        for (int i = start; i < end; i++) {
            int slot = i;
            if (Arrays.stream(locked).noneMatch(l -> l == slot)) {
                free.add(i);
                if (!container.getItem(i).isEmpty()) stacks.add(container.getItem(i).copy());
            }
        }
        for (int i = stacks.size() - 1; i > 0; i--) {
            mergeStackWithOthers(stacks, i);
        }
        stacks.removeIf(ItemStack::isEmpty);
        stacks.sort(Comparator.comparing(s -> BuiltInRegistries.ITEM.getKey(s.getItem()).toString()));
        for (int i = 0; i < free.size(); i++) {
            container.setItem(free.get(i), i < stacks.size() ? stacks.get(i) : ItemStack.EMPTY);
        }
        container.setChanged();
    }

    /** Moves what fits of the stack at index into the like stacks before it. */
    private static void mergeStackWithOthers(List<ItemStack> list, int index) {
        ItemStack stack = list.get(index);
        for (int i = 0; i < index && !stack.isEmpty(); i++) {
            ItemStack other = list.get(i);
            if (ItemStack.isSameItemSameComponents(stack, other)) {
                int move = Math.min(other.getMaxStackSize() - other.getCount(), stack.getCount());
                if (move > 0) {
                    other.grow(move);
                    stack.shrink(move);
                }
            }
        }
    }
}
