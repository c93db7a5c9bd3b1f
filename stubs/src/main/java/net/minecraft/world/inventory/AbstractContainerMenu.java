// Stand-in of the host (Minecraft 1.21.1 net.minecraft.world.inventory): a menu's slots, the carried stack, click handling and change sync.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.Set;
import javax.annotation.Nullable;
import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public static final int SLOT_CLICKED_OUTSIDE = -999;
    public static final int QUICKCRAFT_TYPE_CHARITABLE = 0;
    public static final int QUICKCRAFT_TYPE_GREEDY = 1;
    public static final int QUICKCRAFT_TYPE_CLONE = 2;
    public static final int QUICKCRAFT_HEADER_START = 0;
    public static final int QUICKCRAFT_HEADER_CONTINUE = 1;
    public static final int QUICKCRAFT_HEADER_END = 2;
    public static final int CARRIED_SLOT_SIZE = Integer.MAX_VALUE;

    private final NonNullList<ItemStack> lastSlots = NonNullList.create();
    public final NonNullList<Slot> slots = NonNullList.create();
    private final List<DataSlot> dataSlots = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;
    private final NonNullList<ItemStack> remoteSlots = NonNullList.create();
    private final List<Integer> remoteDataSlots = new ArrayList<>();
    private ItemStack remoteCarried = ItemStack.EMPTY;
    private int stateId;
    @Nullable
    private final MenuType<?> menuType;
    public final int containerId;
    private int quickcraftType = -1;
    private int quickcraftStatus;
    private final Set<Slot> quickcraftSlots = new HashSet<>();
    private final List<ContainerListener> containerListeners = new ArrayList<>();
    @Nullable
    private ContainerSynchronizer synchronizer;
    private boolean suppressRemoteUpdates;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) {
            throw new UnsupportedOperationException("Unable to construct this menu by type");
        }
        return menuType;
    }

    protected static void checkContainerSize(Container container, int minSize) {
        if (container.getContainerSize() < minSize) {
            throw new IllegalArgumentException("Container size " + container.getContainerSize() + " is smaller than expected " + minSize);
        }
    }

    protected static void checkContainerDataCount(ContainerData data, int minSize) {
        if (data.getCount() < minSize) {
            throw new IllegalArgumentException("Container data count " + data.getCount() + " is smaller than expected " + minSize);
        }
    }

    public boolean isValidSlotIndex(int slotIndex) {
        return slotIndex == -1 || slotIndex == SLOT_CLICKED_OUTSIDE || slotIndex < slots.size();
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        lastSlots.add(ItemStack.EMPTY);
        remoteSlots.add(ItemStack.EMPTY);
        return slot;
    }

    protected DataSlot addDataSlot(DataSlot dataSlot) {
        dataSlots.add(dataSlot);
        remoteDataSlots.add(0);
        return dataSlot;
    }

    protected void addDataSlots(ContainerData data) {
        for (int i = 0; i < data.getCount(); i++) {
            addDataSlot(DataSlot.forContainer(data, i));
        }
    }

    public void addSlotListener(ContainerListener listener) {
        if (!containerListeners.contains(listener)) {
            containerListeners.add(listener);
            broadcastChanges();
        }
    }

    public void removeSlotListener(ContainerListener listener) {
        containerListeners.remove(listener);
    }

    public void setSynchronizer(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
        sendAllDataToRemote();
    }

    public void sendAllDataToRemote() {
        for (int i = 0; i < slots.size(); i++) {
            remoteSlots.set(i, slots.get(i).getItem().copy());
        }
        remoteCarried = getCarried().copy();
        for (int i = 0; i < dataSlots.size(); i++) {
            remoteDataSlots.set(i, dataSlots.get(i).get());
        }
        if (synchronizer != null) {
            int[] data = new int[remoteDataSlots.size()];
            for (int i = 0; i < data.length; i++) {
                data[i] = remoteDataSlots.get(i);
            }
            synchronizer.sendInitialData(this, remoteSlots, remoteCarried, data);
        }
    }

    public NonNullList<ItemStack> getItems() {
        NonNullList<ItemStack> items = NonNullList.create();
        for (Slot slot : slots) {
            items.add(slot.getItem());
        }
        return items;
    }

    /** Finds what changed since the last call and tells the listeners and the synchronizer. */
    public void broadcastChanges() {
        for (int i = 0; i < slots.size(); i++) {
            ItemStack now = slots.get(i).getItem();
            if (!ItemStack.matches(lastSlots.get(i), now)) {
                ItemStack copy = now.copy();
                lastSlots.set(i, copy);
                for (ContainerListener listener : containerListeners) {
                    listener.slotChanged(this, i, copy);
                }
            }
            synchronizeSlotToRemote(i, now);
        }
        synchronizeCarriedToRemote();
        for (int i = 0; i < dataSlots.size(); i++) {
            DataSlot dataSlot = dataSlots.get(i);
            int value = dataSlot.get();
            if (dataSlot.checkAndClearUpdateFlag()) {
                for (ContainerListener listener : containerListeners) {
                    listener.dataChanged(this, i, value);
                }
            }
            synchronizeDataSlotToRemote(i, value);
        }
    }

    public void broadcastFullState() {
        for (int i = 0; i < slots.size(); i++) {
            ItemStack copy = slots.get(i).getItem().copy();
            lastSlots.set(i, copy);
            for (ContainerListener listener : containerListeners) {
                listener.slotChanged(this, i, copy);
            }
        }
        for (int i = 0; i < dataSlots.size(); i++) {
            DataSlot dataSlot = dataSlots.get(i);
            if (dataSlot.checkAndClearUpdateFlag()) {
                for (ContainerListener listener : containerListeners) {
                    listener.dataChanged(this, i, dataSlot.get());
                }
            }
        }
        sendAllDataToRemote();
    }

    private void synchronizeSlotToRemote(int index, ItemStack stack) {
        if (suppressRemoteUpdates || ItemStack.matches(remoteSlots.get(index), stack)) {
            return;
        }
        ItemStack copy = stack.copy();
        remoteSlots.set(index, copy);
        if (synchronizer != null) {
            synchronizer.sendSlotChange(this, index, copy);
        }
    }

    private void synchronizeDataSlotToRemote(int index, int value) {
        if (suppressRemoteUpdates || remoteDataSlots.get(index) == value) {
            return;
        }
        remoteDataSlots.set(index, value);
        if (synchronizer != null) {
            synchronizer.sendDataChange(this, index, value);
        }
    }

    private void synchronizeCarriedToRemote() {
        if (suppressRemoteUpdates || ItemStack.matches(getCarried(), remoteCarried)) {
            return;
        }
        remoteCarried = getCarried().copy();
        if (synchronizer != null) {
            synchronizer.sendCarriedChange(this, remoteCarried);
        }
    }

    public void setRemoteSlot(int slot, ItemStack stack) {
        remoteSlots.set(slot, stack.copy());
    }

    public void setRemoteSlotNoCopy(int slot, ItemStack stack) {
        if (slot >= 0 && slot < remoteSlots.size()) {
            remoteSlots.set(slot, stack);
        }
    }

    public void setRemoteCarried(ItemStack stack) {
        remoteCarried = stack.copy();
    }

    public void suppressRemoteUpdates() {
        suppressRemoteUpdates = true;
    }

    public void resumeRemoteUpdates() {
        suppressRemoteUpdates = false;
    }

    public void transferState(AbstractContainerMenu other) {
        // Remote stacks are copied by slot index here, whereas the game pairs slots by container
        // and container slot and also copies the last-seen stacks.
        for (int i = 0; i < Math.min(remoteSlots.size(), other.remoteSlots.size()); i++) {
            remoteSlots.set(i, other.remoteSlots.get(i));
        }
        remoteCarried = other.remoteCarried;
    }

    public boolean clickMenuButton(Player player, int id) {
        return false;
    }

    public Slot getSlot(int slotId) {
        return slots.get(slotId);
    }

    /** Shift-click: moves the slot's stack elsewhere in the menu; returns a copy of what was there, or EMPTY to stop. */
    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // Exceptions from the click pass straight out, whereas the game catches them and rethrows
        // them as a crash report for the container click.
        doClick(slotId, button, clickType, player);
    }

    private void doClick(int slotId, int button, ClickType clickType, Player player) {
        Inventory inventory = player.getInventory();
        if (clickType == ClickType.QUICK_CRAFT) {
            quickCraft(slotId, button, player);
        } else if (quickcraftStatus != 0) {
            resetQuickCraft();
        } else if ((clickType == ClickType.PICKUP || clickType == ClickType.QUICK_MOVE) && (button == 0 || button == 1)) {
            ClickAction action = button == 0 ? ClickAction.PRIMARY : ClickAction.SECONDARY;
            if (slotId == SLOT_CLICKED_OUTSIDE) {
                if (!getCarried().isEmpty()) {
                    if (action == ClickAction.PRIMARY) {
                        player.drop(getCarried(), true);
                        setCarried(ItemStack.EMPTY);
                    } else {
                        player.drop(getCarried().split(1), true);
                    }
                }
            } else if (clickType == ClickType.QUICK_MOVE) {
                if (slotId < 0) {
                    return;
                }
                Slot slot = slots.get(slotId);
                if (!slot.mayPickup(player)) {
                    return;
                }
                ItemStack moved = quickMoveStack(player, slotId);
                while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) {
                    moved = quickMoveStack(player, slotId);
                }
            } else {
                if (slotId < 0) {
                    return;
                }
                pickup(slots.get(slotId), action, player);
            }
        } else if (clickType == ClickType.SWAP && (button >= 0 && button < 9 || button == 40)) {
            swap(slots.get(slotId), inventory, button, player);
        } else if (clickType == ClickType.CLONE && player.hasInfiniteMaterials() && getCarried().isEmpty() && slotId >= 0) {
            Slot slot = slots.get(slotId);
            if (slot.hasItem()) {
                ItemStack stack = slot.getItem();
                setCarried(stack.copyWithCount(stack.getMaxStackSize()));
            }
        } else if (clickType == ClickType.THROW && getCarried().isEmpty() && slotId >= 0) {
            Slot slot = slots.get(slotId);
            int count = button == 0 ? 1 : slot.getItem().getCount();
            ItemStack thrown = slot.safeTake(count, Integer.MAX_VALUE, player);
            player.drop(thrown, true);
        } else if (clickType == ClickType.PICKUP_ALL && slotId >= 0) {
            pickupAll(slots.get(slotId), button, player);
        }
    }

    private void pickup(Slot slot, ClickAction action, Player player) {
        ItemStack slotStack = slot.getItem();
        ItemStack held = getCarried();
        if (tryItemClickBehaviourOverride(player, action, slot, slotStack, held)) {
            return;
        }
        if (slotStack.isEmpty()) {
            if (!held.isEmpty()) {
                int count = action == ClickAction.PRIMARY ? held.getCount() : 1;
                setCarried(slot.safeInsert(held, count));
            }
        } else if (slot.mayPickup(player)) {
            if (held.isEmpty()) {
                int count = action == ClickAction.PRIMARY ? slotStack.getCount() : (slotStack.getCount() + 1) / 2;
                Optional<ItemStack> taken = slot.tryRemove(count, Integer.MAX_VALUE, player);
                taken.ifPresent(stack -> {
                    setCarried(stack);
                    slot.onTake(player, stack);
                });
            } else if (slot.mayPlace(held)) {
                if (ItemStack.isSameItemSameComponents(slotStack, held)) {
                    int count = action == ClickAction.PRIMARY ? held.getCount() : 1;
                    setCarried(slot.safeInsert(held, count));
                } else if (held.getCount() <= slot.getMaxStackSize(held)) {
                    setCarried(slotStack);
                    slot.setByPlayer(held);
                }
            } else if (ItemStack.isSameItemSameComponents(slotStack, held)) {
                Optional<ItemStack> taken = slot.tryRemove(slotStack.getCount(), held.getMaxStackSize() - held.getCount(), player);
                taken.ifPresent(stack -> {
                    held.grow(stack.getCount());
                    slot.onTake(player, stack);
                });
            }
        }
        slot.setChanged();
    }

    private boolean tryItemClickBehaviourOverride(Player player, ClickAction action, Slot slot, ItemStack clicked, ItemStack held) {
        // There is no feature-flag check here, whereas the game lets a held or clicked item
        // override the click only when the world enables that item.
        if (!held.isEmpty() && held.overrideStackedOnOther(slot, action, player)) {
            return true;
        }
        return !clicked.isEmpty() && clicked.overrideOtherStackedOnMe(held, slot, action, player, createCarriedSlotAccess());
    }

    private SlotAccess createCarriedSlotAccess() {
        return new SlotAccess() {
            @Override
            public ItemStack get() {
                return getCarried();
            }

            @Override
            public boolean set(ItemStack stack) {
                setCarried(stack);
                return true;
            }
        };
    }

    /** Number keys 1-9 (button 0..8) and F (button 40, the offhand) swap the slot with that inventory slot. */
    private void swap(Slot slot, Inventory inventory, int button, Player player) {
        ItemStack fromInventory = inventory.getItem(button);
        ItemStack slotStack = slot.getItem();
        if (fromInventory.isEmpty() && slotStack.isEmpty()) {
            return;
        }
        if (fromInventory.isEmpty()) {
            if (slot.mayPickup(player)) {
                inventory.setItem(button, slotStack);
                slot.onSwapCraft(slotStack.getCount());
                slot.setByPlayer(ItemStack.EMPTY);
                slot.onTake(player, slotStack);
            }
        } else if (slotStack.isEmpty()) {
            if (slot.mayPlace(fromInventory)) {
                int max = slot.getMaxStackSize(fromInventory);
                if (fromInventory.getCount() > max) {
                    slot.setByPlayer(fromInventory.split(max));
                } else {
                    inventory.setItem(button, ItemStack.EMPTY);
                    slot.setByPlayer(fromInventory);
                }
            }
        } else if (slot.mayPickup(player) && slot.mayPlace(fromInventory)) {
            int max = slot.getMaxStackSize(fromInventory);
            if (fromInventory.getCount() > max) {
                slot.setByPlayer(fromInventory.split(max));
                slot.onTake(player, slotStack);
                if (!inventory.add(slotStack)) {
                    player.drop(slotStack, true);
                }
            } else {
                inventory.setItem(button, slotStack);
                slot.setByPlayer(fromInventory);
                slot.onTake(player, slotStack);
            }
        }
    }

    /** Double click: gathers matching stacks onto the cursor, part stacks first. */
    private void pickupAll(Slot clicked, int button, Player player) {
        ItemStack held = getCarried();
        if (held.isEmpty() || clicked.hasItem() && clicked.mayPickup(player)) {
            return;
        }
        int start = button == 0 ? 0 : slots.size() - 1;
        int step = button == 0 ? 1 : -1;
        for (int pass = 0; pass < 2; pass++) {
            for (int i = start; i >= 0 && i < slots.size() && held.getCount() < held.getMaxStackSize(); i += step) {
                Slot slot = slots.get(i);
                if (slot.hasItem() && canItemQuickReplace(slot, held, true) && slot.mayPickup(player)
                        && canTakeItemForPickAll(held, slot)) {
                    ItemStack there = slot.getItem();
                    if (pass != 0 || there.getCount() != there.getMaxStackSize()) {
                        ItemStack taken = slot.safeTake(there.getCount(), held.getMaxStackSize() - held.getCount(), player);
                        held.grow(taken.getCount());
                    }
                }
            }
        }
    }

    /** Dragging a stack across slots: start (header 0), add slots (1), spread (2). */
    private void quickCraft(int slotId, int button, Player player) {
        int previous = quickcraftStatus;
        quickcraftStatus = getQuickcraftHeader(button);
        if ((previous != QUICKCRAFT_HEADER_CONTINUE || quickcraftStatus != QUICKCRAFT_HEADER_END) && previous != quickcraftStatus) {
            resetQuickCraft();
        } else if (getCarried().isEmpty()) {
            resetQuickCraft();
        } else if (quickcraftStatus == QUICKCRAFT_HEADER_START) {
            quickcraftType = getQuickcraftType(button);
            if (isValidQuickcraftType(quickcraftType, player)) {
                quickcraftStatus = QUICKCRAFT_HEADER_CONTINUE;
                quickcraftSlots.clear();
            } else {
                resetQuickCraft();
            }
        } else if (quickcraftStatus == QUICKCRAFT_HEADER_CONTINUE) {
            if (slotId < 0 || slotId >= slots.size()) {
                return;
            }
            Slot slot = slots.get(slotId);
            ItemStack held = getCarried();
            if (canItemQuickReplace(slot, held, true) && slot.mayPlace(held)
                    && (quickcraftType == QUICKCRAFT_TYPE_CLONE || held.getCount() > quickcraftSlots.size()) && canDragTo(slot)) {
                quickcraftSlots.add(slot);
            }
        } else if (quickcraftStatus == QUICKCRAFT_HEADER_END) {
            if (!quickcraftSlots.isEmpty()) {
                if (quickcraftSlots.size() == 1) {
                    int only = quickcraftSlots.iterator().next().index;
                    int type = quickcraftType;
                    resetQuickCraft();
                    doClick(only, type, ClickType.PICKUP, player);
                    return;
                }
                ItemStack model = getCarried().copy();
                int remaining = getCarried().getCount();
                for (Slot slot : quickcraftSlots) {
                    ItemStack held = getCarried();
                    if (canItemQuickReplace(slot, held, true) && slot.mayPlace(held)
                            && (quickcraftType == QUICKCRAFT_TYPE_CLONE || held.getCount() >= quickcraftSlots.size()) && canDragTo(slot)) {
                        int there = slot.hasItem() ? slot.getItem().getCount() : 0;
                        int max = Math.min(model.getMaxStackSize(), slot.getMaxStackSize(model));
                        int target = Math.min(getQuickCraftPlaceCount(quickcraftSlots, quickcraftType, model) + there, max);
                        remaining -= target - there;
                        slot.setByPlayer(model.copyWithCount(target));
                    }
                }
                model.setCount(remaining);
                setCarried(model);
            }
            resetQuickCraft();
        } else {
            resetQuickCraft();
        }
    }

    public static int getQuickcraftType(int mask) {
        return mask >> 2 & 3;
    }

    public static int getQuickcraftHeader(int mask) {
        return mask & 3;
    }

    public static int getQuickcraftMask(int header, int type) {
        return header & 3 | (type & 3) << 2;
    }

    public static boolean isValidQuickcraftType(int type, Player player) {
        return type == QUICKCRAFT_TYPE_CHARITABLE || type == QUICKCRAFT_TYPE_GREEDY
                || type == QUICKCRAFT_TYPE_CLONE && player.hasInfiniteMaterials();
    }

    protected void resetQuickCraft() {
        quickcraftStatus = 0;
        quickcraftSlots.clear();
    }

    public static boolean canItemQuickReplace(@Nullable Slot slot, ItemStack stack, boolean stackSizeMatters) {
        boolean empty = slot == null || !slot.hasItem();
        if (!empty && ItemStack.isSameItemSameComponents(stack, slot.getItem())) {
            return slot.getItem().getCount() + (stackSizeMatters ? 0 : stack.getCount()) <= stack.getMaxStackSize();
        }
        return empty;
    }

    public static int getQuickCraftPlaceCount(Set<Slot> slots, int type, ItemStack stack) {
        return switch (type) {
            case QUICKCRAFT_TYPE_CHARITABLE -> (int) Math.floor((float) stack.getCount() / (float) slots.size());
            case QUICKCRAFT_TYPE_GREEDY -> 1;
            case QUICKCRAFT_TYPE_CLONE -> stack.getMaxStackSize();
            default -> stack.getCount();
        };
    }

    public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) {
        return true;
    }

    public boolean canDragTo(Slot slot) {
        return true;
    }

    /** Closing: the carried stack goes back into the inventory (or is dropped if the player is gone). */
    public void removed(Player player) {
        if (player instanceof ServerPlayer) {
            ItemStack held = getCarried();
            if (!held.isEmpty()) {
                dropOrPlaceInInventory(player, held);
                setCarried(ItemStack.EMPTY);
            }
        }
    }

    private static void dropOrPlaceInInventory(Player player, ItemStack stack) {
        boolean gone = !player.isAlive() || player instanceof ServerPlayer serverPlayer && serverPlayer.hasDisconnected();
        if (gone) {
            player.drop(stack, false);
        } else if (player instanceof ServerPlayer) {
            player.getInventory().placeItemBackInInventory(stack);
        }
    }

    protected void clearContainer(Player player, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack stack = container.removeItemNoUpdate(i);
            if (!stack.isEmpty()) {
                dropOrPlaceInInventory(player, stack);
            }
        }
    }

    public void slotsChanged(Container container) {
        broadcastChanges();
    }

    public void setItem(int slotId, int stateId, ItemStack stack) {
        getSlot(slotId).set(stack);
        this.stateId = stateId;
    }

    public void initializeContents(int stateId, List<ItemStack> items, ItemStack carried) {
        // Items beyond the slot count are skipped here, whereas the game sets one slot per listed
        // item.
        for (int i = 0; i < items.size() && i < slots.size(); i++) {
            getSlot(i).set(items.get(i));
        }
        this.carried = carried;
        this.stateId = stateId;
    }

    public void setData(int id, int value) {
        dataSlots.get(id).set(value);
    }

    /**
     * Moves {@code stack} into slots [start, end): first merges into matching stacks, then fills the first empty
     * slot that accepts it. Shrinks {@code stack}; true if anything moved.
     */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        int i = reverse ? end - 1 : start;
        if (stack.isStackable()) {
            while (!stack.isEmpty() && (reverse ? i >= start : i < end)) {
                Slot slot = slots.get(i);
                ItemStack there = slot.getItem();
                if (!there.isEmpty() && ItemStack.isSameItemSameComponents(stack, there) && slot.mayPlace(stack)) {
                    int total = there.getCount() + stack.getCount();
                    int max = slot.getMaxStackSize(there);
                    if (total <= max) {
                        stack.setCount(0);
                        there.setCount(total);
                        slot.setChanged();
                        moved = true;
                    } else if (there.getCount() < max) {
                        stack.shrink(max - there.getCount());
                        there.setCount(max);
                        slot.setChanged();
                        moved = true;
                    }
                }
                i += reverse ? -1 : 1;
            }
        }
        if (!stack.isEmpty()) {
            i = reverse ? end - 1 : start;
            while (reverse ? i >= start : i < end) {
                Slot slot = slots.get(i);
                if (slot.getItem().isEmpty() && slot.mayPlace(stack)) {
                    int max = slot.getMaxStackSize(stack);
                    slot.setByPlayer(stack.split(Math.min(stack.getCount(), max)));
                    slot.setChanged();
                    moved = true;
                    break;
                }
                i += reverse ? -1 : 1;
            }
        }
        return moved;
    }

    public void setCarried(ItemStack stack) {
        this.carried = stack;
    }

    public ItemStack getCarried() {
        return carried;
    }

    public OptionalInt findSlot(Container container, int containerSlot) {
        for (int i = 0; i < slots.size(); i++) {
            Slot slot = slots.get(i);
            if (slot.container == container && slot.getContainerSlot() == containerSlot) {
                return OptionalInt.of(i);
            }
        }
        return OptionalInt.empty();
    }

    public int getStateId() {
        return stateId;
    }

    public int incrementStateId() {
        stateId = stateId + 1 & 32767;
        return stateId;
    }
}
