// Stand-in of the host (Minecraft 1.21.1 net.minecraft.world.inventory): the furnace menu (input, fuel, result and 4 progress ints).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;

public class FurnaceMenu extends AbstractContainerMenu {
    public static final int INGREDIENT_SLOT = 0;
    public static final int FUEL_SLOT = 1;
    public static final int RESULT_SLOT = 2;
    private static final int INV_START = 3;
    private static final int USE_ROW_START = 30;
    private static final int USE_ROW_END = 39;
    private final Container container;
    private final ContainerData data;
    private final Level level;

    public FurnaceMenu(int containerId, Inventory playerInventory) {
        this(containerId, playerInventory, new SimpleContainer(3), new SimpleContainerData(4));
    }

    public FurnaceMenu(int containerId, Inventory playerInventory, Container container, ContainerData data) {
        super(MenuType.FURNACE, containerId);
        checkContainerSize(container, 3);
        checkContainerDataCount(data, 4);
        this.container = container;
        this.data = data;
        this.level = playerInventory.player.level();
        addSlot(new Slot(container, INGREDIENT_SLOT, 56, 17));
        // The fuel slot here accepts only stacks with burn time, while the host's fuel slot also
        // accepts an empty bucket and holds at most one bucket.
        addSlot(new Slot(container, FUEL_SLOT, 56, 53) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return isFuel(stack);
            }
        });
        addSlot(new FurnaceResultSlot(playerInventory.player, container, RESULT_SLOT, 116, 35));
        ChestMenu.addPlayerInventory(this, playerInventory, 8, 84);
        addDataSlots(data);
    }

    protected boolean canSmelt(ItemStack stack) {
        return level.getRecipeManager().getRecipeFor(RecipeType.SMELTING, new SingleRecipeInput(stack), level).isPresent();
    }

    protected boolean isFuel(ItemStack stack) {
        return stack.getBurnTime(RecipeType.SMELTING) > 0;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack before = stack.copy();
        if (index == RESULT_SLOT) {
            if (!moveItemStackTo(stack, INV_START, USE_ROW_END, true)) {
                return ItemStack.EMPTY;
            }
            slot.onQuickCraft(stack, before);
        } else if (index == INGREDIENT_SLOT || index == FUEL_SLOT) {
            if (!moveItemStackTo(stack, INV_START, USE_ROW_END, false)) {
                return ItemStack.EMPTY;
            }
        } else if (canSmelt(stack)) {
            if (!moveItemStackTo(stack, INGREDIENT_SLOT, INGREDIENT_SLOT + 1, false)) {
                return ItemStack.EMPTY;
            }
        } else if (isFuel(stack)) {
            if (!moveItemStackTo(stack, FUEL_SLOT, FUEL_SLOT + 1, false)) {
                return ItemStack.EMPTY;
            }
        } else if (index < USE_ROW_START) {
            if (!moveItemStackTo(stack, USE_ROW_START, USE_ROW_END, false)) {
                return ItemStack.EMPTY;
            }
        } else if (!moveItemStackTo(stack, INV_START, USE_ROW_START, false)) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        if (stack.getCount() == before.getCount()) {
            return ItemStack.EMPTY;
        }
        slot.onTake(player, stack);
        return before;
    }

    @Override
    public boolean stillValid(Player player) {
        return container.stillValid(player);
    }

    /** Cook progress scaled to 24 pixels. */
    public float getBurnProgress() {
        int progress = data.get(2);
        int total = data.get(3);
        return total != 0 && progress != 0 ? Math.min(1.0F, (float) progress / total) : 0.0F;
    }

    public float getLitProgress() {
        int duration = data.get(1);
        return Math.min(1.0F, (float) data.get(0) / (duration == 0 ? 200 : duration));
    }

    public boolean isLit() {
        return data.get(0) > 0;
    }
}
