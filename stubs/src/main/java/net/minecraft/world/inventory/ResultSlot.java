// Stand-in of the host (Minecraft 1.21.1 net.minecraft.world.inventory): a crafting output slot; taking from it uses up one of each grid item.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

public class ResultSlot extends Slot {
    private final CraftingContainer craftSlots;
    private final Player player;
    private int removeCount;

    public ResultSlot(Player player, CraftingContainer craftSlots, Container container, int slot, int x, int y) {
        super(container, slot, x, y);
        this.player = player;
        this.craftSlots = craftSlots;
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        return false;
    }

    @Override
    public ItemStack remove(int amount) {
        if (hasItem()) {
            removeCount += Math.min(amount, getItem().getCount());
        }
        return super.remove(amount);
    }

    @Override
    protected void onQuickCraft(ItemStack stack, int amount) {
        removeCount += amount;
        checkTakeAchievements(stack);
    }

    @Override
    protected void onSwapCraft(int amount) {
        removeCount += amount;
    }

    @Override
    protected void checkTakeAchievements(ItemStack stack) {
        // This stub only clears the count; the game's slot first calls onCraftedBy on the stack
        // with the count when it is above zero, and then has a recipe-holding container award the
        // used recipe to the player.
        removeCount = 0;
    }

    private NonNullList<ItemStack> getRemainingItems(CraftingInput input, Level level) {
        return level.getRecipeManager().getRemainingItemsFor(RecipeType.CRAFTING, input, level);
    }

    @Override
    public void onTake(Player taker, ItemStack stack) {
        checkTakeAchievements(stack);
        CraftingInput.Positioned positioned = craftSlots.asPositionedCraftInput();
        CraftingInput input = positioned.input();
        NonNullList<ItemStack> remaining = getRemainingItems(input, taker.level());
        for (int y = 0; y < input.height(); y++) {
            for (int x = 0; x < input.width(); x++) {
                int index = x + positioned.left() + (y + positioned.top()) * craftSlots.getWidth();
                ItemStack there = craftSlots.getItem(index);
                ItemStack left = remaining.get(x + y * input.width());
                if (!there.isEmpty()) {
                    craftSlots.removeItem(index, 1);
                    there = craftSlots.getItem(index);
                }
                if (left.isEmpty()) {
                    continue;
                }
                if (there.isEmpty()) {
                    craftSlots.setItem(index, left);
                } else if (ItemStack.isSameItemSameComponents(there, left)) {
                    left.grow(there.getCount());
                    craftSlots.setItem(index, left);
                } else if (!taker.getInventory().add(left)) {
                    taker.drop(left, false);
                }
            }
        }
    }

    @Override
    public boolean isFake() {
        return true;
    }
}
