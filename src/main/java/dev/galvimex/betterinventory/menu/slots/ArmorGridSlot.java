package dev.galvimex.betterinventory.menu.slots;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentEffectComponents;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

/**
 * Equipment slot for the expanded player grid.
 *
 * <p>Placement is decided by the stack's own {@code canEquip}, and
 * slot changes are reported to the owner as equipment changes.</p>
 */
public class ArmorGridSlot extends Slot {
    private final Player owner;
    private final EquipmentSlot type;

    public ArmorGridSlot(Inventory inv, Player owner, EquipmentSlot type, int inventoryIndex, int x, int y, ResourceLocation emptyIcon) {
        super(inv, inventoryIndex, x, y);
        this.owner = owner;
        this.type = type;
        this.setBackground(InventoryMenu.BLOCK_ATLAS, emptyIcon);
    }

    @Override
    public int getMaxStackSize() {
        return 1;
    }

    /**
     * Only stacks that may be equipped in this slot type may be placed.
     */
    @Override
    public boolean mayPlace(ItemStack stack) {
        return stack.canEquip(type, owner);
    }

    // A piece carrying an armor-change-preventing enchantment (e.g. Curse of Binding)
    // can only be taken off by creative players.
    @Override
    public boolean mayPickup(Player player) {
        ItemStack equipped = this.getItem();
        if (!equipped.isEmpty()
                && !player.isCreative()
                && EnchantmentHelper.has(equipped, EnchantmentEffectComponents.PREVENT_ARMOR_CHANGE)) {
            return false;
        }
        return super.mayPickup(player);
    }

    /** Reports slot mutations to the owner as equipment changes. */
    @Override
    public void setByPlayer(ItemStack newStack, ItemStack oldStack) {
        this.owner.onEquipItem(this.type, oldStack, newStack);
        super.setByPlayer(newStack, oldStack);
    }
}
