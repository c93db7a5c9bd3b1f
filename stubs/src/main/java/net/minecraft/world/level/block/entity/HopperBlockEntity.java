// Stand-in of the host (Minecraft 1.21.1 net.minecraft.world.level.block.entity): a hopper that moves one item every 8 ticks, to and from containers, NeoForge item handlers and item entities.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.HopperMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.HopperBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

public class HopperBlockEntity extends BaseContainerBlockEntity {
    public static final int MOVE_ITEM_SPEED = 8;
    public static final int HOPPER_CONTAINER_SIZE = 5;
    private NonNullList<ItemStack> items = NonNullList.withSize(HOPPER_CONTAINER_SIZE, ItemStack.EMPTY);
    private int cooldownTime = -1;
    private long tickedGameTime;
    private Direction facing;

    public HopperBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.HOPPER, pos, state);
        this.facing = state.getValue(HopperBlock.FACING);
    }

    @Override
    public void setBlockState(BlockState state) {
        super.setBlockState(state);
        this.facing = state.getValue(HopperBlock.FACING);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        items = NonNullList.withSize(getContainerSize(), ItemStack.EMPTY);
        ContainerHelper.loadAllItems(tag, items, registries);
        cooldownTime = tag.getInt("TransferCooldown");
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        ContainerHelper.saveAllItems(tag, items, registries);
        tag.putInt("TransferCooldown", cooldownTime);
    }

    @Override
    public int getContainerSize() {
        return items.size();
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        getItems().set(slot, stack);
        stack.limitSize(getMaxStackSize(stack));
    }

    @Override
    protected Component getDefaultName() {
        return Component.translatable("container.hopper");
    }

    @Override
    protected NonNullList<ItemStack> getItems() {
        return items;
    }

    @Override
    protected void setItems(NonNullList<ItemStack> items) {
        this.items = items;
    }

    @Override
    protected AbstractContainerMenu createMenu(int containerId, Inventory inventory) {
        return new HopperMenu(containerId, inventory, this);
    }

    public void setCooldown(int cooldownTime) {
        this.cooldownTime = cooldownTime;
    }

    private boolean isOnCooldown() {
        return cooldownTime > 0;
    }

    public long getLastUpdateTime() {
        return tickedGameTime;
    }

    public static void pushItemsTick(Level level, BlockPos pos, BlockState state, HopperBlockEntity hopper) {
        hopper.cooldownTime--;
        hopper.tickedGameTime = level.getGameTime();
        if (!hopper.isOnCooldown()) {
            hopper.setCooldown(0);
            tryMoveItems(level, pos, state, hopper);
        }
    }

    private static boolean tryMoveItems(Level level, BlockPos pos, BlockState state, HopperBlockEntity hopper) {
        if (level.isClientSide || !state.getValue(HopperBlock.ENABLED)) {
            return false;
        }
        boolean moved = false;
        if (!hopper.isEmpty()) {
            moved = ejectItems(level, pos, hopper);
        }
        if (!hopper.inventoryFull()) {
            moved |= suckInItems(level, hopper);
        }
        if (moved) {
            hopper.setCooldown(MOVE_ITEM_SPEED);
            setChanged(level, pos, state);
        }
        return moved;
    }

    private boolean inventoryFull() {
        for (ItemStack stack : items) {
            if (stack.isEmpty() || stack.getCount() < getMaxStackSize(stack)) {
                return false;
            }
        }
        return true;
    }

    private static boolean ejectItems(Level level, BlockPos pos, HopperBlockEntity hopper) {
        // No side rules apply here, whereas the game keeps to the slots and faces a
        // WorldlyContainer allows and skips a target that is already full.
        BlockPos targetPos = pos.relative(hopper.facing);
        Direction side = hopper.facing.getOpposite();
        Container container = getContainerAt(level, targetPos);
        if (container != null) {
            for (int i = 0; i < hopper.getContainerSize(); i++) {
                ItemStack stack = hopper.getItem(i);
                if (!stack.isEmpty()) {
                    int count = stack.getCount();
                    ItemStack rest = addItem(container, hopper.removeItem(i, 1));
                    if (rest.isEmpty()) {
                        container.setChanged();
                        return true;
                    }
                    stack.setCount(count);
                    if (count == 1) {
                        hopper.setItem(i, stack);
                    }
                }
            }
            return false;
        }
        IItemHandler handler = level.getCapability(Capabilities.ItemHandler.BLOCK, targetPos, side);
        if (handler == null) {
            return false;
        }
        for (int i = 0; i < hopper.getContainerSize(); i++) {
            ItemStack stack = hopper.getItem(i);
            if (stack.isEmpty()) {
                continue;
            }
            ItemStack one = stack.copyWithCount(1);
            for (int slot = 0; slot < handler.getSlots() && !one.isEmpty(); slot++) {
                one = handler.insertItem(slot, one, false);
            }
            if (one.isEmpty()) {
                stack.shrink(1);
                hopper.setChanged();
                return true;
            }
        }
        return false;
    }

    private static boolean suckInItems(Level level, HopperBlockEntity hopper) {
        BlockPos above = hopper.getBlockPos().above();
        Container container = getContainerAt(level, above);
        if (container != null) {
            for (int slot = 0; slot < container.getContainerSize(); slot++) {
                ItemStack stack = container.getItem(slot);
                if (stack.isEmpty() || !container.canTakeItem(hopper, slot, stack)) {
                    continue;
                }
                int count = stack.getCount();
                ItemStack rest = addItem(hopper, container.removeItem(slot, 1));
                if (rest.isEmpty()) {
                    container.setChanged();
                    return true;
                }
                stack.setCount(count);
                if (count == 1) {
                    container.setItem(slot, stack);
                }
            }
            return false;
        }
        IItemHandler handler = level.getCapability(Capabilities.ItemHandler.BLOCK, above, Direction.DOWN);
        if (handler != null) {
            for (int slot = 0; slot < handler.getSlots(); slot++) {
                ItemStack offered = handler.extractItem(slot, 1, true);
                if (offered.isEmpty() || !hopper.canTake(offered)) {
                    continue;
                }
                ItemStack taken = handler.extractItem(slot, 1, false);
                ItemStack rest = addItem(hopper, taken);
                if (rest.isEmpty()) {
                    return true;
                }
                handler.insertItem(slot, rest, false);
            }
            return false;
        }
        // This box covers only the block space above, unlike the game, which searches from inside
        // the hopper's bowl up through that space and takes no item entities when the block above
        // has a full collision shape.
        AABB box = new AABB(above.getX(), above.getY(), above.getZ(), above.getX() + 1, above.getY() + 1, above.getZ() + 1);
        for (ItemEntity entity : level.getEntitiesOfClass(ItemEntity.class, box)) {
            ItemStack stack = entity.getItem().copy();
            ItemStack rest = addItem(hopper, stack);
            // A partial pickup counts as a move and ends the search, unlike the game, which counts
            // only an entity taken whole and otherwise tries the next one.
            if (rest.getCount() != entity.getItem().getCount()) {
                if (rest.isEmpty()) {
                    entity.setItem(ItemStack.EMPTY);
                    entity.discard();
                } else {
                    entity.setItem(rest);
                }
                return true;
            }
        }
        return false;
    }

    private boolean canTake(ItemStack stack) {
        for (ItemStack there : items) {
            if (there.isEmpty() || ItemStack.isSameItemSameComponents(there, stack) && there.getCount() < getMaxStackSize(there)) {
                return true;
            }
        }
        return false;
    }

    @Nullable
    private static Container getContainerAt(Level level, BlockPos pos) {
        // Only a block entity counts here; the game also finds the container of a block like the
        // composter, a double chest as a whole, and container entities such as chest minecarts.
        return level.getBlockEntity(pos) instanceof Container container ? container : null;
    }

    /** Takes in a dropped item entity: true when all of it went in, which removes the entity. */
    public static boolean addItem(Container container, ItemEntity item) {
        ItemStack rest = addItem(container, item.getItem().copy());
        if (rest.isEmpty()) {
            item.setItem(ItemStack.EMPTY);
            item.discard();
            return true;
        }
        item.setItem(rest);
        return false;
    }

    /** Puts as much of stack into destination as fits and returns the rest. */
    public static ItemStack addItem(Container destination, ItemStack stack) {
        // Unlike the game, a destination hopper that was empty before this gets no transfer
        // cooldown set here.
        for (int slot = 0; slot < destination.getContainerSize() && !stack.isEmpty(); slot++) {
            if (!destination.canPlaceItem(slot, stack)) {
                continue;
            }
            ItemStack there = destination.getItem(slot);
            if (there.isEmpty()) {
                // The whole stack goes to setItem, which applies the container's own limit.
                destination.setItem(slot, stack.copy());
                stack.setCount(0);
            } else if (ItemStack.isSameItemSameComponents(there, stack)) {
                // As the game merges: up to the item's own maximum, whatever the container names.
                int move = Math.min(stack.getCount(), stack.getMaxStackSize() - there.getCount());
                if (move > 0) {
                    there.grow(move);
                    stack.shrink(move);
                }
            }
        }
        return stack;
    }
}
