/*
 * The menu behind the settings screen: the player's own 36 inventory slots (main rows, then the
 * hotbar), so items can still be moved and trashed while the settings are shown.
 */
package dev.galvimex.betterinventory.menu;

import dev.galvimex.betterinventory.registry.ModMenus;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** The settings screen's menu, over the player's inventory. */
public class SettingsMenu extends AbstractContainerMenu {
    public SettingsMenu(int containerId, Inventory inv) {
        super(ModMenus.SETTINGS.get(), containerId);
        for (int i = 0; i < 27; i++) {
            addSlot(new Slot(inv, 9 + i, 8 + i % 9 * 18, 84 + i / 9 * 18));
        }
        for (int i = 0; i < 9; i++) {
            addSlot(new Slot(inv, i, 8 + i * 18, 142));
        }
    }

    /** The client's side; the menu is opened without extra data. */
    public SettingsMenu(int containerId, Inventory inv, RegistryFriendlyByteBuf buf) {
        this(containerId, inv);
    }

    /** Main rows and hotbar trade places. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();
        if (!(index < 27 ? moveItemStackTo(stack, 27, 36, false) : moveItemStackTo(stack, 0, 27, false))) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY); else slot.setChanged();
        return copy;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }
}
