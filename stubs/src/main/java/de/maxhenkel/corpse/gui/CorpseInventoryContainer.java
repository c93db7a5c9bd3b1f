// Stand-in of Corpse (de.maxhenkel.corpse 1.21.1): a corpse's GUI, whose transfer button moves
// its items into the player's inventory (each to its old slot when free).
package de.maxhenkel.corpse.gui;

import de.maxhenkel.corpse.corelib.death.Death;
import de.maxhenkel.corpse.entities.CorpseEntity;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

public class CorpseInventoryContainer extends AbstractContainerMenu {
    protected final Inventory playerInventory;
    private final CorpseEntity corpse;
    private final boolean editable;

    public CorpseInventoryContainer(int id, Inventory playerInventory, CorpseEntity corpse, boolean editable) {
        // With a null menu type, getType() throws here, as vanilla does for untyped menus, while
        // Corpse passes its registered menu type.
        super(null, id);
        this.playerInventory = playerInventory;
        this.corpse = corpse;
        this.editable = editable;
    }

    public CorpseEntity getCorpse() {
        return corpse;
    }

    public boolean isEditable() {
        return editable;
    }

    public void transferItems() {
        if (!editable) return;
        Death death = corpse.getDeath();
        move(death.getMainInventory(), playerInventory.items);
        move(death.getArmorInventory(), playerInventory.armor);
        move(death.getOffHandInventory(), playerInventory.offhand);
        move(death.getAdditionalItems(), null);
    }

    private void move(NonNullList<ItemStack> from, NonNullList<ItemStack> home) {
        for (int i = 0; i < from.size(); i++) {
            ItemStack stack = from.get(i);
            if (home != null && i < home.size() && home.get(i).isEmpty()) {
                home.set(i, stack);
                from.set(i, ItemStack.EMPTY);
            } else if (!stack.isEmpty()) {
                playerInventory.add(stack);
            }
        }
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return corpse.isAlive();
    }
}
