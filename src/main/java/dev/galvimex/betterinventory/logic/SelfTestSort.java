/*
 * Checks the sort buttons on a live server player and reports each outcome through SelfTest.check,
 * whose third argument carries the diagnostic text. run saves the player's upgrade, selected slot,
 * tab flags and open menu, runs the scenario methods one after another, and puts everything back
 * in a finally block. Each scenario first calls reset to clear the inventory and stashes and to
 * place a backpack of a chosen level. Every sort goes through sortChecked, which snapshots all the
 * player owns, runs SortService.sort, and then checks totals, untouched slots, layout and that a
 * second sort changes nothing. scene and sceneEnd build and remove a fixed showcase inventory and
 * share the saved tab settings through a static field.
 */
package dev.galvimex.betterinventory.logic;

import dev.galvimex.betterinventory.BetterInventoryConfig;
import dev.galvimex.betterinventory.data.StoredItems;
import dev.galvimex.betterinventory.data.TabSettings;
import dev.galvimex.betterinventory.inv.BetterInventorySettings;
import dev.galvimex.betterinventory.inv.ComponentBackedHandler;
import dev.galvimex.betterinventory.inv.PlayerLoadout;
import dev.galvimex.betterinventory.item.BackpackItem;
import dev.galvimex.betterinventory.menu.BackpackMenu;
import dev.galvimex.betterinventory.menu.BetterInventoryMenu;
import dev.galvimex.betterinventory.menu.SortableMenu;
import dev.galvimex.betterinventory.registry.ModAttachments;
import dev.galvimex.betterinventory.registry.ModComponents;
import dev.galvimex.betterinventory.registry.ModItems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The sort buttons, checked as whoever sees them: a full inventory with pickaxes,
 * named wands and a backpack among the plain stacks, the stack upgrades, locks,
 * both orders, an inventory full of pickaxes that cannot stack, backpack tabs where
 * another page must never be touched. Then 240 random fills follow, and after each
 * one the items are counted before and after, slot by slot.
 */
final class SelfTestSort {
    /**
     * Only static methods live here, so the constructor is private and the class is never
     * instantiated.
     */
    private SelfTestSort() {
    }

    /**
     * The tab settings saved by the first scene call and restored by sceneEnd. Null means nothing
     * is saved, so a second scene call keeps the earliest settings instead of saving the scene's
     * own.
     */
    private static TabSettings sceneSettings;

    /**
     * fuzz picks the sort kind by round % 4, so 240 rounds give each of the four kinds 60 rounds.
     * The pass mark needs more than 120 rounds in which something moved.
     */
    private static final int FUZZ_ROUNDS = 240;

    /**
     * Runs every scenario against p. Each scenario resets the state it needs, so they do not
     * depend on one another's leftovers. The finally block restores the player's state even when a
     * scenario throws.
     */
    static void run(ServerPlayer p) {
        var inv = p.getInventory();
        var loadout = p.getData(ModAttachments.LOADOUT);
        // leave the player exactly as found: the upgrade, the selected slot, the tabs, the open menu
        var savedUpgrade = loadout.personal.getStackInSlot(0).copy();
        var savedSelected = inv.selected;
        var savedPackFree = loadout.packFree;
        var savedExtraOnly = loadout.extraOnly;
        var savedMenu = p.containerMenu;
        try {
            // Starts with both tab flags off. The finally block uses the same call to put the
            // saved flags back.
            TabRules.apply(p, loadout, false, false, false);
            handCounted(p, inv, loadout);
            oversized(p, inv, loadout);
            fullAndEmpty(p, inv, loadout);
            locks(p, inv, loadout);
            hub(p, inv, loadout);
            backpackTab(p, inv, loadout);
            heldBackpack(p, inv, loadout);
            requests(p, inv, loadout);
            fuzz(p, inv, loadout);
            otherSorters();
        } finally {
            // The open menu is restored first, because requests points p.containerMenu at the
            // player's own inventory menu and at a test menu.
            p.containerMenu = savedMenu;
            loadout.personal.setStackInSlot(0, savedUpgrade);
            inv.selected = savedSelected;
            TabRules.apply(p, loadout, savedPackFree, savedExtraOnly, false);
        }
    }

    // --- hand-counted ---

    private static ItemStack pickaxe(int damage) {
        // Pickaxes with different damage carry different components, so sameKind treats a new one
        // and a worn one as two kinds. Diamond pickaxes never stack, so each one fills its own
        // slot.
        var item = new ItemStack(Items.DIAMOND_PICKAXE);
        item.setDamageValue(damage);
        return item;
    }

    /**
     * The custom name makes this stack a different kind from the plain item under
     * isSameItemSameComponents. handCounted therefore expects the 10 + 7 named sticks in a stack
     * of 17, apart from the 70 plain ones.
     */
    private static ItemStack named(Item item, int count, String name) {
        var stack = new ItemStack(item, count);
        stack.set(DataComponents.CUSTOM_NAME, Component.literal(name));
        return stack;
    }

    /**
     * The kind test used by every check: same item and same components, with counts ignored.
     */
    private static boolean sameKind(ItemStack a, ItemStack b) {
        return ItemStack.isSameItemSameComponents(a, b);
    }

    /** Twenty slots of the main rows from slot 9 on: plain stacks, some above 64,
     *  pickaxes new and worn, named sticks and two gaps. */
    private static void mess(BetterInventoryMenu menu) {
        // Written into menu slots 9..28 in order. Totals: cobblestone 200+150+30+64+7 = 451, dirt
        // 64+64+10 = 138, pearls 16+16+5 = 37, plain sticks 20+50 = 70, named sticks 10+7 = 17,
        // plus two new pickaxes and one worn one. The two EMPTY entries also clear whatever those
        // slots held.
        ItemStack[] grid = {
                new ItemStack(Items.COBBLESTONE, 200), ItemStack.EMPTY,                   new ItemStack(Items.ENDER_PEARL, 16),
                new ItemStack(Items.COBBLESTONE, 150), pickaxe(40),                       new ItemStack(Items.DIRT, 64),
                new ItemStack(Items.COBBLESTONE, 30),  new ItemStack(Items.ENDER_PEARL, 16), named(Items.STICK, 10, "Wand"),
                ItemStack.EMPTY,                       new ItemStack(Items.STICK, 20),       new ItemStack(Items.DIRT, 64),
                pickaxe(0),                            new ItemStack(Items.COBBLESTONE, 64), new ItemStack(Items.ENDER_PEARL, 5),
                named(Items.STICK, 7, "Wand"),         new ItemStack(Items.DIRT, 10),        pickaxe(0),
                new ItemStack(Items.COBBLESTONE, 7),   new ItemStack(Items.STICK, 50)};
        // Writes go through the menu's slots, so they land in whatever container each slot is
        // backed by.
        for (int i = 0; i < grid.length; i++) menu.getSlot(9 + i).set(grid[i]);
    }

    /** The counts of the stacks of one kind in the slots from..to, comma-separated. */
    private static String stacksOf(AbstractContainerMenu menu, int from, int to, ItemStack kind) {
        // Scans from inclusive to exclusive in slot order. A result such as 256,195 means two
        // matching stacks in that order; an empty string means no matching stack.
        var out = new StringBuilder();
        for (int i = from; i < to; i++) {
            var stack = menu.getSlot(i).getItem();
            if (sameKind(stack, kind)) out.append(out.length() == 0 ? "" : ",").append(stack.getCount());
        }
        return out.toString();
    }

    /** How many of the slots from..to hold something. */
    private static int filled(AbstractContainerMenu menu, int from, int to) {
        // Counts non-empty slots in from..to, with the upper bound exclusive as in stacksOf.
        int n = 0;
        for (int i = from; i < to; i++) {
            if (menu.getSlot(i).hasItem()) n++;
        }
        return n;
    }

    /** Eighteen disarrayed stacks (including 451 cobblestone and 70 sticks) with the
     *  tier-3 upgrade (256 a slot), and there must afterwards be exactly nine stacks,
     *  placed in the item order, nothing lost. */
    private static void handCounted(ServerPlayer p, Inventory inv, PlayerLoadout loadout) {
        // Level 1 puts a backpack in the loadout, so reset leaves tab 1 active; it also clears the
        // upgrade that the next line sets.
        reset(inv, loadout, 1);
        loadout.personal.setStackInSlot(0, new ItemStack(ModItems.STACK_UPGRADES[3].get()));
        // The check below expects this configured tier-3 value to be 256. With any other value the
        // check fails and reports it as slotHolds.
        int slotSize = BetterInventoryConfig.tierValue(3);
        // Container id 7 is the id that requests later uses to address a menu.
        var menu = new BetterInventoryMenu(7, inv);
        mess(menu);
        // The section spans menu slots 9..35, the 27 main-row slots that the checks scan.
        int sWord = 9, eWord = 36;
        var type = sortChecked(p, menu, SortService.Section.INVENTORY, SortService.Order.TYPE);
        String cobble = stacksOf(menu, sWord, eWord, new ItemStack(Items.COBBLESTONE));
        String dirt = stacksOf(menu, sWord, eWord, new ItemStack(Items.DIRT));
        String pearls = stacksOf(menu, sWord, eWord, new ItemStack(Items.ENDER_PEARL));
        String sticks = stacksOf(menu, sWord, eWord, new ItemStack(Items.STICK));
        String wand = stacksOf(menu, sWord, eWord, named(Items.STICK, 1, "Wand"));
        String axes = stacksOf(menu, sWord, eWord, pickaxe(0)) + "/" + stacksOf(menu, sWord, eWord, pickaxe(40));
        // With 256 a slot, the 451 cobblestone become 256 + 195 and every other plain kind fits in
        // one stack. The three pickaxes stay separate. That gives 2+1+1+1+1+3 = 9 stacks, all in
        // slots 9..17, with 18..35 empty.
        boolean counted = type.moved && type.fault.isEmpty()
                && slotSize == 256
                && cobble.equals("256,195") && dirt.equals("138") && pearls.equals("37")
                && sticks.equals("70") && wand.equals("17") && axes.equals("1,1/1")
                && filled(menu, sWord, sWord + 9) == 9 && filled(menu, sWord + 9, eWord) == 0;
        SelfTest.check("sort: 18 stacks of mess become 9, every item still there, stacks above 99 included",
                counted, "moved=" + type.moved + " cobblestone=" + cobble + " dirt=" + dirt
                        + " pearls=" + pearls + " sticks=" + sticks + " named=" + wand
                        + " pickaxes(new/worn)=" + axes + " slotHolds=" + slotSize + type.detail());

        // and by amount: the item there is most of comes first
        mess(menu);
        // mess has just rewritten slots 9..28, and the last sort left 18..35 empty, so the section
        // starts out identical. By total amount, cobblestone (451) comes first, then dirt 138,
        // sticks 70, pearls 37 and the wand 17, with the three pickaxes last. The ninth slot
        // (index 8) must therefore hold a pickaxe.
        var count = sortChecked(p, menu, SortService.Section.INVENTORY, SortService.Order.COUNT);
        var first = menu.getSlot(sWord).getItem();
        var ninth = menu.getSlot(sWord + 8).getItem();
        SelfTest.check("sort: by amount puts the item there is most of first",
                count.moved && count.fault.isEmpty() && first.is(Items.COBBLESTONE) && first.getCount() == 256
                        && ninth.is(Items.DIAMOND_PICKAXE) && filled(menu, sWord, sWord + 9) == 9,
                "moved=" + count.moved + " first=" + first + " ninth=" + ninth + count.detail());
    }

    /** The same mess without an upgrade: the stacks above 64 are moved whole,
     *  never cut up, and never added to. */
    private static void oversized(ServerPlayer p, Inventory inv, PlayerLoadout loadout) {
        // reset takes the upgrade out, so slots hold the plain item limit.
        reset(inv, loadout, 1);
        var menu = new BetterInventoryMenu(7, inv);
        mess(menu);
        int sWord = 9, eWord = 36;
        // Expected results: cobblestone keeps its 200 and 150 whole, and the other 30+64+7 = 101
        // become 64 and 37. Dirt becomes 64,64,10, pearls at 16 a slot become 16,16,5, and sticks
        // 64,6. Adding the wand and three pickaxes gives 16 stacks.
        var type = sortChecked(p, menu, SortService.Section.INVENTORY, SortService.Order.TYPE);
        String cobble = stacksOf(menu, sWord, eWord, new ItemStack(Items.COBBLESTONE));
        String dirt = stacksOf(menu, sWord, eWord, new ItemStack(Items.DIRT));
        String pearls = stacksOf(menu, sWord, eWord, new ItemStack(Items.ENDER_PEARL));
        String sticks = stacksOf(menu, sWord, eWord, new ItemStack(Items.STICK));
        SelfTest.check("sort: a stack larger than its slot allows is moved whole, never cut up or added to",
                type.moved && type.fault.isEmpty()
                        && cobble.equals("200,150,64,37") && dirt.equals("64,64,10")
                        && pearls.equals("16,16,5") && sticks.equals("64,6")   // 70 sticks
                        && filled(menu, sWord, eWord) == 16,
                "moved=" + type.moved + " cobblestone=" + cobble + " dirt=" + dirt
                        + " pearls=" + pearls + " sticks=" + sticks
                        + " stacks=" + filled(menu, sWord, eWord) + type.detail());
    }

    /** The edges: an inventory with no items at all (no fault, no move), a full one
     *  of things that cannot stack, so every stack holds exactly one, and a full one
     *  of small stacks with a backpack among them. */
    private static void fullAndEmpty(ServerPlayer p, Inventory inv, PlayerLoadout loadout) {
        reset(inv, loadout, 1);
        var menu = new BetterInventoryMenu(7, inv);
        int sWord = 9, eWord = 36;
        // The section is still empty here, so the sort must report no move and no fault.
        var empty = sortChecked(p, menu, SortService.Section.INVENTORY, SortService.Order.TYPE);
        // Damage runs from 270 down to 10 as i goes 0..26, the reverse of the order the check
        // expects afterwards.
        for (int i = 0; i < 27; i++) {   // 27 pickaxes, none may stack
            menu.getSlot(sWord + i).set(pickaxe(270 - i * 10));
        }
        var full = sortChecked(p, menu, SortService.Section.INVENTORY, SortService.Order.TYPE);
        // 27 tools worn 10..270: the least worn first
        boolean leastFirst = menu.getSlot(sWord).getItem().getDamageValue() == 10
                && menu.getSlot(eWord - 1).getItem().getDamageValue() == 270;
        // a full section of small stacks and one backpack with 300 diamonds in it
        var sack = new ItemStack(ModItems.BACKPACKS[0].get());
        // A 360-entry contents list with 300 diamonds at index 27. owned counts backpack contents,
        // so these diamonds are part of the before and after totals.
        var packed = NonNullList.withSize(360, ItemStack.EMPTY);
        packed.set(27, new ItemStack(Items.DIAMOND, 300));
        sack.set(ModComponents.BACKPACK_CONTENTS.get(), StoredItems.of(packed));
        // These 26 slots plus the backpack overwrite all 27 pickaxes. The 260 cobblestone should
        // become 64,64,64,64,4, and with the backpack that makes 6 filled slots.
        for (int i = 0; i < 26; i++) {
            menu.getSlot(sWord + i).set(new ItemStack(Items.COBBLESTONE, 10));
        }
        menu.getSlot(eWord - 1).set(sack);
        var nearly = sortChecked(p, menu, SortService.Section.INVENTORY, SortService.Order.TYPE);
        String cobble = stacksOf(menu, sWord, eWord, new ItemStack(Items.COBBLESTONE));
        boolean kept = cobble.equals("64,64,64,64,4")
                && filled(menu, sWord, eWord) == 6;
        SelfTest.check("sort: an empty section, a full one of 27 things that do not stack, and a full one of small stacks",
                !empty.moved && empty.fault.isEmpty() && full.moved && full.fault.isEmpty() && leastFirst
                        && nearly.moved && nearly.fault.isEmpty() && kept,
                "emptyMoved=" + empty.moved + " fullMoved=" + full.moved + " leastWornFirst=" + leastFirst
                        + " smallStacks=" + cobble + " stacksLeft=" + filled(menu, sWord, eWord)
                        + empty.detail() + full.detail() + nearly.detail());
    }

    /** Locks once more: nothing nearby goes into a locked slot, and what is in
     *  it stays where it is. */
    private static void locks(ServerPlayer p, Inventory inv, PlayerLoadout loadout) {
        // One backpack level, then locks at lock indices 0 (cobblestone) and 4 (dirt) on the tab
        // returned by lockTab(0). Menu slots 9 and 13 are expected to be those two locked slots.
        reset(inv, loadout, 1);
        var menu = new BetterInventoryMenu(7, inv);
        int tab = menu.lockTab(0);
        BetterInventorySettings.setLockAt(p, tab, 0, java.util.Optional.of(BuiltInRegistries.ITEM.getKey(Items.COBBLESTONE)));
        BetterInventorySettings.setLockAt(p, tab, 4, java.util.Optional.of(BuiltInRegistries.ITEM.getKey(Items.DIRT)));
        int sWord = 9;
        menu.getSlot(sWord).set(new ItemStack(Items.COBBLESTONE, 5));    // locked slot, keeps the 5
        menu.getSlot(sWord + 2).set(new ItemStack(Items.STICK, 3));
        menu.getSlot(sWord + 6).set(new ItemStack(Items.DIRT, 9));
        menu.getSlot(sWord + 9).set(new ItemStack(Items.COBBLESTONE, 12));
        menu.getSlot(sWord + 20).set(new ItemStack(Items.DIRT, 30));     // a second stack of dirt, joins the one lying in the section
        // sortChecked leaves locked slots out of its section list, so the 12 cobblestone must stay
        // a separate stack and not top up the locked 5. The unlocked slots fill 10, 11, 12 while
        // 13 is skipped. The check expects dirt 9+30 = 39 first, then cobblestone 12, then sticks,
        // following the item registry order that TYPE uses.
        var locked = sortChecked(p, menu, SortService.Section.INVENTORY, SortService.Order.TYPE);
        var lockedSlot = menu.getSlot(sWord).getItem();
        var lockedEmpty = menu.getSlot(sWord + 4).getItem();
        SelfTest.check("sort: a locked slot keeps what is in it, and nothing is sorted into one",
                locked.moved && locked.fault.isEmpty()
                        && lockedSlot.is(Items.COBBLESTONE) && lockedSlot.getCount() == 5
                        && lockedEmpty.isEmpty()
                        && menu.getSlot(sWord + 1).getItem().getCount() == 39
                        && menu.getSlot(sWord + 2).getItem().getCount() == 12
                        && menu.getSlot(sWord + 3).getItem().is(Items.STICK),
                "lockedSlot=" + lockedSlot + " emptyLockedSlot=" + lockedEmpty
                        + " then=" + menu.getSlot(sWord + 1).getItem()
                        + ", " + menu.getSlot(sWord + 2).getItem()
                        + ", " + menu.getSlot(sWord + 3).getItem() + locked.detail());
        // Puts the default tab settings back before leaving, the same step fuzz takes after every
        // round that may have set locks.
        loadout.defaultTab = TabSettings.DEFAULT;
    }

    /** What only the hub does: sort the page, leaving the rest of the menu alone. */
    private static void hub(ServerPlayer p, Inventory inv, PlayerLoadout loadout) {
        // With a backpack in the loadout, menu slots from 36 are the page, which is the STORAGE
        // section here.
        reset(inv, loadout, 1);
        var menu = new BetterInventoryMenu(7, inv);
        int sWord = 36;
        // cobblestone in the main rows, in the hotbar and twice on the page
        menu.getSlot(12).set(new ItemStack(Items.COBBLESTONE, 20));
        // Two stacks of 30 cobblestone sit at the far end and the middle of the page, with eggs
        // between them. They should merge into 60 at the page's first slot and be followed by the
        // eggs. The 20 in slot 12 and slot 1 lie outside the section and must keep their counts.
        menu.getSlot(1).set(new ItemStack(Items.COBBLESTONE, 20));
        menu.getSlot(sWord + 9 * 4 + 8).set(new ItemStack(Items.COBBLESTONE, 30));
        menu.getSlot(sWord + 9 + 8).set(new ItemStack(Items.COBBLESTONE, 30));
        menu.getSlot(sWord + 30).set(new ItemStack(Items.EGG, 16));
        var first = sortChecked(p, menu, SortService.Section.STORAGE, SortService.Order.TYPE);
        boolean sameFrame = menu.getSlot(sWord).getItem().getCount() == 60
                && menu.getSlot(sWord + 1).getItem().is(Items.EGG)
                && menu.getSlot(12).getItem().getCount() == 20      // main box and hotbar: not the page's business
                && menu.getSlot(1).getItem().getCount() == 20;
        // the backpack's own contents
        var pack = loadout.backpacks.getStackInSlot(0);
        // Opens the backpack's contents component directly as a 360-slot handler capped at 64, so
        // the page can be checked inside the stack itself.
        var contents = new ComponentBackedHandler(pack, ModComponents.BACKPACK_CONTENTS.get(),
                360, () -> 64);
        // The index of page 1's first slot inside the backpack contents. The expected 60 at this
        // index shows that the sorted page is stored in the loadout backpack.
        int open = PlayerLoadout.pageBase(1) + 27;
        contents.setStackInSlot(open + 40, new ItemStack(Items.COBBLESTONE, 3));
        // The 3 cobblestone are written into the backpack before it is taken out. With no
        // backpack, a fresh menu has no page, so the STORAGE sort must report no move, and the
        // backpack held in pack must still show 3.
        loadout.backpacks.setStackInSlot(0, ItemStack.EMPTY);
        var empty = new BetterInventoryMenu(7, inv);
        var noPack = sortChecked(p, empty, SortService.Section.STORAGE, SortService.Order.TYPE);
        SelfTest.check("sort: the page is sorted on its own, and nothing is while there is no page",
                first.moved && first.fault.isEmpty() && sameFrame
                        && !noPack.moved && noPack.fault.isEmpty()
                        && contents.getStackInSlot(open + 40).getCount() == 3
                        && contents.getStackInSlot(open).getCount() == 60,
                "moved=" + first.moved + " first=" + menu.getSlot(sWord).getItem()
                        + " mainAndHotbarKept=" + sameFrame
                        + " noPageMoved=" + noPack.moved + " packSlot40=" + contents.getStackInSlot(open + 40)
                        + first.detail() + noPack.detail());
        // Puts the same backpack stack back into the loadout.
        loadout.backpacks.setStackInSlot(0, pack);
    }

    /** On a backpack tab the storage sort stays inside the open page of the backpack. */
    private static void backpackTab(ServerPlayer p, Inventory inv, PlayerLoadout loadout) {
        // A level-5 backpack, so pages 1 to 3 all exist in pageStore. Each page starts at
        // pageBase(n) + 27.
        reset(inv, loadout, 5);
        int page1 = PlayerLoadout.pageBase(1) + 27;
        int page2 = PlayerLoadout.pageBase(2) + 27;
        int page3 = PlayerLoadout.pageBase(3) + 27;
        // Marker stacks on pages 1 and 3. They must still hold 11 and 13 after the page-2 sorts.
        loadout.pageStore().setStackInSlot(page1 + 7, new ItemStack(Items.GOLD_INGOT, 11));
        loadout.pageStore().setStackInSlot(page3 + 2, new ItemStack(Items.IRON_INGOT, 13));
        // The menu is built after switching to tab 2, so its page slots show page 2.
        TabService.switchTo(p, 2);
        var menu = new BetterInventoryMenu(7, inv);
        // several stacks of redstone in the page
        menu.getSlot(4 + 9 * 8).set(new ItemStack(Items.REDSTONE, 50));
        // Page slots get 50 + 50 redstone and 9 coal, while menu slot 29 in the main rows gets 4
        // redstone. The STORAGE sort should leave the page as 64, 36 and 9. The INVENTORY sort
        // should then move the 4 redstone to inventory index 9.
        menu.getSlot(48).set(new ItemStack(Items.REDSTONE, 50));
        menu.getSlot(39).set(new ItemStack(Items.COAL, 9));
        menu.getSlot(29).set(new ItemStack(Items.REDSTONE, 4));   // in the main rows, sorted with them
        var sort = sortChecked(p, menu, SortService.Section.STORAGE, SortService.Order.TYPE);
        var sort2 = sortChecked(p, menu, SortService.Section.INVENTORY, SortService.Order.TYPE);
        var store = loadout.pageStore();
        // 50 + 50 redstone and 9 coal at the front of page 2: 64, 36 and 9
        var facts2 = new int[]{
                store.getStackInSlot(page2).getCount(),
                store.getStackInSlot(page2 + 1).getCount(),
                store.getStackInSlot(page2 + 2).getCount()};
        // The three counts are sorted before they are compared, so the check holds whether coal or
        // redstone comes first in the layout.
        java.util.Arrays.sort(facts2);
        boolean redstone = facts2[0] == 9 && facts2[1] == 36 && facts2[2] == 64
                && store.getStackInSlot(page2 + 3).isEmpty();
        boolean others = store.getStackInSlot(page1 + 7).getCount() == 11           // the neighbouring page untouched
                && store.getStackInSlot(page3 + 2).getCount() == 13;
        boolean tab = inv.items.get(9).is(Items.REDSTONE)
                && inv.items.get(9).getCount() == 4;
        // Back to tab 0 before reporting, so later code does not start on a backpack tab.
        TabService.switchTo(p, 0);
        SelfTest.check("sort: on a backpack tab the 5x9 is sorted inside the backpack, and the other pages are not touched",
                sort.moved && sort.fault.isEmpty() && sort2.moved && sort2.fault.isEmpty()
                        && redstone && others && tab,
                "page2=" + store.getStackInSlot(page2) + ", " + store.getStackInSlot(page2 + 1)
                        + ", " + store.getStackInSlot(page2 + 2)
                        + " page1Kept=" + store.getStackInSlot(page1 + 7)
                        + " page3Kept=" + store.getStackInSlot(page3 + 2)
                        + " tabsMainSlots=" + tab + sort.detail() + sort2.detail());
    }

    /** A backpack in the hand: its page is sorted as a container of itself, no other
     *  page and none of the player's own slots are touched. */
    private static void heldBackpack(ServerPlayer p, Inventory inv, PlayerLoadout loadout) {
        // a level-1 backpack with emeralds lying around: sorting it sorts
        // inside it and nowhere else
        reset(inv, loadout, 0);
        // reset at level 0 leaves no loadout backpack, so the only backpack is the level-1 one
        // placed in hotbar slot 0 and opened from the main hand.
        var small = new ItemStack(ModItems.BACKPACKS[0].get());
        inv.items.set(0, small);
        inv.selected = 0;
        var menu = new BackpackMenu(7, inv, new BackpackMenu.HandAccess(p, InteractionHand.MAIN_HAND));
        // Emeralds are written at storage index 5, at menu slot 30 and at menu slot 9. The check
        // expects index 5 untouched and index 27 to hold 8 + 8 = 16, so the two emeralds in the
        // page merge at index 27.
        menu.storageHandler.setStackInSlot(5, new ItemStack(Items.EMERALD, 8));     // a row the level-1 backpack does not show
        menu.getSlot(30).set(new ItemStack(Items.EMERALD, 8));
        menu.getSlot(9).set(new ItemStack(Items.EMERALD, 8));
        var sort = sortChecked(p, menu, SortService.Section.STORAGE, SortService.Order.TYPE);
        boolean level1 = menu.storageHandler.getStackInSlot(5).getCount() == 8 // the rows it cannot show, untouched
                && menu.storageHandler.getStackInSlot(27).getCount() == 16;
        // the hand backpack's page: sorted in its container, and NOTHING outside it
        reset(inv, loadout, 0);
        // A level-3 backpack in hand. The torches in hotbar slot 1 and main-row slot 35 and the
        // bread in slot 11 test the later INVENTORY sort.
        var big = new ItemStack(ModItems.BACKPACKS[2].get());
        inv.items.set(0, big);
        inv.items.set(1, new ItemStack(Items.TORCH, 40));       // in the hotbar, stays
        inv.items.set(35, new ItemStack(Items.TORCH, 40));      // in the main rows, moves to their front
        inv.items.set(11, new ItemStack(Items.BREAD, 3));
        var open = new BackpackMenu(7, inv, new BackpackMenu.HandAccess(p, InteractionHand.MAIN_HAND));
        open.storageHandler.setStackInSlot(28, new ItemStack(Items.LAPIS_LAZULI, 21)); // not on the open page, not touched
        // Lapis at storage index 28 is not on page 2. Menu slots 3, 20 and 44 are page 2 once
        // setPage(2) has run.
        open.setPage(2);
        open.getSlot(20).set(new ItemStack(Items.COBBLESTONE, 40)); // 40 + 40: one 64 and the rest
        open.getSlot(44).set(new ItemStack(Items.COBBLESTONE, 40)); // scattered over the whole 5x9
        open.getSlot(3).set(new ItemStack(Items.OAK_PLANKS, 12));
        var storage = sortChecked(p, open, SortService.Section.STORAGE, SortService.Order.TYPE);
        int pageBase = PlayerLoadout.pageBase(2) + 27;
        // Expected page-2 layout from pageBase(2) + 27: cobblestone 64 and 16 (40 + 40), then
        // planks, then empty. The old slots 20 and 44 are cleared and the lapis on the other page
        // keeps 21.
        boolean sameFrame = open.storageHandler.getStackInSlot(pageBase).getCount() == 64
                && open.storageHandler.getStackInSlot(pageBase + 1).getCount() == 16   // the rest, no second 64-stack
                && open.storageHandler.getStackInSlot(pageBase + 2).is(Items.OAK_PLANKS)
                && open.storageHandler.getStackInSlot(pageBase + 3).isEmpty()
                && open.storageHandler.getStackInSlot(pageBase + 20).isEmpty()
                && open.storageHandler.getStackInSlot(pageBase + 44).isEmpty()
                && open.storageHandler.getStackInSlot(28).getCount() == 21;          // the other page untouched
        // the player's own slots: sorted apart, the backpack in the hand stays where it was
        var own = sortChecked(p, open, SortService.Section.INVENTORY, SortService.Order.TYPE);
        // The INVENTORY sort covers only the main rows: the torch from slot 35 moves to 9, the
        // bread from 11 to 10, and the hotbar torch in 1 and the backpack in 0 stay. Because the
        // backpack is unchanged in slot 0, HandAccess keeps pointing at the same stack.
        boolean stayed = inv.items.get(9).is(Items.TORCH) && inv.items.get(9).getCount() == 40
                && inv.items.get(10).is(Items.BREAD) && inv.items.get(1).getCount() == 40
                && inv.items.get(0).getItem() instanceof BackpackItem;
        SelfTest.check("sort: a backpack in the hand has its page sorted as one container and the player's own slots apart",
                level1 && sort.moved && sort.fault.isEmpty()
                        && sameFrame && storage.moved && storage.fault.isEmpty()
                        && own.moved && own.fault.isEmpty() && stayed,
                "level1RowsNotShownKept=" + level1 + " pageAsOne=" + sameFrame
                        + " ownSlotsAndHotbar=" + stayed
                        + sort.detail() + storage.detail() + own.detail());
    }

    /** A request for a menu that is not open, or for a section the menu does not have,
        is ignored, and an unknown order is the default one, never a crash. */
    private static void requests(ServerPlayer p, Inventory inv, PlayerLoadout loadout) {
        // Two cobblestone stacks of 10 at menu slots 14 and 18. A request that sorts would merge
        // them into 20 at slot 9 and leave 14 empty.
        reset(inv, loadout, 1);
        var menu = new BetterInventoryMenu(7, inv);
        int sWord = 9;
        menu.getSlot(sWord + 5).set(new ItemStack(Items.COBBLESTONE, 10));
        menu.getSlot(sWord + 9).set(new ItemStack(Items.COBBLESTONE, 10));
        // The player's own inventory menu becomes the open one. A request for id 7 or id 0 must
        // then leave this unopened test menu unchanged.
        p.containerMenu = p.inventoryMenu;                  // no screen open
        // requests while this menu is not the open one
        SortService.request(p, 7, SortService.Section.INVENTORY.ordinal(), 0);
        // These requests go straight to SortService.request rather than through sortChecked, so
        // only the slot counts below are checked.
        SortService.request(p, 0, SortService.Section.INVENTORY.ordinal(), 0);
        boolean ignored = menu.getSlot(sWord + 5).getItem().getCount() == 10;
        p.containerMenu = menu;                             // back on this one
        // another menu id
        SortService.request(p, 8, SortService.Section.INVENTORY.ordinal(), 0);
        // sections that do not exist
        SortService.request(p, 7, 9, 0);
        // Section index 9 and section index -1 lie outside the Section values and must be ignored
        // like the wrong id 8.
        SortService.request(p, 7, -1, 0);
        boolean wrong = menu.getSlot(sWord + 5).getItem().getCount() == 10;
        // a valid request, disguised by an order that does not exist
        SortService.request(p, 7, SortService.Section.INVENTORY.ordinal(), 99);
        // An order index of 99 still yields a sort, so the two stacks are now merged at slot 9.
        boolean stillSorted = menu.getSlot(sWord).getItem().getCount() == 20
                && !menu.getSlot(sWord + 5).hasItem();
        // Leaves the player's own menu open. run restores the originally open menu afterwards.
        p.containerMenu = p.inventoryMenu;
        SelfTest.check("sort: a request is only answered for the menu that is open, and for a section it has",
                ignored && wrong && stillSorted,
                "noScreenOpenIgnored=" + ignored + " otherMenuAndUnknownSectionIgnored="
                        + wrong + " unknownOrderSortsByType=" + stillSorted);
    }

    // --- fuzz ---

    private static void fuzz(ServerPlayer p, Inventory inv, PlayerLoadout loadout) {
        // A fixed seed, so every run produces the same 240 fills and a reported round number can
        // be reproduced.
        var rng = new java.util.Random(20261013L);
        var mess = new Item[]{Items.COBBLESTONE, Items.DIRT, Items.OAK_PLANKS, Items.TORCH,
                Items.ENDER_PEARL, Items.EGG, Items.SNOWBALL, Items.OAK_SIGN, Items.STICK, Items.IRON_INGOT};
        int moved = 0, faults = 0, biggest = 0;
        String example = "";
        for (int i = 0; i < FUZZ_ROUNDS; i++) {
            // Round kinds by i % 4: 0 is the inventory of the main menu, 1 the tab's backpack
            // page, 2 a held backpack's page, and 3 the player's slots beside that held backpack.
            int sort = i % 4;    // inventory, the tab's page, a held backpack's page, the player's slots beside it
            // Only the tab-page rounds need a loadout backpack. Its level, 1..5, decides how many
            // pages exist.
            int backpackLevel = sort == 1 ? 1 + rng.nextInt(5) : 0;
            reset(inv, loadout, backpackLevel);
            // A third of the time no upgrade, otherwise upgrade index 3 or 6, so slot limits vary
            // between rounds.
            int tier = rng.nextInt(3);
            loadout.personal.setStackInSlot(0, tier == 0 ? ItemStack.EMPTY
                    : new ItemStack(ModItems.STACK_UPGRADES[tier == 1 ? 3 : 6].get()));

            var section = sort == 0 || sort == 3 ? SortService.Section.INVENTORY : SortService.Section.STORAGE;
            net.minecraft.world.inventory.AbstractContainerMenu menu;
            if (sort < 2) {
                // locks on tab 0 too
                for (int k = rng.nextInt(4); k > 0; k--) {
                    // Zero to three locks at random lock indices 0..71 on tab 0, each naming an
                    // item from the mess list.
                    BetterInventorySettings.setLockAt(p, 0, rng.nextInt(72),
                            java.util.Optional.of(BuiltInRegistries.ITEM.getKey(mess[rng.nextInt(mess.length)])));
                }
                menu = new BetterInventoryMenu(7, inv);
            } else {
                int level = 1 + rng.nextInt(5);
                var pack = new ItemStack(ModItems.BACKPACKS[level - 1].get());
                // locks on the backpack's slots
                for (int k = rng.nextInt(3); k > 0; k--) {
                    // Zero to two locks at random indices 0..359 are written into the backpack
                    // stack's own settings before the stack goes into hotbar slot 0. reset clears
                    // the inventory in the next round, so these locks never outlive their round.
                    var pageSettings = BackpackItem.settings(pack).withLock(rng.nextInt(360),
                            java.util.Optional.of(BuiltInRegistries.ITEM.getKey(mess[rng.nextInt(mess.length)])));
                    BackpackItem.setSettings(pack, pageSettings);
                }
                inv.items.set(0, pack);
                inv.selected = 0;
                var m = new BackpackMenu(7, inv,
                        new BackpackMenu.HandAccess(p, net.minecraft.world.InteractionHand.MAIN_HAND));
                // Picks a page from 1 to pageCount, so pages beyond the first are also sorted.
                m.setPage(1 + rng.nextInt(m.pageCount()));   // a page other than 1 too
                menu = m;
            }
            var slots = ((SortableMenu) menu).sortSlots(section);
            // One round in five fills every active slot, since nextDouble is always below 1.0.
            // Other rounds fill a random fraction.
            double fill = rng.nextInt(5) == 0 ? 1.0 : rng.nextDouble();
            for (var slot : slots) {
                if (!slot.isActive() || rng.nextDouble() >= fill) continue;
                // mostly stackable, occasionally not (pickaxes, named things, backpacks)
                java.util.Optional<Item> id = lockOf(menu, slot);
                // A locked slot receives only its own item. Otherwise, of 20 outcomes, 0 is a
                // pickaxe with damage 0, 100, 200 or 300, 1 is a stick named one of two names, 2
                // is a backpack with 1..300 diamonds at a random index, and the other 17 are plain
                // items from the list.
                int kind = rng.nextInt(20);
                ItemStack st;
                if (id.isPresent()) st = new ItemStack(id.get());   // lock: may only receive the right one
                else if (kind == 0) st = pickaxe(rng.nextInt(4) * 100);
                else if (kind == 1) st = named(Items.STICK, 1, rng.nextBoolean() ? "Wand" : "Rod");
                else if (kind == 2) {
                    st = new ItemStack(ModItems.BACKPACKS[0].get());
                    var packed = NonNullList.withSize(360, ItemStack.EMPTY);
                    packed.set(rng.nextInt(360), new ItemStack(Items.DIAMOND, 1 + rng.nextInt(300)));
                    st.set(ModComponents.BACKPACK_CONTENTS.get(), StoredItems.of(packed));
                } else st = new ItemStack(mess[rng.nextInt(mess.length)]);
                // sizes against what the slot allows: full, above it, one short, or anything up to full
                int cap = slot.getMaxStackSize(st);
                // Items with a cap of 1, such as pickaxes, keep count 1. Otherwise, of 8 picks, 0
                // is exactly the cap, 1 is oversized (cap+1 up to 3·cap, so 65..192 for a cap of
                // 64), 2 is one below the cap, and the rest are 1..cap.
                if (cap > 1) {
                    int pick = rng.nextInt(8);
                    st.setCount(pick == 0 ? cap
                            : pick == 1 ? cap + 1 + rng.nextInt(2 * cap)
                            : pick == 2 ? Math.max(1, cap - 1)
                            : 1 + rng.nextInt(cap));
                }
                biggest = Math.max(biggest, st.getCount());
                slot.set(st);
            }

            var order = rng.nextBoolean() ? SortService.Order.TYPE : SortService.Order.COUNT;
            var checked = sortChecked(p, menu, section, order);
            if (checked.moved) moved++;
            // only the first fault is kept as an example
            if (!checked.fault.isEmpty() && faults++ == 0) {
                // faults counts every faulty round, but only the round where it was zero stores
                // its text, so the report shows the first failure.
                example = "round " + i + " (" + menu.getClass().getSimpleName()
                        + " " + section + "): " + checked.fault;
            }
            // Drops any locks set on tab 0 this round, so the next round starts from the default
            // tab settings.
            loadout.defaultTab = TabSettings.DEFAULT;
        }
        SelfTest.check("sort: 240 random fills of all four sections, locks and oversized stacks among them, keep every item",
                faults == 0 && moved > FUZZ_ROUNDS / 2,
                "faults=" + faults + " roundsThatMovedSomething=" + moved
                        + " largestStack=" + biggest + (example.isEmpty() ? "" : " first: " + example));
    }

    /** Whether Inventory Sorter is told to leave the inventory and the backpack menu
     *  alone, checked by reading its list. Skipped when the mod is not installed. */
    private static void otherSorters() {
        // The other sorting mod is reached only by reflection, so this class compiles and runs
        // without it.
        try {
            Class<?> mod = Class.forName("cpw.mods.inventorysorter.InventorySorter");
            Object blacklist = mod.getMethod("containerblacklist")
                    .invoke(mod.getField("INSTANCE").get(null));
            // Passes only if the value is a Set that contains both menu ids.
            boolean kept = blacklist instanceof java.util.Set<?> s
                    && s.contains("betterinventory:loadout") && s.contains("betterinventory:backpack");
            SelfTest.check("sort: Inventory Sorter is told to leave the inventory and the backpack menu alone",
                    kept, "itsList=" + blacklist);
        } catch (ClassNotFoundException | LinkageError notInstalled) {
            // not there, nothing to tell it
        } catch (ReflectiveOperationException | RuntimeException e) {
            // The class was found but its list could not be read, for example because a member is
            // missing or throws. That is reported as a failed check rather than skipped.
            SelfTest.check("sort: Inventory Sorter is told to leave the inventory and the backpack menu alone",
                    false, "could not read its list: " + e);
        }
    }

    // --- counting harness ---

    private record Checked(boolean moved, String fault) {
        /**
         * Empty when the sort passed every check, so appending it to a report adds nothing on
         * success.
         */
        String detail() {
            return fault.isEmpty() ? "" : " FAULT: " + fault;
        }
    }

    /**
     * The lock a slot carries, used by fuzz to fill locked slots only with their own item.
     */
    private static java.util.Optional<Item> lockOf(net.minecraft.world.inventory.AbstractContainerMenu menu,
                                                   net.minecraft.world.inventory.Slot slot) {
        // Any menu other than these two menu types fails the cast. In a BackpackMenu, menu indices
        // below 45 are the page and use the page settings; the player's slots have no lock.
        if (menu instanceof BetterInventoryMenu m) return m.activeSettings().lockFor(slot.getSlotIndex());
        var m = (BackpackMenu) menu;
        return slot.index < 45 ? m.pageSettings().lockFor(slot.getSlotIndex())
                : java.util.Optional.empty();
    }

    // --- whole-screen checks ---

    private static Checked sortChecked(ServerPlayer p, net.minecraft.world.inventory.AbstractContainerMenu menu,
                                       SortService.Section section, SortService.Order order) {
        // The slots the sort may legitimately change: active, not locked, and either empty or
        // allowed to be picked up. Slots left out of this list are checked by untouched as if they
        // were outside the section.
        var sortable = (SortableMenu) menu;
        List<net.minecraft.world.inventory.Slot> slots = new ArrayList<>();
        for (var slot : sortable.sortSlots(section)) {
            if (slot.isActive() && !sortable.sortLocked(slot) && (!slot.hasItem() || slot.mayPickup(p))) {
                slots.add(slot);
            }
        }
        // Taken before the sort. own copies every stack, so changes made by the sort cannot alter
        // this snapshot.
        List<ItemStack> owned = owned(p, menu);
        List<ItemStack> beforeMenu = new ArrayList<>();
        for (var slot : menu.slots) beforeMenu.add(slot.getItem().copy());
        List<ItemStack> beforeSection = new ArrayList<>();
        for (var slot : slots) beforeSection.add(slot.getItem().copy());

        // moved is SortService's own answer. The checks below do not depend on it, but the
        // idempotence check needs the second call to return false.
        boolean moved = SortService.sort(p, menu, section, order);

        // Each check runs only if the previous one passed, so the reported fault is the first kind
        // of failure found: lost or made items, then a slot outside the section changed, then a
        // wrong layout.
        String fault = counted(owned, owned(p, menu));
        if (fault.isEmpty()) fault = untouched(menu, beforeMenu, slots);
        if (fault.isEmpty()) fault = laidOut(slots, beforeSection, order);

        if (fault.isEmpty()) {
            List<ItemStack> once = new ArrayList<>();
            for (var slot : menu.slots) once.add(slot.getItem().copy());
            // a second sort must change nothing
            if (SortService.sort(p, menu, section, order)) {
                fault = "a second sort moved something";
            } else {
                // The second sort reported no move, so every menu slot must still match the
                // snapshot taken after the first sort, components included.
                for (int i = 0; i < once.size() && fault.isEmpty(); i++) {
                    if (!ItemStack.matches(once.get(i), menu.slots.get(i).getItem())) {
                        fault = "a second sort changed slot " + i;
                    }
                }
            }
        }
        return new Checked(moved, fault);
    }

    /** Everything the player owns, flat: the inventory, every store of the loadout
        and what the cursor carries; backpacks are counted with their contents. */
    private static List<ItemStack> owned(ServerPlayer p, net.minecraft.world.inventory.AbstractContainerMenu menu) {
        // Covers every inventory slot, the loadout stores listed below and the cursor stack. Item
        // counts then stay comparable even if the sort moves items between these places.
        List<ItemStack> out = new ArrayList<>();
        var inv = p.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) own(inv.getItem(i), out);
        var loadout = p.getData(ModAttachments.LOADOUT);
        for (var store : List.of(loadout.gather, loadout.mainStash, loadout.heldPages,
                loadout.backpacks, loadout.tools, loadout.armorStore, loadout.personal)) {
            for (int i = 0; i < store.getSlots(); i++) own(store.getStackInSlot(i), out);
        }
        own(menu.getCarried(), out);
        return out;
    }

    /**
     * A backpack counts as a bare item of the same type and count with its components dropped,
     * plus its contents counted recursively. A change inside its contents therefore does not turn
     * it into a different kind. For example, a backpack holding 300 diamonds contributes one
     * backpack and 300 diamonds.
     */
    private static void own(ItemStack stack, List<ItemStack> out) {
        if (stack.isEmpty()) return;
        if (stack.getItem() instanceof BackpackItem) {
            out.add(new ItemStack(stack.getItem(), stack.getCount()));
            for (var entry : stack.getOrDefault(ModComponents.BACKPACK_CONTENTS.get(), StoredItems.EMPTY).entries()) {
                own(entry.stack(), out);
            }
        } else out.add(stack.copy());
    }

    /** The amount of every kind of item before and after, or a description of the
        first difference - missing, too many, the same item with other data. */
    private static String counted(List<ItemStack> before, List<ItemStack> after) {
        // First pass: a signed total per Item, with before added and after subtracted, in longs so
        // oversized counts cannot overflow. A positive remainder means items were lost, a negative
        // one that items were made; for instance 451 before and 450 after gives lost 1. Which item
        // is reported first depends on HashMap order.
        Map<Item, Long> net = new HashMap<>();
        for (var s : before) net.merge(s.getItem(), (long) s.getCount(), Long::sum);
        for (var s : after) net.merge(s.getItem(), -(long) s.getCount(), Long::sum);
        for (var e : net.entrySet()) {
            if (e.getValue() != 0) {
                return (e.getValue() > 0 ? "lost " : "made ") + Math.abs(e.getValue()) + " " + e.getKey();
            }
        }
        // same per kind just as well (the same item with other data is a new kind)
        List<ItemStack> kinds = new ArrayList<>();
        // Second pass: group by sameKind through a linear search, with sums[0] for before and
        // sums[1] for after. For example, a named stick turned plain keeps the stick total equal
        // but shows 17 became 0 for the named kind.
        List<long[]> sums = new ArrayList<>();
        for (int side = 0; side < 2; side++) {
            for (var s : side == 0 ? before : after) {
                int k = 0;
                while (k < kinds.size() && !sameKind(kinds.get(k), s)) k++;
                if (k == kinds.size()) {
                    kinds.add(s);
                    sums.add(new long[2]);
                }
                sums.get(k)[side] += s.getCount();
            }
        }
        for (int k = 0; k < kinds.size(); k++) {
            if (sums.get(k)[0] != sums.get(k)[1]) {
                return sums.get(k)[0] + " became " + sums.get(k)[1] + " of " + kinds.get(k)
                        + " (the same item, other data)";
            }
        }
        return "";
    }

    /** Every slot outside the sorted section must stand as before. */
    private static String untouched(net.minecraft.world.inventory.AbstractContainerMenu menu,
                                    List<ItemStack> before, List<net.minecraft.world.inventory.Slot> sorted) {
        // The before list is indexed like menu.slots, since sortChecked built it in that order.
        // Slots are matched by identity in the sorted list.
        for (int i = 0; i < menu.slots.size(); i++) {
            var slot = menu.slots.get(i);
            if (sorted.contains(slot)) continue;
            var was = before.get(i);
            var is = slot.getItem();
            // a backpack is compared by item and count only, its contents may change
            boolean same = was.getItem() instanceof BackpackItem ? is.getItem() == was.getItem()
                    && is.getCount() == was.getCount() : ItemStack.matches(was, is);
            if (!same) return "slot " + i + " is not part of the section and went from " + was + " to " + is;
        }
        return "";
    }

    /** The laid-out order: contiguous, every kind in one run, full stacks before the
     *  last one, nothing over the slot's limit unless it was before, runs sorted by
     *  item or by total amount. */
    private static String laidOut(List<net.minecraft.world.inventory.Slot> slots, List<ItemStack> before,
                                  SortService.Order order) {
        // Any stack after the first empty slot in section order fails, so all items must be packed
        // at the front.
        List<ItemStack> stacks = new ArrayList<>();
        boolean gap = false;
        for (var slot : slots) {
            if (!slot.hasItem()) {
                gap = true;
                continue;
            }
            if (gap) return "a stack after an empty slot: " + slot.getItem();
            stacks.add(slot.getItem());
        }
        // runs of one kind, with their totals
        List<ItemStack> runs = new ArrayList<>();
        // Neighbouring stacks of one kind form a run with a running total. A kind that starts a
        // second run means it was split across two places.
        List<Long> totals = new ArrayList<>();
        for (int i = 0; i < stacks.size(); i++) {
            var s = stacks.get(i);
            if (i > 0 && sameKind(stacks.get(i - 1), s)) {
                totals.set(totals.size() - 1, totals.get(totals.size() - 1) + s.getCount());
            } else {
                for (var seen : runs) {
                    if (sameKind(seen, s)) return s + " is in two places";
                }
                runs.add(s);
                totals.add((long) s.getCount());
            }
        }
        for (var kind : runs) {
            // The limit is the smallest slot limit for this kind across the section, since slots
            // may allow different amounts.
            int cap = Integer.MAX_VALUE;
            for (var slot : slots) cap = Math.min(cap, slot.getMaxStackSize(kind));
            List<Integer> wasOversized = new ArrayList<>();
            for (var s : before) {
                if (sameKind(s, kind) && s.getCount() > cap) wasOversized.add(s.getCount());
            }
            boolean seenSmaller = false;
            for (var s : stacks) {
                if (!sameKind(s, kind)) continue;
                // a stack larger than the slot may only be the one that stood there before,
                // and it must not have been added to
                if (s.getCount() > cap) {
                    // Each oversized stack after the sort must match an oversized stack of exactly
                    // that count from before, and each earlier stack matches once. An oversized
                    // 200 next to a full 64 is fine, while 200 becoming 201 is not.
                    if (!wasOversized.remove((Integer) s.getCount())) {
                        return s + " is larger than its slot allows (" + cap + ") and was not before";
                    }
                    continue;
                }
                // Among stacks within the limit, once one below the cap appears no other may
                // follow. For example, cobblestone 200,150,64,37 passes, while 37,64 would fail.
                if (seenSmaller) return s + " comes after a stack of it that is not full (" + cap + " a slot)";
                if (s.getCount() < cap) seenSmaller = true;
            }
            // An oversized stack from before that was not found whole afterwards must have been
            // split.
            if (!wasOversized.isEmpty()) {
                return "a stack of " + wasOversized.get(0) + " " + kind.getItem() + " was cut up";
            }
        }
        for (int i = 1; i < runs.size(); i++) {
            // COUNT runs must have non-increasing totals. TYPE runs must have non-decreasing
            // registry ids, so equal ids are accepted, such as the runs of new and worn pickaxes.
            boolean ok = order == SortService.Order.COUNT
                    ? totals.get(i - 1) >= totals.get(i)
                    : BuiltInRegistries.ITEM.getId(runs.get(i - 1).getItem())
                    <= BuiltInRegistries.ITEM.getId(runs.get(i).getItem());
            if (!ok) return runs.get(i) + " comes after " + runs.get(i - 1) + " in order " + order;
        }
        return "";
    }

    // --- state ---

    /** Switches to tab 0, empties the inventory and the stashes, puts a backpack of
     *  the given level in (none at 0), takes the upgrade out and resets the tab
     *  settings; with a backpack, tab 1 is left active. */
    private static void reset(Inventory inv, PlayerLoadout loadout, int backpackLevel) {
        // Tab 0 is selected before anything is cleared, and tab 1 is entered only once the new
        // backpack is in place. Only the inventory, gather, mainStash, backpack slot 0 and
        // personal slot 0 are cleared here.
        TabService.switchTo(inv.player, 0);
        for (int i = 0; i < inv.items.size(); i++) inv.items.set(i, ItemStack.EMPTY);
        for (int i = 0; i < loadout.gather.getSlots(); i++) loadout.gather.setStackInSlot(i, ItemStack.EMPTY);
        for (int i = 0; i < loadout.mainStash.getSlots(); i++) loadout.mainStash.setStackInSlot(i, ItemStack.EMPTY);
        loadout.backpacks.setStackInSlot(0, backpackLevel == 0 ? ItemStack.EMPTY
                : new ItemStack(ModItems.BACKPACKS[backpackLevel - 1].get()));
        loadout.personal.setStackInSlot(0, ItemStack.EMPTY);
        loadout.defaultTab = TabSettings.DEFAULT;
        if (backpackLevel > 0) TabService.switchTo(inv.player, 1);
    }

    /**
     * Builds the showcase state and always returns 1. sceneSettings keeps the tab settings from
     * before the first scene call so that sceneEnd can restore them.
     */
    static int scene(ServerPlayer p) {
        var inv = p.getInventory();
        var loadout = p.getData(ModAttachments.LOADOUT);
        if (sceneSettings == null) sceneSettings = loadout.defaultTab;

        // a level-5 backpack on tab 1, the tier-3 stack upgrade and a torch lock
        reset(inv, loadout, 5);
        // Tier-3 upgrade and a torch lock at index 13 on tab 0.
        loadout.personal.setStackInSlot(0, new ItemStack(ModItems.STACK_UPGRADES[3].get()));
        BetterInventorySettings.setLockAt(p, 0, 13, java.util.Optional.of(BuiltInRegistries.ITEM.getKey(Items.TORCH)));

        // the inventory: a disarrayed mess, some stacks above 64
        ItemStack[] mess = {
                new ItemStack(Items.COBBLESTONE, 40),  ItemStack.EMPTY,               new ItemStack(Items.OAK_PLANKS, 20),
                new ItemStack(Items.COBBLESTONE, 150), pickaxe(120),                  ItemStack.EMPTY,
                new ItemStack(Items.TORCH, 12),        new ItemStack(Items.COBBLESTONE, 9),     new ItemStack(Items.BREAD, 5),
                new ItemStack(Items.OAK_PLANKS, 50),   new ItemStack(Items.IRON_INGOT, 7),      ItemStack.EMPTY,
                new ItemStack(Items.TORCH, 64),        ItemStack.EMPTY,               pickaxe(0),
                new ItemStack(Items.ENDER_PEARL, 3),   new ItemStack(Items.COBBLESTONE, 200),   new ItemStack(Items.ENDER_PEARL, 16),
                new ItemStack(Items.IRON_INGOT, 30),   new ItemStack(Items.BREAD, 2),           new ItemStack(Items.DIRT, 33),
                ItemStack.EMPTY,                       new ItemStack(Items.DIRT, 64),           new ItemStack(Items.GOLDEN_APPLE, 1),
                new ItemStack(Items.OAK_PLANKS, 3),    new ItemStack(Items.TORCH, 5),           new ItemStack(Items.COAL, 17)};
        // Twenty-seven entries go into inventory slots 9..35, copied so the array's stacks are not
        // shared with the inventory.
        for (int i = 0; i < mess.length; i++) inv.items.set(9 + i, mess[i].copy());

        // page 1 of the backpack: every other slot filled
        Item[] items = {Items.REDSTONE, Items.STONE_BRICKS, Items.GLASS, Items.STRING, Items.BONE, Items.WHEAT, Items.ARROW};
        // Page 1 starts at pageBase(1) + 27. The store null check skips the page fill when there
        // is no page store.
        var store = loadout.pageStore();
        int base = PlayerLoadout.pageBase(1) + 27;
        for (int i = 0; store != null && i < 45; i += 2) {
            // Every even index from 0 to 44, 23 slots in all. The item is (i*5+3) % 7 and the
            // count is 20 + (i*37) % 110, so 20..129. For example, i = 2 gives ARROW with 94 and i
            // = 4 gives GLASS with 58.
            store.setStackInSlot(base + i, new ItemStack(items[(i * 5 + 3) % items.length], 20 + (i * 37) % 110));
        }

        // a level-3 backpack in the hand, its first 72 slots partly filled
        var backpack = new ItemStack(ModItems.BACKPACKS[2].get());
        // The first 72 entries of a 360-entry contents list, skipping every i with i % 3 == 1, so
        // 48 are filled.
        var sewn = NonNullList.withSize(360, ItemStack.EMPTY);
        Item[] pack = {Items.COBBLED_DEEPSLATE, Items.OAK_LOG, Items.COAL, Items.RAW_IRON,
                Items.SAND, Items.DIAMOND, Items.ENDER_PEARL, Items.ROTTEN_FLESH};
        for (int i = 0; i < 72; i++) {
            if (i % 3 == 1) continue;
            Item item = pack[(i * 7 + 2) % pack.length];
            // The item is (i*7+2) % 8 and the count is 1 + (i*53) % 140, capped at 140 or at 16
            // for pearls. For example, i = 2 gives cobbled deepslate with 107, and i = 12 gives
            // pearls with 77 capped to 16.
            int count = Math.min(1 + (i * 53) % 140, item == Items.ENDER_PEARL ? 16 : 140); // pearls stack to 16
            sewn.set(i, new ItemStack(item, count));
        }
        // Indices 4 and 40 both have i % 3 == 1 and were left empty by the loop, so the two
        // pickaxes fill gaps and replace nothing.
        sewn.set(4, pickaxe(300));
        sewn.set(40, pickaxe(0));
        backpack.set(ModComponents.BACKPACK_CONTENTS.get(), StoredItems.of(sewn));
        inv.items.set(0, backpack);

        // loadout.dirty is set after the direct writes into its stores, and broadcastChanges sends
        // the changed inventory slots to the client.
        loadout.dirty = true;
        p.inventoryMenu.broadcastChanges();
        return 1;
    }

    /**
     * Restores the tab settings saved by scene and clears the field, so the next scene saves
     * afresh. It then refills the loadout through LoadoutFiller and returns 1.
     */
    static int sceneEnd(ServerPlayer p) {
        var loadout = p.getData(ModAttachments.LOADOUT);
        if (sceneSettings != null) {
            loadout.defaultTab = sceneSettings;
            sceneSettings = null;
        }
        LoadoutFiller.apply(p, 3, LoadoutFiller.Preset.GENERAL, LoadoutFiller.Style.REALISTIC);
        return 1;
    }
}
