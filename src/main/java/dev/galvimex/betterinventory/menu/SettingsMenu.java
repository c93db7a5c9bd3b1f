/*
 * The menu behind the settings screen: the player's own 36 inventory slots (main rows, then the
 * hotbar), so items can still be moved and trashed while the settings are shown, and the
 * settings' switches as the menu's buttons, pressed on the server. It is opened with the tab the
 * cog was clicked on.
 */
package dev.galvimex.betterinventory.menu;

import dev.galvimex.betterinventory.inv.BetterInventorySettings;
import dev.galvimex.betterinventory.item.UpgradeItem;
import dev.galvimex.betterinventory.registry.ModMenus;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** The settings screen's menu, over the player's inventory. */
public class SettingsMenu extends AbstractContainerMenu {
    /** Button 0 switches the gather hub; button 1 + n the player's switch of ability upgrade kind n. */
    public static final int GATHER_HUB = 0, SWITCHES = 1 + UpgradeItem.Kind.values().length;

    private final int tab;

    public SettingsMenu(int containerId, Inventory inv, int tab) {
        super(ModMenus.SETTINGS.get(), containerId);
        this.tab = tab;
        for (int i = 0; i < 27; i++) {
            addSlot(new Slot(inv, 9 + i, 8 + i % 9 * 18, 84 + i / 9 * 18));
        }
        for (int i = 0; i < 9; i++) {
            addSlot(new Slot(inv, i, 8 + i * 18, 142));
        }
    }

    /** The client's side: the tab comes as the menu's extra data. */
    public SettingsMenu(int containerId, Inventory inv, RegistryFriendlyByteBuf buf) {
        this(containerId, inv, buf.readVarInt());
    }

    /** The gather hub is the pages' lower rows, so it is a setting of the pages: the tab's, or page 1's from tab 0. */
    private int hubTab() {
        return Math.max(1, tab);
    }

    /** The id of the upgrade kind that switch {@code id} (from 1) stands for. */
    public static String upgrade(int id) {
        return UpgradeItem.Kind.values()[id - 1].id();
    }

    /** Whether switch {@code id} is on, as the player's loadout holds it (the client reads its synced copy). */
    public boolean switchOn(Player player, int id) {
        return id == GATHER_HUB ? BetterInventorySettings.raw(player, hubTab()).gatherHub()
                : BetterInventorySettings.upgradeEnabled(player, upgrade(id));
    }

    /** Turns switch {@code id} over; the loadout is then synced to the client. */
    @Override
    public boolean clickMenuButton(Player player, int id) {
        if (id < 0 || id >= SWITCHES) return false;
        boolean on = !switchOn(player, id);
        if (id == GATHER_HUB) {
            BetterInventorySettings.setRaw(player, hubTab(),
                    BetterInventorySettings.raw(player, hubTab()).withGatherHub(on));
        } else {
            BetterInventorySettings.setUpgradeEnabled(player, upgrade(id), on);
        }
        return true;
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
