// Stand-in of the host (Minecraft 1.21.1 net.minecraft.world): a plain in-memory Container.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final int size;
    private final NonNullList<ItemStack> items;
    private List<ContainerListener> listeners;

    public SimpleContainer(int size) {
        this.size = size;
        this.items = NonNullList.withSize(size, ItemStack.EMPTY);
    }

    public SimpleContainer(ItemStack... stacks) {
        this.size = stacks.length;
        this.items = NonNullList.of(ItemStack.EMPTY, stacks);
    }

    public void addListener(ContainerListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    public void removeListener(ContainerListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.EMPTY;
    }

    public List<ItemStack> removeAllItems() {
        List<ItemStack> out = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isEmpty()) {
                out.add(items.get(i));
                items.set(i, ItemStack.EMPTY);
            }
        }
        setChanged();
        return out;
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack taken = ContainerHelper.removeItem(items, slot, amount);
        if (!taken.isEmpty()) {
            setChanged();
        }
        return taken;
    }

    public ItemStack removeItemType(Item item, int amount) {
        ItemStack out = new ItemStack(item, 0);
        for (int i = size - 1; i >= 0; i--) {
            ItemStack stack = getItem(i);
            if (stack.getItem().equals(item)) {
                int need = amount - out.getCount();
                ItemStack part = stack.split(need);
                out.grow(part.getCount());
                if (out.getCount() == amount) {
                    break;
                }
            }
        }
        if (!out.isEmpty()) {
            setChanged();
        }
        return out;
    }

    public ItemStack addItem(ItemStack stack) {
        if (stack.isEmpty()) {
            return ItemStack.EMPTY;
        }
        ItemStack rest = stack.copy();
        for (int i = 0; i < size && !rest.isEmpty(); i++) {
            ItemStack there = getItem(i);
            if (ItemStack.isSameItemSameComponents(there, rest)) {
                int move = Math.min(rest.getCount(), getMaxStackSize(there) - there.getCount());
                if (move > 0) {
                    there.grow(move);
                    rest.shrink(move);
                    setChanged();
                }
            }
        }
        for (int i = 0; i < size && !rest.isEmpty(); i++) {
            if (getItem(i).isEmpty()) {
                setItem(i, rest.copyAndClear());
            }
        }
        return rest.isEmpty() ? ItemStack.EMPTY : rest;
    }

    public boolean canAddItem(ItemStack stack) {
        for (ItemStack there : items) {
            if (there.isEmpty() || ItemStack.isSameItemSameComponents(there, stack)
                    && there.getCount() < getMaxStackSize(there)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        // An out-of-range slot gives EMPTY here, because getItem checks bounds; vanilla reads the
        // list directly and throws.
        ItemStack stack = getItem(slot);
        if (stack.isEmpty()) {
            return ItemStack.EMPTY;
        }
        items.set(slot, ItemStack.EMPTY);
        return stack;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
        stack.limitSize(getMaxStackSize(stack));
        setChanged();
    }

    @Override
    public int getContainerSize() {
        return size;
    }

    @Override
    public boolean isEmpty() {
        for (ItemStack stack : items) {
            if (!stack.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void setChanged() {
        if (listeners != null) {
            for (ContainerListener listener : List.copyOf(listeners)) {
                listener.containerChanged(this);
            }
        }
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    @Override
    public void clearContent() {
        items.clear();
        setChanged();
    }

    public NonNullList<ItemStack> getItems() {
        return items;
    }

    @Override
    public String toString() {
        return items.stream().filter(stack -> !stack.isEmpty()).toList().toString();
    }
}
