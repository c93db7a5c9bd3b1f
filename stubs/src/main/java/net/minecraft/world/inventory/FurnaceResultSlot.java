// Stand-in of the host (Minecraft 1.21.1 net.minecraft.world.inventory): a furnace's output slot; takes nothing in.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class FurnaceResultSlot extends Slot {
    private final Player player;
    private int removeCount;

    public FurnaceResultSlot(Player player, Container container, int slot, int x, int y) {
        super(container, slot, x, y);
        this.player = player;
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
    public void onTake(Player taker, ItemStack stack) {
        checkTakeAchievements(stack);
        super.onTake(taker, stack);
    }

    @Override
    protected void onQuickCraft(ItemStack stack, int amount) {
        removeCount += amount;
        checkTakeAchievements(stack);
    }

    @Override
    protected void checkTakeAchievements(ItemStack stack) {
        // Unlike the host, no stored furnace experience is awarded here; only onCraftedBy runs
        // before the count resets.
        stack.onCraftedBy(player.level(), player, removeCount);
        removeCount = 0;
    }
}
