/*
 * Tags stacks with the loadout section and slot they came from. On death, sweep goes over the
 * player's inventory, and on respawn, routeHome goes over an item list; both put the owner's
 * tagged stacks back into the matching PlayerLoadout handler. Routing always makes two passes,
 * structural sections first and then the rest. route handles one stack per call: it removes the
 * tag, then either moves the stack home or leaves it in the list. packHeld and unpackHeld carry
 * the held pages and upgrades inside the components of one backpack stack, and stripHandlers
 * clears tags left on items already in the loadout.
 */
package dev.galvimex.betterinventory.logic;

import dev.galvimex.betterinventory.data.LoadoutOrigin;
import dev.galvimex.betterinventory.data.StoredItems;
import dev.galvimex.betterinventory.inv.PlayerLoadout;
import dev.galvimex.betterinventory.registry.ModAttachments;
import dev.galvimex.betterinventory.registry.ModComponents;
import dev.galvimex.betterinventory.registry.ModItems;

import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

/**
 * Puts stacks tagged with a {@link ModComponents#LOADOUT_ORIGIN} back into the
 * loadout section and slot they came from.
 *
 * <p>The tag is removed from every stack that is handled. Only stacks tagged
 * with this player's UUID are moved; stacks tagged for someone else lose the
 * tag and stay where they are.
 */
public final class LoadoutReturnService {
    private LoadoutReturnService() {}

    /**
     * These are the section keys stored in LoadoutOrigin, and route switches on them, so a changed
     * value no longer matches stacks tagged under the old one.
     */
    public static final String SECTION_TOOLS = "tools";
    public static final String SECTION_OFFHAND = "offhand";
    public static final String SECTION_ARMOR = "armor";
    public static final String SECTION_GATHER = "gather";
    public static final String SECTION_BACKPACKS = "backpacks";
    public static final String SECTION_PERSONAL = "personal";
    public static final String SECTION_TOOLBOX = "toolbox";
    public static final String SECTION_FURNACE = "furnace";
    public static final String SECTION_BELT = "belt";
    public static final String SECTION_ARMOR_PACK = "armor_pack";
    public static final String SECTION_QUIVER = "quiver";
    public static final String SECTION_JUKEBOX = "jukebox";
    public static final String SECTION_DISCS = "discs";
    public static final String SECTION_ARROWS = "arrows";
    public static final String SECTION_HOTBAR2 = "hotbar2";
    /** A backpack bundling the held pages and upgrades. */
    public static final String SECTION_HELD = "held";

    public static void tag(ItemStack stack, ServerPlayer player, String section, int slot) {
        // Replaces any earlier origin on the stack; the owner UUID is what routing compares with
        // the player.
        stack.set(ModComponents.LOADOUT_ORIGIN.get(), new LoadoutOrigin(player.getUUID(), section, slot));
    }

    // --------------------------------------------------------------- death

    /**
     * Moves tagged stacks in the player's inventory back into the loadout.
     * Whatever does not fit stays in the inventory.
     */
    public static void sweep(ServerPlayer player, PlayerLoadout loadout) {
        Inventory inv = player.getInventory();
        // structural sections first, then the rest
        routePass(player, loadout, inv, true);
        // Each pass walks the main inventory and then offhand slot 0; the armor slots are not
        // scanned.
        routePass(player, loadout, inv, false);
        // clear leftover tags on items already in the loadout
        stripHandlers(loadout);
    }

    // ------------------------------------------------------------- respawn

    /**
     * Routes this player's own tagged stacks in the list back into the loadout
     * and removes the entries that were emptied.
     */
    public static void routeHome(ServerPlayer player, NonNullList<ItemStack> items) {
        PlayerLoadout loadout = player.getData(ModAttachments.LOADOUT);
        // two passes: structural sections first, then the rest
        for (int pass = 0; pass < 2; pass++) {
            // An index may be seen in both passes, but route acts only in the pass that matches
            // its section, and a stack handled in pass 0 is no longer tagged.
            for (int i = 0; i < items.size(); i++) {
                LoadoutOrigin origin = originOf(items.get(i));
                // Stacks owned by someone else are skipped here, so unlike in sweep they keep
                // their tag.
                if (origin != null && origin.owner().equals(player.getUUID())) {
                    route(player, loadout, items, i, pass == 0);
                }
            }
        }
        // Emptied entries are removed, so the list shrinks; stacks that went in only partly stay
        // with their remainder.
        items.removeIf(ItemStack::isEmpty);
    }

    // ----------------------------------------------------------- dropping

    private static void routePass(ServerPlayer player, PlayerLoadout loadout, Inventory inv, boolean structural) {
        for (int i = 0; i < inv.items.size(); i++) route(player, loadout, inv.items, i, structural);
        route(player, loadout, inv.offhand, 0, structural);
    }

    private static boolean isStructural(String section) {
        return SECTION_BACKPACKS.equals(section) || SECTION_PERSONAL.equals(section)
                // these hold other things, so they have to be back before what
                // sorts into them
                || SECTION_BELT.equals(section) || SECTION_ARMOR_PACK.equals(section)
                || SECTION_QUIVER.equals(section) || SECTION_JUKEBOX.equals(section);
    }

    @Nullable
    private static LoadoutOrigin originOf(ItemStack stack) {
        // An empty stack is treated as untagged whatever components it has.
        return stack.isEmpty() ? null : stack.get(ModComponents.LOADOUT_ORIGIN.get());
    }

    /** Whether the stack carries an origin tag with this player's id. */
    public static boolean ownDrop(Player player, ItemStack stack) {
        LoadoutOrigin origin = originOf(stack);
        return origin != null && origin.owner().equals(player.getUUID());
    }

    // --------------------------------------------------------- held

    /**
     * Empties every held page and upgrade into one backpack tagged as held.
     * The loadout comes out clean; everything in it is in the bundle. Null
     * when nothing is held.
     */
    @Nullable
    public static ItemStack packHeld(ServerPlayer player, PlayerLoadout loadout) {
        // The lists have the same size as the handlers, so each page and upgrade keeps its slot
        // index inside the bundle.
        NonNullList<ItemStack> pages = NonNullList.withSize(loadout.heldPages.getSlots(), ItemStack.EMPTY);
        NonNullList<ItemStack> upgrades = NonNullList.withSize(loadout.heldUpgrades.getSlots(), ItemStack.EMPTY);
        boolean any = false;

        for (int i = 0; i < pages.size(); i++) {
            ItemStack s = loadout.heldPages.getStackInSlot(i);
            if (!s.isEmpty()) {
                // Each slot is cleared as it is copied out, which leaves the loadout's held slots
                // empty.
                loadout.heldPages.setStackInSlot(i, ItemStack.EMPTY);
                pages.set(i, s);
                any = true;
            }
        }
        for (int i = 0; i < upgrades.size(); i++) {
            ItemStack s = loadout.heldUpgrades.getStackInSlot(i);
            if (!s.isEmpty()) {
                loadout.heldUpgrades.setStackInSlot(i, ItemStack.EMPTY);
                upgrades.set(i, s);
                any = true;
            }
        }
        if (!any) return null;

        // The bundle is the last entry of ModItems.BACKPACKS.
        ItemStack bundle = new ItemStack(ModItems.BACKPACKS[ModItems.BACKPACKS.length - 1].get());
        setHeld(bundle, pages, upgrades);
        // SECTION_HELD is not structural, so the bundle comes back in the second pass, after
        // backpacks have already been routed.
        tag(bundle, player, SECTION_HELD, 0);
        return bundle;
    }

    private static void setHeld(ItemStack bundle, NonNullList<ItemStack> pages, NonNullList<ItemStack> upgrades) {
        StoredItems stored = StoredItems.of(pages);
        // An empty list removes the component instead of storing an empty one, so a bundle without
        // upgrades has no upgrades component.
        if (stored.isEmpty()) bundle.remove(ModComponents.BACKPACK_CONTENTS.get());
        else bundle.set(ModComponents.BACKPACK_CONTENTS.get(), stored);
        StoredItems stored2 = StoredItems.of(upgrades);
        if (stored2.isEmpty()) bundle.remove(ModComponents.BACKPACK_UPGRADES.get());
        else bundle.set(ModComponents.BACKPACK_UPGRADES.get(), stored2);
    }

    private static NonNullList<ItemStack> heldPages(ItemStack bundle) {
        // A missing component reads as StoredItems.EMPTY and still unpacks to a list of fixed
        // size.
        return bundle.getOrDefault(ModComponents.BACKPACK_CONTENTS.get(), StoredItems.EMPTY)
                .unpack(360);
    }

    private static NonNullList<ItemStack> heldUpgrades(ItemStack bundle) {
        return bundle.getOrDefault(ModComponents.BACKPACK_UPGRADES.get(), StoredItems.EMPTY)
                .unpack(4);
    }

    private static ItemStack insertAnywhere(ItemStackHandler into, ItemStack stack) {
        // Slots are tried in order, carrying the remainder forward, and the loop stops once
        // nothing is left.
        for (int i = 0; i < into.getSlots() && !stack.isEmpty(); i++) {
            stack = into.insertItem(i, stack, false);
        }
        return stack;
    }

    /** One stack, one decision: home, or it stays where we found it. */
    private static void route(ServerPlayer player, PlayerLoadout loadout, NonNullList<ItemStack> list, int i, boolean structural) {
        ItemStack stack = list.get(i);
        if (stack.isEmpty()) return;
        LoadoutOrigin origin = stack.get(ModComponents.LOADOUT_ORIGIN.get());
        // Does nothing to a stack that is untagged or belongs to the other pass.
        if (origin == null || isStructural(origin.section()) != structural) return;
        // whatever happens from here, this stack is an ordinary item again
        stack.remove(ModComponents.LOADOUT_ORIGIN.get());
        // Set whether or not the stack moves, because removing the tag has already changed it.
        loadout.dirty = true;
        // A stack tagged for another player is now untagged and stays put; this happens only
        // through sweep, since routeHome filters by owner first.
        if (!origin.owner().equals(player.getUUID())) return;
        int slot = origin.slot();

        // Most sections take the stack only into its original slot, and only if that slot is empty
        // and accepts it. Gather, furnace, arrows and hotbar2 merge through insertItem and leave
        // the remainder in the list. Carriers ignore the stored slot and use slot 0.
        switch (origin.section()) {
            case SECTION_TOOLS -> {
                if (slot >= 0 && slot < loadout.tools.getSlots()
                        && loadout.tools.getStackInSlot(slot).isEmpty()
                        && loadout.tools.isItemValid(slot, stack)) {
                    loadout.tools.setStackInSlot(slot, stack);
                    list.set(i, ItemStack.EMPTY);
                }
            }
            case SECTION_OFFHAND -> {
                // An out-of-range slot leaves the stack where it is, with its tag already removed.
                if (slot < 0 || slot >= loadout.offhandStore.getSlots()) return;
                // Example: with activeOffhand 2 and origin slot 2, an empty hand takes the stack,
                // which is also recorded in offhandStore slot 2.
                if (slot == loadout.activeOffhand) {
                    // the active slot goes back into the hand; if the hand is
                    // taken the stack stays where it is
                    if (player.getInventory().offhand.get(0).isEmpty()) {
                        player.getInventory().offhand.set(0, stack);
                        loadout.offhandStore.setStackInSlot(slot, stack);
                        list.set(i, ItemStack.EMPTY);
                    }
                } else if (loadout.offhandStore.getStackInSlot(slot).isEmpty()) {
                    loadout.offhandStore.setStackInSlot(slot, stack);
                    list.set(i, ItemStack.EMPTY);
                }
            }
            case SECTION_ARMOR -> {
                if (slot >= 0 && slot < loadout.armorStore.getSlots()
                        && loadout.armorStore.getStackInSlot(slot).isEmpty()
                        && loadout.armorStore.isItemValid(slot, stack)) {
                    loadout.armorStore.setStackInSlot(slot, stack);
                    list.set(i, ItemStack.EMPTY);
                }
            }
            case SECTION_GATHER -> {
                if (slot >= 0 && slot < loadout.gather.getSlots()) {
                    // whatever does not fit stays in the list
                    list.set(i, loadout.gather.insertItem(slot, stack, false));
                }
            }
            case SECTION_BACKPACKS -> {
                if (slot >= 0 && slot < loadout.backpacks.getSlots()
                        && loadout.backpacks.getStackInSlot(slot).isEmpty()
                        && loadout.backpacks.isItemValid(slot, stack)) {
                    loadout.backpacks.setStackInSlot(slot, stack);
                    list.set(i, ItemStack.EMPTY);
                }
            }
            case SECTION_PERSONAL -> {
                if (slot >= 0 && slot < loadout.personal.getSlots()
                        && loadout.personal.getStackInSlot(slot).isEmpty()
                        && loadout.personal.isItemValid(slot, stack)) {
                    loadout.personal.setStackInSlot(slot, stack);
                    list.set(i, ItemStack.EMPTY);
                }
            }
            case SECTION_TOOLBOX -> {
                if (slot >= 0 && slot < loadout.toolbox.getSlots()
                        && loadout.toolbox.getStackInSlot(slot).isEmpty()
                        && loadout.toolbox.isItemValid(slot, stack)) {
                    loadout.toolbox.setStackInSlot(slot, stack);
                    list.set(i, ItemStack.EMPTY);
                }
            }
            case SECTION_FURNACE -> {
                if (slot >= 0 && slot < loadout.furnace.items.getSlots()) {
                    // whatever does not fit stays in the list
                    list.set(i, loadout.furnace.items.insertItem(slot, stack, false));
                }
            }
            // carriers: only go back into an empty slot 0
            case SECTION_BELT -> {
                if (loadout.toolBelt.getStackInSlot(0).isEmpty()
                        && loadout.toolBelt.isItemValid(0, stack)) {
                    loadout.toolBelt.setStackInSlot(0, stack);
                    list.set(i, ItemStack.EMPTY);
                }
            }
            case SECTION_ARMOR_PACK -> {
                if (loadout.armorPack.getStackInSlot(0).isEmpty()
                        && loadout.armorPack.isItemValid(0, stack)) {
                    loadout.armorPack.setStackInSlot(0, stack);
                    list.set(i, ItemStack.EMPTY);
                }
            }
            case SECTION_QUIVER -> {
                if (loadout.quiver.getStackInSlot(0).isEmpty()
                        && loadout.quiver.isItemValid(0, stack)) {
                    loadout.quiver.setStackInSlot(0, stack);
                    list.set(i, ItemStack.EMPTY);
                }
            }
            case SECTION_JUKEBOX -> {
                if (loadout.jukebox.getStackInSlot(0).isEmpty()
                        && loadout.jukebox.isItemValid(0, stack)) {
                    loadout.jukebox.setStackInSlot(0, stack);
                    list.set(i, ItemStack.EMPTY);
                }
            }
            case SECTION_ARROWS -> {
                if (slot < 0 || slot >= loadout.arrows.getSlots()) return;
                // No emptiness or validity check here; insertItem decides how much fits and
                // returns the rest.
                list.set(i, loadout.arrows.insertItem(slot, stack, false));
            }
            case SECTION_DISCS -> {
                if (slot >= 0 && slot < loadout.discs.getSlots()
                        && loadout.discs.getStackInSlot(slot).isEmpty()
                        && loadout.discs.isItemValid(slot, stack)) {
                    loadout.discs.setStackInSlot(slot, stack);
                    list.set(i, ItemStack.EMPTY);
                }
            }
            case SECTION_HOTBAR2 -> {
                if (slot < 0 || slot >= loadout.hotbar2.getSlots()) return;
                // whatever does not fit stays in the list
                list.set(i, loadout.hotbar2.insertItem(slot, stack, false));
            }
            // The bundle may come back reduced to only the items that found no room.
            case SECTION_HELD -> {
                // unpack a held bundle; anything that does not fit stays in the list
                list.set(i, unpackHeld(loadout, stack));
            }
            default -> {}
        }
    }

    /** Unpack a held bundle into the held slots; return whatever doesn't fit. */
    private static ItemStack unpackHeld(PlayerLoadout loadout, ItemStack bundle) {
        // when the pack is not free the bundle stays whole and goes into
        // backpack slot 0 if that is empty
        if (!loadout.packFree) {
            if (loadout.backpacks.getStackInSlot(0).isEmpty()) {
                loadout.backpacks.setStackInSlot(0, bundle);
                return ItemStack.EMPTY;
            }
            // The bundle keeps its contents but has lost its origin tag, so from here it is an
            // ordinary backpack in the list.
            return bundle;
        }
        NonNullList<ItemStack> pages = heldPages(bundle);
        boolean left = false;
        for (int i = 0; i < pages.size(); i++) {
            ItemStack page = pages.get(i);
            if (page.isEmpty()) continue;
            // A page first tries its own index; if that slot is taken or beyond the handler, it is
            // merged wherever it fits, possibly only in part.
            if (i < loadout.heldPages.getSlots() && loadout.heldPages.getStackInSlot(i).isEmpty()) {
                loadout.heldPages.setStackInSlot(i, page);
                page = ItemStack.EMPTY;
            } else {
                page = insertAnywhere(loadout.heldPages, page);
            }
            pages.set(i, page);
            left |= !page.isEmpty();
        }
        NonNullList<ItemStack> ups = heldUpgrades(bundle);
        for (int i = 0; i < ups.size(); i++) {
            ItemStack up = ups.get(i);
            // Upgrades go only to their own empty index; unlike pages they are never spread into
            // other slots.
            if (!up.isEmpty() && i < loadout.heldUpgrades.getSlots() && loadout.heldUpgrades.getStackInSlot(i).isEmpty()) {
                loadout.heldUpgrades.setStackInSlot(i, up);
                ups.set(i, ItemStack.EMPTY);
            }
            // left records whether anything stayed behind in the bundle.
            left |= !ups.get(i).isEmpty();
        }
        // When everything was placed, the bundle itself disappears.
        if (!left) return ItemStack.EMPTY;
        // Rewrites the components so the returned bundle holds only the leftovers, each at its
        // original index.
        setHeld(bundle, pages, ups);
        return bundle;
    }

    private static void stripHandlers(PlayerLoadout loadout) {
        // Covers every handler in the loadout, including mainStash, which no section routes into.
        stripHandler(loadout, loadout.tools);
        stripHandler(loadout, loadout.toolBelt);
        stripHandler(loadout, loadout.offhandStore);
        stripHandler(loadout, loadout.armorStore);
        stripHandler(loadout, loadout.armorPack);
        stripHandler(loadout, loadout.arrows);
        stripHandler(loadout, loadout.quiver);
        stripHandler(loadout, loadout.jukebox);
        stripHandler(loadout, loadout.discs);
        stripHandler(loadout, loadout.hotbar2);
        stripHandler(loadout, loadout.gather);
        stripHandler(loadout, loadout.backpacks);
        stripHandler(loadout, loadout.personal);
        stripHandler(loadout, loadout.mainStash);
        stripHandler(loadout, loadout.toolbox);
        stripHandler(loadout, loadout.heldPages);
        stripHandler(loadout, loadout.heldUpgrades);
        stripHandler(loadout, loadout.furnace.items);
    }

    /**
     * Clears tags only; the stacks stay in their slots.
     */
    private static void stripHandler(PlayerLoadout loadout, ItemStackHandler handler) {
        for (int i = 0; i < handler.getSlots(); i++) {
            ItemStack stack = handler.getStackInSlot(i);
            if (!stack.isEmpty() && stack.has(ModComponents.LOADOUT_ORIGIN.get())) {
                stack.remove(ModComponents.LOADOUT_ORIGIN.get());
                loadout.dirty = true;
            }
        }
    }
}
