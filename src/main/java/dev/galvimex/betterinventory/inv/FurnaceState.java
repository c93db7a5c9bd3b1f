/*
 * The furnace of the Furnace Upgrade as plain state on the loadout: three slots (input, fuel,
 * output), the burn and cook timers the panel draws, and the experience earned but not yet paid
 * out. FurnaceService runs it; the recipe cache is its own and is never saved.
 */
package dev.galvimex.betterinventory.inv;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

/** A player's portable furnace. */
public class FurnaceState {
    /** Slot 0 input, 1 fuel, 2 output. */
    public final ItemStackHandler items;
    /** Ticks of fuel left, and how long the current fuel burns in all. */
    public int lit, litDuration;
    /** Ticks cooked of the current item, and the ticks it needs. */
    public int cook, cookTotal;
    public float xp;
    /** Input the cached recipe lookup was made for; EMPTY before the first lookup. */
    public ItemStack cachedInput = ItemStack.EMPTY;
    /** FurnaceService's result for {@link #cachedInput}, null when nothing smelts it. */
    @Nullable public Object cachedSmelt;

    public FurnaceState(Runnable changed) {
        this.items = new ItemStackHandler(3) {
            @Override
            protected void onContentsChanged(int slot) {
                changed.run();
            }
        };
    }

    /** Whether all three slots are empty. */
    public boolean isEmpty() {
        for (int i = 0; i < items.getSlots(); i++) {
            if (!items.getStackInSlot(i).isEmpty()) return false;
        }
        return true;
    }
}
