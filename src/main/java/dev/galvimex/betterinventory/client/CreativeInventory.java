/*
 * Redirects creative mode's Inventory tab to the integrated inventory screen, which the server
 * opens on request, and leads back to creative's item tabs. Static fields carry the state between
 * calls: onInventory marks that the integrated screen stands in for the Inventory tab, itemTab
 * remembers the last item tab, and the parked fields track an item moved off the cursor.
 * tabClicked parks the carried item and sends the open request; tick, run with the integrated menu
 * open, then puts that item back on the cursor. showVanillaTab and toItems move creative's
 * remembered tab through the screen accessor.
 */
package dev.galvimex.betterinventory.client;

import dev.galvimex.betterinventory.menu.BetterInventoryMenu;
import dev.galvimex.betterinventory.mixin.CreativeScreenAccessor;
import dev.galvimex.betterinventory.net.BetterInventoryPayloads;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * Sends the creative Inventory tab to the integrated inventory screen, and
 * switches back to creative's item tabs from there.
 *
 * <p>An item carried on the cursor when the tab is clicked is parked in the
 * hotbar and picked back up once the integrated screen is open.
 */
public final class CreativeInventory {
    /**
     * Only static members; never instantiated.
     */
    private CreativeInventory() {
    }

    /** Index of the first hotbar slot in vanilla's inventory menu. */
    private static final int MENU_HOTBAR = 36;

    /** How long a parked item waits to be picked back up before it is left in the hotbar. */
    private static final long PARK_MILLIS = 3_000L;

    /** Set when the integrated screen was reached from the creative Inventory tab. */
    private static boolean onInventory;

    /** The last creative item tab recorded, to return to from the inventory. */
    @Nullable
    private static CreativeModeTab itemTab;

    /** The hotbar slot the carried item was parked in, or {@code -1} for none. */
    private static int parkedSlot = -1;
    /** A copy of the parked item, to check it is still there before picking it up. */
    private static ItemStack parkedStack = ItemStack.EMPTY;
    /**
     * Util.getMillis time of parking, compared against PARK_MILLIS in tick.
     */
    private static long parkedAt;
    /** Whether the first tick after parking has passed; pickup waits for the second. */
    private static boolean parkedSeen;

    /** Whether {@code minecraft} is an active creative-mode session. */
    public static boolean active(Minecraft minecraft) {
        // hasInfiniteItems is what marks creative here; the null checks make it false when no
        // world is loaded.
        return minecraft.player != null
                && minecraft.gameMode != null
                && minecraft.gameMode.hasInfiniteItems();
    }

    private static boolean isInventoryTab(@Nullable CreativeModeTab tab) {
        // A null tab counts as not the Inventory tab.
        return tab != null && tab.getType() == CreativeModeTab.Type.INVENTORY;
    }

    /**
     * Whether creative's remembered tab is its Inventory tab. No remembered tab
     * counts as not.
     */
    private static boolean rememberedInventory() {
        // The accessor reads the creative screen's static selected tab, which outlives any single
        // screen.
        return isInventoryTab(CreativeScreenAccessor.betterinventory$getSelectedTab());
    }

    /**
     * Whether {@code screen} shows vanilla's inventory page: the survival
     * inventory, or creative open on its Inventory tab.
     */
    public static boolean vanillaInventoryShowing(Screen screen) {
        // && binds tighter than ||, so a survival inventory screen always counts, and a creative
        // screen only when its remembered tab is Inventory.
        return screen instanceof InventoryScreen
                || screen instanceof CreativeModeInventoryScreen && rememberedInventory();
    }

    /**
     * Handles a click on a creative tab. A click on the Inventory tab opens the
     * integrated screen instead, unless vanilla's is preferred or already
     * remembered, or a carried item cannot be parked.
     *
     * @return whether the click was taken over
     */
    public static boolean tabClicked(CreativeModeTab tab) {
        // Any of these leaves the click to vanilla.
        if (!isInventoryTab(tab)
                || InventorySwap.vanillaPreferred()
                || rememberedInventory()) {
            return false;
        }

        Minecraft minecraft = Minecraft.getInstance();
        if (!active(minecraft)) {
            return false;
        }

        // The carried item is read from the player's own inventory menu.
        ItemStack carried = minecraft.player.inventoryMenu.getCarried();
        // Parking fails only when the hotbar is full; the click then goes to vanilla with the item
        // still on the cursor.
        if (!carried.isEmpty() && !park(minecraft, carried)) {
            return false;
        }

        // Set before the server replies, so reopens() is already true when the open request comes
        // back.
        onInventory = true;
        PacketDistributor.sendToServer(new BetterInventoryPayloads.OpenLoadout());
        return true;
    }

    /**
     * Moves the carried item into an empty hotbar slot, preferring any slot
     * other than the selected one.
     *
     * @return false when no hotbar slot is empty, leaving the cursor alone
     */
    private static boolean park(Minecraft minecraft, ItemStack carried) {
        Inventory inventory = minecraft.player.getInventory();
        int slot = -1;
        // Scans the hotbar, skipping the selected slot and stopping at the first empty one; e.g.
        // with slot 0 selected and slots 0 and 2 empty, slot 2 is used.
        for (int i = 0; i < Inventory.getSelectionSize() && slot < 0; i++) {
            if (i != inventory.selected && inventory.getItem(i).isEmpty()) {
                slot = i;
            }
        }
        // Falls back to the selected slot only when every other hotbar slot is full.
        if (slot < 0 && inventory.getItem(inventory.selected).isEmpty()) {
            slot = inventory.selected;
        }
        if (slot < 0) {
            return false;
        }

        // A copy, so the slot does not share the stack still referenced as carried.
        ItemStack stack = carried.copy();
        inventory.setItem(slot, stack);
        // Tells the server about the new stack; the menu index is MENU_HOTBAR plus the hotbar
        // slot, e.g. hotbar slot 2 becomes 38.
        minecraft.gameMode.handleCreativeModeItemAdd(stack, MENU_HOTBAR + slot);
        minecraft.player.inventoryMenu.setCarried(ItemStack.EMPTY);

        parkedSlot = slot;
        // Copied again so later changes to the stack in the slot cannot alter what tick compares
        // against.
        parkedStack = stack.copy();
        parkedAt = Util.getMillis();
        // Resets the first-tick skip for this parking.
        parkedSeen = false;
        return true;
    }

    /**
     * Picks a parked item back up onto the cursor of the integrated menu, once
     * it is still in its slot and the cursor is empty. Gives up after
     * {@link #PARK_MILLIS}.
     */
    public static void tick(BetterInventoryMenu menu) {
        // -1 means nothing is parked.
        if (parkedSlot < 0) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        // After the timeout, or without a game mode, the item is left in the hotbar and the
        // parking is dropped.
        if (Util.getMillis() - parkedAt > PARK_MILLIS || minecraft.gameMode == null) {
            parkedSlot = -1;
            return;
        }
        // Skip the first tick after parking.
        if (!parkedSeen) {
            parkedSeen = true;
            return;
        }

        // The menu's hotbar slots come first.
        Slot slot = menu.getSlot(parkedSlot);
        // Picks up only if the cursor is free and the slot still holds an identical stack, item,
        // count and components; otherwise it waits and retries each tick until the timeout.
        if (menu.getCarried().isEmpty() && ItemStack.matches(slot.getItem(), parkedStack)) {
            // Button 0 with PICKUP is a plain left click, taking the whole stack onto the cursor,
            // sent through the game mode so the server does the same.
            minecraft.gameMode.handleInventoryMouseClick(
                    menu.containerId, slot.index, 0, ClickType.PICKUP, minecraft.player);
            parkedSlot = -1;
        }
    }

    /**
     * Whether a creative-mode inventory request should open the integrated
     * screen instead.
     */
    public static boolean reopens() {
        // True either after a tab click or cameBack, or whenever creative still remembers its
        // Inventory tab.
        return onInventory || rememberedInventory();
    }

    /** Marks the integrated screen as reached from creative. */
    public static void cameBack() {
        // Same flag tabClicked sets, for reaching the screen by another route.
        onInventory = true;
    }

    /**
     * The tab to open creative on: its remembered item tab, else the last one
     * recorded, else the default.
     */
    private static CreativeModeTab itemsTab() {
        // A remembered tab is used only when it is an item tab.
        CreativeModeTab remembered = CreativeScreenAccessor.betterinventory$getSelectedTab();
        if (remembered != null && !isInventoryTab(remembered)) {
            return remembered;
        }
        // itemTab never holds the Inventory tab, since showVanillaTab records item tabs only.
        return itemTab != null ? itemTab : CreativeModeTabs.getDefaultTab();
    }

    /** The icon of the item tab {@link #toItems} would open. */
    public static ItemStack itemsIcon() {
        // Follows the same choice toItems makes, so the icon shows where it would go.
        return itemsTab().getIconItem();
    }

    /** Closes the integrated screen and opens creative on an item tab. */
    public static void toItems(Minecraft minecraft) {
        if (minecraft.player == null) {
            return;
        }
        // Cleared first so onInventory no longer redirects; the next step also points the
        // remembered tab at an item tab.
        onInventory = false;
        CreativeScreenAccessor.betterinventory$setSelectedTab(itemsTab());
        // Closes the integrated menu before the new screen is set.
        minecraft.player.closeContainer();
        minecraft.setScreen(new InventoryScreen(minecraft.player));
    }

    /**
     * Records creative's current item tab, then points its remembered tab at
     * the Inventory tab.
     */
    public static void showVanillaTab() {
        CreativeModeTab remembered = CreativeScreenAccessor.betterinventory$getSelectedTab();
        // Only an item tab is recorded, so Inventory is never stored as the tab to return to.
        if (remembered != null && !isInventoryTab(remembered)) {
            itemTab = remembered;
        }
        // Uses the first registered tab of type INVENTORY; if none exists the remembered tab is
        // left as it was.
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
            if (isInventoryTab(tab)) {
                CreativeScreenAccessor.betterinventory$setSelectedTab(tab);
                return;
            }
        }
    }
}
