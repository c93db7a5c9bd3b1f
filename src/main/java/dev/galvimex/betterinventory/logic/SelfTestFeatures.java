/*
 * Runs a chain of in-game self-test scenarios against a live server player and reports each result
 * through SelfTest.check, with a diagnostic string of the observed values. Each scenario arranges
 * the player's Inventory and the PlayerLoadout attachment directly, then drives the real services:
 * the recipe manager, a merchant menu, FurnaceService, GearRules, TabRules, TabService,
 * GatherService, CorpseCompat and LoadoutReturnService. run is the entry point. It snapshots three
 * personal upgrade slots and the packFree and extraOnly flags, calls the scenarios in a fixed
 * order, and restores that snapshot in a finally block. All scenarios share one loadout and
 * inventory, so each clears what it counts before it starts, and most take off the backpack they
 * put on. rulesScene stands apart: it checks the config-driven rules, then leaves a held page item
 * and a main-inventory item in place.
 */
package dev.galvimex.betterinventory.logic;

import dev.galvimex.betterinventory.BetterInventoryConfig;
import dev.galvimex.betterinventory.inv.BetterInventorySettings;
import dev.galvimex.betterinventory.inv.BigStackHandler;
import dev.galvimex.betterinventory.inv.FurnaceState;
import dev.galvimex.betterinventory.inv.PlayerLoadout;
import dev.galvimex.betterinventory.item.UpgradeItem;
import dev.galvimex.betterinventory.menu.TabStorage;
import dev.galvimex.betterinventory.registry.ModAttachments;
import dev.galvimex.betterinventory.registry.ModItems;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

/**
 * Self-test scenarios for crafting, trading, the furnace upgrade, the tab rules, held pages and
 * corpses.
 */
final class SelfTestFeatures {
    /**
     * Holds only static helpers and scenarios, so no instance is ever made.
     */
    private SelfTestFeatures() {}

    /**
     * Builds a width-by-height CraftingInput from the stacks in argument order and assembles the
     * first matching crafting recipe. It returns ItemStack.EMPTY when nothing matches, so callers
     * test the result instead of catching; craft(player, 1, 2, string, leather) is a one-wide grid
     * with string above leather.
     */
    private static ItemStack craft(final ServerPlayer player, final int width, final int height,
            final ItemStack... grid) {
        final CraftingInput input = CraftingInput.of(width, height, List.of(grid));
        return player.level().getRecipeManager()
                .getRecipeFor(RecipeType.CRAFTING, input, player.level())
                .map(holder -> holder.value().assemble(input, player.registryAccess()))
                .orElse(ItemStack.EMPTY);
    }

    /**
     * Builds a one-for-one trade with 999 uses, so the test offer never runs out, no trade XP and
     * a 0.05 price multiplier.
     */
    private static MerchantOffer offer(final Item price, final Item result) {
        return new MerchantOffer(new ItemCost(price, 1), new ItemStack(result), 999, 0, 0.05F);
    }

    /**
     * Sums the counts of matching stacks over inv.items only, so armour and offhand slots never
     * count toward the totals the checks compare.
     */
    private static int count(final Inventory inv, final Item item) {
        int n = 0;
        for (final ItemStack stack : inv.items) {
            if (stack.is(item)) { n += stack.getCount(); }
        }
        return n;
    }

    /** Empties the inventory and the gather hub so a test does not start from whatever the world left. */
    private static void clear(final Inventory inv, final PlayerLoadout loadout) {
        for (int i = 0; i < inv.items.size(); i++) { inv.items.set(i, ItemStack.EMPTY); }
        // The gather hub is emptied as well because several checks count cobblestone there and
        // expect it to start at zero.
        for (int i = 0; i < loadout.gather.getSlots(); i++) { loadout.gather.setStackInSlot(i, ItemStack.EMPTY); }
    }

    /**
     * Empties any item handler slot by slot; run and pickupFollowsGatherHub use it in finally
     * blocks for the furnace, held pages and held upgrades.
     */
    private static void clear(final net.neoforged.neoforge.items.ItemStackHandler handler) {
        for (int i = 0; i < handler.getSlots(); i++) { handler.setStackInSlot(i, ItemStack.EMPTY); }
    }

    /**
     * Checks that both tab rules were read from the config file and that nothing was dropped, then
     * leaves a held page item and a main-inventory item behind.
     */
    static int rulesScene(final ServerPlayer player) {
        // The check reads each config rule as the inverse of a loadout flag: requireBackpack false
        // must go with packFree true, and swapMainInventory false with extraOnly true. It also
        // expects no item entities near the player. Always returns 1.
        final PlayerLoadout loadout = player.getData(ModAttachments.LOADOUT);
        SelfTest.check("both tab rules are read from the config file, and the change dropped nothing",
                !BetterInventoryConfig.tabsNeedBackpack()
                        && !BetterInventoryConfig.tabsSwapMain()
                        && loadout.packFree && loadout.extraOnly
                        && itemsNear(player) == 0,
                "requireBackpack=" + BetterInventoryConfig.tabsNeedBackpack()
                        + " swapMainInventory=" + BetterInventoryConfig.tabsSwapMain()
                        + " packFree=" + loadout.packFree + " extraOnly=" + loadout.extraOnly
                        + " stillWaitingForRoom=" + loadout.mainUnsettled
                        + " itemsOnTheGround=" + itemsNear(player));
        // With the backpack removed, five diamonds go to held-page slot pageBase(2) + 27, the slot
        // that tab 2's storage slot 27 maps to in tabsWithoutBackpack, and seven gold ingots go to
        // main slot 9.
        loadout.backpacks.setStackInSlot(0, ItemStack.EMPTY);
        loadout.heldPages.setStackInSlot(PlayerLoadout.pageBase(2) + 27, new ItemStack(Items.DIAMOND, 5));
        player.getInventory().items.set(9, new ItemStack(Items.GOLD_INGOT, 7));
        // Marks the loadout as changed after the direct handler writes above.
        loadout.dirty = true;
        return 1;
    }

    /**
     * Counts every ItemEntity within 8 blocks of the player's bounding box, whoever dropped it.
     * For that reason the no-room scenario compares against a baseline taken first; rulesScene
     * compares against zero.
     */
    private static int itemsNear(final ServerPlayer player) {
        return player.level()
                .getEntitiesOfClass(net.minecraft.world.entity.item.ItemEntity.class,
                        player.getBoundingBox().inflate(8.0)).size();
    }

    /**
     * Same sum as the Inventory overload, taken over every slot of a BigStackHandler such as the
     * page store or the gather hub.
     */
    private static int count(final BigStackHandler handler, final Item item) {
        int n = 0;
        for (int i = 0; i < handler.getSlots(); i++) {
            if (handler.getStackInSlot(i).is(item)) { n += handler.getStackInSlot(i).getCount(); }
        }
        return n;
    }

    static void run(final ServerPlayer player) {
        final Inventory inv = player.getInventory();
        final PlayerLoadout loadout = player.getData(ModAttachments.LOADOUT);
        // Copies, so the snapshot stays fixed when trade overwrites personal slot 0 and the
        // furnace scenario briefly overwrites slots 1 and 3.
        final ItemStack savedStackUpgrade = loadout.personal.getStackInSlot(0).copy();
        final ItemStack savedCraftUpgrade = loadout.personal.getStackInSlot(1).copy();
        final ItemStack savedFurnaceUpgrade = loadout.personal.getStackInSlot(3).copy();
        final boolean savedPackFree = loadout.packFree;
        final boolean savedExtraOnly = loadout.extraOnly;
        try {
            // Start the scenarios from the same tab rules.
            TabRules.apply(player, loadout, false, false, false);
            // Order matters. The scenarios share state: trade relies on the stack upgrade it
            // leaves in personal slot 0 only within itself, and each later tab scenario sets the
            // rules it needs first. corpseSplit touches no player state.
            bundle(player);
            trade(player, inv, loadout);
            furnace(player, inv, loadout);
            tabsWithoutBackpack(player, inv, loadout);
            extraOnly(player, inv, loadout);
            extraOnlyWithNoRoom(player, inv, loadout);
            heldBundle(player, loadout);
            corpseSplit();
            pickupFollowsGatherHub(player, inv, loadout);
        } finally {
            // Runs even when a scenario throws. Furnace contents, held pages and held upgrades are
            // wiped rather than restored; the inventory is not restored at all.
            clear(loadout.furnace.items);
            clear(loadout.heldPages);
            clear(loadout.heldUpgrades);
            loadout.personal.setStackInSlot(0, savedStackUpgrade);
            loadout.personal.setStackInSlot(1, savedCraftUpgrade);
            loadout.personal.setStackInSlot(3, savedFurnaceUpgrade);
            loadout.packFree = savedPackFree;
            loadout.extraOnly = savedExtraOnly;
        }
    }

    /**
     * With the Gather Hub off, a Pickup upgrade does not route pickups into the hub or the
     * backpack; with it on, the Pickup upgrade fills the backpack first.
     */
    private static void pickupFollowsGatherHub(final ServerPlayer player, final Inventory inv,
            final PlayerLoadout loadout) {
        clear(inv, loadout);
        loadout.backpacks.setStackInSlot(0, ItemStack.EMPTY);
        // As the checks elsewhere read the arguments, the first true turns packFree on and the
        // second false leaves extraOnly off, with no backpack worn.
        TabRules.apply(player, loadout, true, false, false);
        clear(loadout.heldPages);
        clear(loadout.heldUpgrades);
        // withGatherHub hands back a value that is assigned to loadout.shared, so putting the
        // saved reference back in the finally block undoes both toggles.
        final dev.galvimex.betterinventory.data.TabSettings savedShared = loadout.shared;
        final boolean savedToggle = BetterInventorySettings.upgradeEnabled(
                player, dev.galvimex.betterinventory.item.UpgradeItem.Kind.PICKUP.id());
        try {
            // Puts entry 2 of the PICKUP upgrade list into pack upgrade slot 0. The check then
            // expects upgradeLevel(PICKUP) == 3, so entry 2 is level 3.
            loadout.packUpgrades.setStackInSlot(0,
                    new ItemStack(ModItems.UPGRADES.get(
                            dev.galvimex.betterinventory.item.UpgradeItem.Kind.PICKUP).get(2).get()));
            // Turns the player's PICKUP toggle on for the test; the value read before it is put
            // back in the finally block.
            BetterInventorySettings.setUpgradeEnabled(
                    player, dev.galvimex.betterinventory.item.UpgradeItem.Kind.PICKUP.id(), true);
            // Read once and counted after both routes.
            final BigStackHandler pages = loadout.pageStore();

            loadout.shared = loadout.shared.withGatherHub(false);
            final ItemStack off = new ItemStack(Items.COBBLESTONE, 16);
            // route takes items from the stack it is given, so off still holding 16 afterwards
            // means nothing was taken.
            GatherService.route(player, loadout, off);
            // Stray pickups are summed over both places; either one holding cobblestone fails the
            // check.
            final int strayed = count(pages, Items.COBBLESTONE)
                    + count(loadout.gather, Items.COBBLESTONE);
            SelfTest.check("with the Gather Hub off a pickup stays out of the hub and the backpack,"
                            + " Pickup upgrade or not",
                    loadout.upgradeLevel(dev.galvimex.betterinventory.item.UpgradeItem.Kind.PICKUP) == 3
                            && off.getCount() == 16 && strayed == 0,
                    "pickupLevel=" + loadout.upgradeLevel(
                            dev.galvimex.betterinventory.item.UpgradeItem.Kind.PICKUP)
                            + " leftForTheInventory=" + off.getCount()
                            + " inHubOrBackpack=" + strayed);

            loadout.shared = loadout.shared.withGatherHub(true);
            final ItemStack on = new ItemStack(Items.COBBLESTONE, 16);
            // With the hub on, the check expects the whole 16 in the pages, none in the hub and an
            // empty stack left.
            GatherService.route(player, loadout, on);
            SelfTest.check("...and with it on the Pickup upgrade fills the backpack first",
                    on.isEmpty() && count(pages, Items.COBBLESTONE) == 16
                            && count(loadout.gather, Items.COBBLESTONE) == 0,
                    "left=" + on.getCount() + " inBackpack=" + count(pages, Items.COBBLESTONE)
                            + " inHub=" + count(loadout.gather, Items.COBBLESTONE));
        } finally {
            loadout.shared = savedShared;
            BetterInventorySettings.setUpgradeEnabled(player,
                    dev.galvimex.betterinventory.item.UpgradeItem.Kind.PICKUP.id(), savedToggle);
            clear(loadout.heldPages);
            clear(loadout.heldUpgrades);
            clear(inv, loadout);
            loadout.dirty = true;
        }
    }

    /** String over leather is a bundle, and a bundle takes no more than one ordinary stack. */
    private static void bundle(final ServerPlayer player) {
        // The check also needs the bundle to be enabled in the level's feature flags, not just
        // crafted.
        final ItemStack out = craft(player, 1, 2,
                new ItemStack(Items.STRING), new ItemStack(Items.LEATHER));
        SelfTest.check("string over leather crafts a bundle",
                out.is(Items.BUNDLE) && out.getCount() == 1
                        && out.isItemEnabled(player.level().enabledFeatures()),
                "result=" + out);

        // Put an oversized stack into a bundle: it takes at most one ordinary stack of it.
        final Inventory inv = player.getInventory();
        // Borrows main slot 9 because overrideOtherStackedOnMe needs a real Slot; the saved stack
        // goes back before the check.
        final ItemStack saved = inv.items.get(9);
        final ItemStack bundle = new ItemStack(Items.BUNDLE);
        inv.items.set(9, bundle);
        final ItemStack cobble = new ItemStack(Items.COBBLESTONE, 200);
        // Expected intake is the smaller of StackUpgradeService's original maximum and the current
        // maximum stack size. If both are 64, the bundle should take 64 and leave 136 of the 200.
        final int expected = Math.min(StackUpgradeService.originalMax(cobble),
                cobble.getMaxStackSize());
        // Simulates a right-click of the bundle in slot 9 while carrying the cobblestone. The
        // bundle takes items from the carried stack, so 200 minus what remains is the amount it
        // took.
        bundle.overrideOtherStackedOnMe(cobble, new net.minecraft.world.inventory.Slot(inv, 9, 0, 0),
                net.minecraft.world.inventory.ClickAction.SECONDARY,
                player, net.minecraft.world.entity.SlotAccess.NULL);
        inv.items.set(9, saved);
        SelfTest.check("a bundle holds one ordinary stack", 200 - cobble.getCount() == expected,
                "took " + (200 - cobble.getCount()) + " of 200, expected " + expected);
    }

    /**
     * Clicking a trade with an oversized payment stack moves at most one ordinary stack into the
     * payment slot, and closing the menu gives it all back.
     */
    private static void trade(final ServerPlayer player, final Inventory inv,
            final PlayerLoadout loadout) {
        clear(inv, loadout);
        // The fourth stack upgrade goes into personal slot 0 while slot 9 holds 200 emeralds as
        // one stack.
        loadout.personal.setStackInSlot(0, new ItemStack(ModItems.STACK_UPGRADES[3].get()));
        inv.items.set(9, new ItemStack(Items.EMERALD, 200));

        // A ClientSideMerchant supplies a fixed offer list without spawning a villager.
        final net.minecraft.world.entity.npc.ClientSideMerchant merchant =
                new net.minecraft.world.entity.npc.ClientSideMerchant(player);
        final MerchantOffers offers = new MerchantOffers();
        offers.add(offer(Items.EMERALD, Items.BREAD));
        merchant.overrideOffers(offers);

        final MerchantMenu menu = new MerchantMenu(0, inv, merchant);
        // Selecting offer 0 pulls matching payment from the inventory into payment slot 0.
        menu.tryMoveItems(0);
        // The check needs 1 to 64 emeralds paid, paid plus kept equal to 200 so nothing vanished
        // or doubled, and all 200 back in the inventory after closing. For example, 64 paid with
        // 136 kept passes.
        final int paid = menu.getSlot(0).getItem().getCount();
        final int kept = count(inv, Items.EMERALD);
        // Closing the menu is what hands the payment slot contents back to the player.
        menu.removed(player);
        final int after = count(inv, Items.EMERALD);
        SelfTest.check("clicking a trade keeps an oversized stack whole",
                paid > 0 && paid <= 64 && paid + kept == 200 && after == 200,
                "paymentSlot=" + paid + " inventory=" + kept + " afterClosing=" + after
                        + " of 200");
    }

    /** The furnace starts itself, cooks over time, keeps the XP, and hands everything back. */
    private static void furnace(final ServerPlayer player, final Inventory inv,
            final PlayerLoadout loadout) {
        clear(inv, loadout);
        // Personal slot 3 holds the furnace upgrade; hasFurnace() is part of the check.
        loadout.personal.setStackInSlot(3, new ItemStack(ModItems.FURNACE_UPGRADE.get()));
        final FurnaceState furnace = loadout.furnace;
        clear(furnace.items);
        // Zeroing the burn, cook and XP counters means lit > 0 and xp > 0 afterwards can only come
        // from this run.
        furnace.lit = 0;
        furnace.cook = 0;
        furnace.xp = 0.0F;
        // As the checks read them, slot 0 is input, slot 1 is fuel and slot 2 is output.
        furnace.items.setStackInSlot(0, new ItemStack(Items.RAW_IRON, 3));
        furnace.items.setStackInSlot(1, new ItemStack(Items.COAL, 1));
        // Three items at 200 ticks each, so run a little past that.
        for (int i = 0; i < 200 * 3 + 5; i++) { FurnaceService.tick(player, loadout); }
        // The check expects 3 ingots, empty input and fuel slots, and lit still above zero, so one
        // coal must outlast all three items.
        final ItemStack out = furnace.items.getStackInSlot(2);
        SelfTest.check("the Furnace Upgrade smelts",
                loadout.hasFurnace()
                        && out.is(Items.IRON_INGOT) && out.getCount() == 3
                        && furnace.items.getStackInSlot(0).isEmpty()
                        && furnace.items.getStackInSlot(1).isEmpty()
                        && furnace.lit > 0 && furnace.xp > 0.0F,
                "out=" + out
                        + " in=" + furnace.items.getStackInSlot(0)
                        + " fuel=" + furnace.items.getStackInSlot(1)
                        + " lit=" + furnace.lit + "/" + furnace.litDuration
                        + " xp=" + furnace.xp);

        // Taking the upgrade out must not strand the stacks.
        loadout.personal.setStackInSlot(3, ItemStack.EMPTY);
        // One tick with the upgrade gone is enough for the check. The inventory was cleared at the
        // start, so exactly 3 ingots there means everything came back.
        FurnaceService.tick(player, loadout);
        SelfTest.check("...and hands its contents back when the upgrade is taken out",
                furnace.isEmpty() && count(inv, Items.IRON_INGOT) == 3,
                "furnaceEmpty=" + furnace.isEmpty() + " ingotsInInventory="
                        + count(inv, Items.IRON_INGOT));

        // And a 1.x Furnace Crafting Upgrade becomes the two upgrades it actually is.
        final ItemStack craftingBefore = loadout.personal.getStackInSlot(1).copy();
        loadout.personal.setStackInSlot(1, new ItemStack(ModItems.FURNACE_CRAFTING_UPGRADE.get()));
        // The check expects slot 1 to become an Advanced Crafting Upgrade and slot 3 a Furnace
        // Upgrade.
        GearRules.apply(player, loadout);
        SelfTest.check("a 1.x Furnace Crafting Upgrade becomes an Advanced Crafting Upgrade and a Furnace Upgrade",
                loadout.personal.getStackInSlot(1).is(ModItems.ADVANCED_CRAFTING_UPGRADE.get())
                        && loadout.personal.getStackInSlot(3).is(ModItems.FURNACE_UPGRADE.get())
                        && loadout.hasFurnace(),
                "crafting=" + loadout.personal.getStackInSlot(1)
                        + " furnace=" + loadout.personal.getStackInSlot(3));
        loadout.personal.setStackInSlot(1, craftingBefore);
        loadout.personal.setStackInSlot(3, ItemStack.EMPTY);
    }

    /**
     * {@code requireBackpack = false}: no backpack, and every tab works, each with its own page.
     */
    private static void tabsWithoutBackpack(final ServerPlayer player, final Inventory inv,
            final PlayerLoadout loadout) {
        clear(inv, loadout);
        loadout.backpacks.setStackInSlot(0, ItemStack.EMPTY);
        TabRules.apply(player, loadout, true, false, false);
        // Without a backpack, the check expects tab 5 to be available, five pages and upgrades
        // unlocked.
        final boolean unlocked = loadout.tabAvailable(5) && loadout.pages() == 5
                && loadout.upgradesUnlocked();

        // TabStorage is a view onto whichever tab is active, so the same slot index 27 reads
        // different pages as the tab switches.
        final TabStorage storage = new TabStorage(player, loadout);
        TabService.switchTo(player, 2);
        storage.setItem(27, new ItemStack(Items.DIAMOND, 5));
        TabService.switchTo(player, 0);
        // An empty slot 27 on tab 0 shows the diamonds written on tab 2 live on tab 2's page only.
        final boolean ownPage = storage.getItem(27).isEmpty();
        TabService.switchTo(player, 2);
        final ItemStack back = storage.getItem(27);
        TabService.switchTo(player, 0);
        SelfTest.check("with requireBackpack off every tab works without a backpack",
                unlocked && ownPage
                        && back.is(Items.DIAMOND) && back.getCount() == 5,
                "unlocked=" + unlocked + " tab0SeesIt=" + !ownPage + " tab2=" + back);

        // With requireBackpack back on, putting a backpack on raises the tab count, and the pages
        // already waiting move into it rather than falling to the ground.
        final int slot = PlayerLoadout.pageBase(2) + 27;
        // With requireBackpack back on and no backpack, tab 2 must be unavailable while the five
        // diamonds stay held.
        TabRules.apply(player, loadout, false, false, true);
        final boolean waiting = !loadout.tabAvailable(2)
                && loadout.heldPages.getStackInSlot(slot).getCount() == 5;

        // Too small to reach that tab: it stays where it was and waits for a bigger one.
        loadout.backpacks.setStackInSlot(0,
                new ItemStack(ModItems.BACKPACKS[0].get()));
        // The check expects the diamonds still held after a backpack too small for tab 2 goes on.
        TabRules.apply(player, loadout, false, false, true);
        final boolean tooSmall = loadout.heldPages.getStackInSlot(slot).getCount() == 5;

        loadout.backpacks.setStackInSlot(0,
                new ItemStack(ModItems.BACKPACKS[4].get()));
        // Something already in that slot of the backpack stays; the waiting item goes beside it.
        final BigStackHandler pack = loadout.pageStore();
        // Redstone is placed at the same index in the big backpack's page store, so the diamonds
        // have to land beside it at slot + 1.
        pack.setStackInSlot(slot, new ItemStack(Items.REDSTONE, 3));
        TabRules.apply(player, loadout, false, false, true);
        // The page store is read again after apply, and the checks are taken on this fresh read.
        final BigStackHandler after = loadout.pageStore();
        final int inPack = count(after, Items.DIAMOND);
        SelfTest.check("...and with it back on, the pages wait for a backpack with that tab and move into it",
                waiting && tooSmall && inPack == 5
                        && after.getStackInSlot(slot).is(Items.REDSTONE)
                        && after.getStackInSlot(slot + 1).is(Items.DIAMOND)
                        && loadout.heldPages.getStackInSlot(slot).isEmpty(),
                "waited=" + waiting + " smallBackpackLeftIt=" + tooSmall
                        + " inBackpack=" + inPack
                        + " ownSlotKept=" + after.getStackInSlot(slot)
                        + " stillHeld=" + loadout.heldPages.getStackInSlot(slot));
        // Take the fixture backpack off again.
        loadout.backpacks.setStackInSlot(0, ItemStack.EMPTY);
    }

    /**
     * Turning swapMainInventory off with no room anywhere drops nothing: the items wait and settle
     * as room appears, and turning it back on meanwhile keeps what was still waiting.
     */
    private static void extraOnlyWithNoRoom(final ServerPlayer player, final Inventory inv,
            final PlayerLoadout loadout) {
        clear(inv, loadout);
        loadout.backpacks.setStackInSlot(0, new ItemStack(ModItems.BACKPACKS[4].get()));
        TabRules.apply(player, loadout, false, false, false);

        final int base = PlayerLoadout.pageBase(2);
        // extra = base + 27 is the first slot of page 2's extra area; slots base + 27 to base +
        // 71, 45 in all, are that area.
        final int extra = base + 27;
        final BigStackHandler pack = loadout.pageStore();
        // Filling the whole extra area and then every main slot with full stick stacks leaves no
        // free slot anywhere.
        for (int i = extra; i < base + 72; i++) {
            pack.setStackInSlot(i, new ItemStack(Items.STICK, 64));
        }
        for (int i = 0; i < inv.items.size(); i++) {
            inv.items.set(i, new ItemStack(Items.STICK, 64));
        }
        // These must move when the rule changes: page 2 main slots 3 and 4, plus the emeralds in
        // mainStash slot 0.
        pack.setStackInSlot(base + 3, new ItemStack(Items.IRON_INGOT, 9));
        pack.setStackInSlot(base + 4, new ItemStack(Items.GOLD_INGOT, 9));
        loadout.mainStash.setStackInSlot(0, new ItemStack(Items.EMERALD, 4));
        // Baseline of nearby item entities; the checks compare against it.
        final int onGround = itemsNear(player);

        // Run in creative for the duration of the scenario, then restore the player's mode.
        final boolean creative = player.getAbilities().instabuild;
        player.getAbilities().instabuild = true;
        try {
            // 1. With no room anywhere, everything waits.
            TabRules.apply(player, loadout, false, true, false);
            BigStackHandler plist = loadout.pageStore();
            final boolean kept = plist.getStackInSlot(base + 3).getCount() == 9
                    && plist.getStackInSlot(base + 4).getCount() == 9
                    && loadout.mainStash.getStackInSlot(0).getCount() == 4
                    && loadout.mainUnsettled;

            // 2. One slot of room opens: one item takes it, the rest keeps waiting.
            plist.setStackInSlot(extra, ItemStack.EMPTY);
            TabRules.apply(player, loadout, false, true, true);
            plist = loadout.pageStore();
            final boolean one = plist.getStackInSlot(extra).is(Items.IRON_INGOT)
                    && plist.getStackInSlot(base + 3).isEmpty()
                    && plist.getStackInSlot(base + 4).getCount() == 9
                    && loadout.mainUnsettled;

            // 3. Now there is room in the player: the rest follows.
            inv.items.set(9, ItemStack.EMPTY);
            inv.items.set(10, ItemStack.EMPTY);
            TabRules.apply(player, loadout, false, true, true);
            plist = loadout.pageStore();
            final boolean all = count(inv, Items.EMERALD) == 4
                    && count(inv, Items.GOLD_INGOT) == 9
                    && plist.getStackInSlot(base + 4).isEmpty()
                    && loadout.mainStash.getStackInSlot(0).isEmpty()
                    && !loadout.mainUnsettled;
            SelfTest.check("with no room anywhere, turning swapMainInventory off drops nothing: it waits,"
                            + " and settles as room appears",
                    kept && one && all && itemsNear(player) == onGround,
                    "allKeptAtFirst=" + kept + " oneSlotOfRoomTakesOne=" + one
                            + " restFollows=" + all
                            + " newItemsOnTheGround=" + (itemsNear(player) - onGround));
            // Page slot base + 5 is read at step 5 as inventory index 14 on tab 2, so page main
            // slot n maps to inventory index n + 9.
            plist.setStackInSlot(base + 5, new ItemStack(Items.REDSTONE, 3));

            // 4. Turning the rule back on while something still waits keeps that item.
            loadout.mainStash.setStackInSlot(2, new ItemStack(Items.LAPIS_LAZULI, 6));
            // Switching to tab 2 first shows that turning the rule back on returns the player to
            // tab 0.
            TabService.switchTo(player, 2);
            TabRules.apply(player, loadout, false, false, false);
            plist = loadout.pageStore();
            // The waiting lapis must leave mainStash and land somewhere in the page store, all 6
            // of it, without disturbing the redstone.
            final boolean back = loadout.activeTab == 0
                    && plist.getStackInSlot(base + 5).getCount() == 3
                    && loadout.mainStash.getStackInSlot(2).isEmpty()
                    && count(plist, Items.LAPIS_LAZULI) == 6;

            // 5. Each tab has its own main slots again.
            TabService.switchTo(player, 2);
            // Index 14 shows tab 2's page main slot 5. On tab 0 it must show a stick from the
            // filled inventory.
            final boolean tabTwo = inv.items.get(14).is(Items.REDSTONE);
            TabService.switchTo(player, 0);
            final boolean tabZero = inv.items.get(14).is(Items.STICK);
            SelfTest.check("...and turning it back on meanwhile keeps what was still waiting",
                    back && tabTwo && tabZero && itemsNear(player) == onGround,
                    "onDefaultTab=" + (loadout.activeTab == 0)
                            + " stashEmptiedIntoAPage=" + back
                            + " tab2HasItsMainSlots=" + tabTwo
                            + " defaultTabHasItsOwn=" + tabZero
                            + " newItemsOnTheGround=" + (itemsNear(player) - onGround));
        } finally {
            // Restores the player's own instabuild value even if a step above throws.
            player.getAbilities().instabuild = creative;
        }
        // The big backpack is taken off only after a normal finish; an exception skips this line.
        loadout.backpacks.setStackInSlot(0, ItemStack.EMPTY);
    }

    private static void extraOnly(final ServerPlayer player, final Inventory inv,
            final PlayerLoadout loadout) {
        clear(inv, loadout);
        loadout.backpacks.setStackInSlot(0, new ItemStack(ModItems.BACKPACKS[4].get()));
        TabRules.apply(player, loadout, false, false, false);

        // Before the rule changes, switching tabs swaps the main slots too.
        inv.items.set(9, new ItemStack(Items.GOLD_INGOT, 7));
        TabService.switchTo(player, 1);
        final boolean swapped = inv.items.get(9).isEmpty();
        TabService.switchTo(player, 0);     // gold comes back into its own slot

        // Items stored in a page's main slots move into that page's extra area when the rule changes.
        final BigStackHandler pack = loadout.pageStore();
        final int base = PlayerLoadout.pageBase(2);
        // Nine iron go into page 2 main slot 3, which must move into that page's extra area once
        // extraOnly is on.
        pack.setStackInSlot(base + 3, new ItemStack(Items.IRON_INGOT, 9));

        TabRules.apply(player, loadout, false, true, false);
        final BigStackHandler after = loadout.pageStore();
        int settled = 0;
        // Sums iron over the extra area base + 27 to base + 71; all 9 must be there, however they
        // were split.
        for (int i = base + 27; i < base + 72; i++) {
            if (after.getStackInSlot(i).is(Items.IRON_INGOT)) {
                settled += after.getStackInSlot(i).getCount();
            }
        }
        final boolean evacuated = after.getStackInSlot(base + 3).isEmpty() && settled == 9;

        // The extra area becomes paged on its own; the main slots stay wherever they were.
        TabService.switchTo(player, 1);
        // With main slots no longer swapped, slot 9 on tab 1 still shows tab 0's seven gold.
        final ItemStack main = inv.items.get(9);     // still tab 0's, not tab 1's blank one
        final TabStorage storage = new TabStorage(player, loadout);
        // Storage slot 28 lies in the extra area, so redstone written on tab 1 must not be visible
        // from tab 0.
        storage.setItem(28, new ItemStack(Items.REDSTONE, 4));
        TabService.switchTo(player, 0);
        final boolean paged = storage.getItem(28).isEmpty();
        SelfTest.check("with swapMainInventory off tabs only page the extra area",
                swapped && main.is(Items.GOLD_INGOT) && main.getCount() == 7
                        && paged && evacuated,
                "swappedBefore=" + swapped + " mainStays=" + main + " extraPaged=" + paged
                        + " oldMainSlotsSettled=" + evacuated);

        // Puts the rules back to both flags off and removes the backpack for the scenarios after
        // this one.
        TabRules.apply(player, loadout, false, false, false);
        loadout.backpacks.setStackInSlot(0, ItemStack.EMPTY);
    }

    /** A corpse only gets ordinary-sized stacks, so oversized ones are split without loss. */
    private static void corpseSplit() {
        final net.minecraft.core.NonNullList<ItemStack> slots =
                net.minecraft.core.NonNullList.withSize(2, ItemStack.EMPTY);
        slots.set(0, new ItemStack(Items.COBBLESTONE, 300));
        slots.set(1, new ItemStack(Items.ENDER_PEARL, 40));     // 16 per slot

        final java.util.List<ItemStack> surplus = new java.util.ArrayList<>();
        // split edits the two slots in place and appends the overflow pieces to surplus.
        dev.galvimex.betterinventory.compat.CorpseCompat.split(slots, surplus);

        int cobblestone = slots.get(0).getCount();
        int pearls = slots.get(1).getCount();
        int largest = Math.max(cobblestone, 0);
        // Totals re-add every surplus piece, so loss or duplication in the split shows up. For
        // example, 300 cobblestone may become 64 in the slot plus pieces of 64, 64, 64 and 44.
        for (final ItemStack stack : surplus) {
            if (stack.is(Items.COBBLESTONE)) {
                cobblestone += stack.getCount();
                largest = Math.max(largest, stack.getCount());
            } else {
                pearls += stack.getCount();
            }
        }
        // The check expects 64 as the largest cobblestone piece and 16 pearls left in the pearl
        // slot, so 24 pearls must be in surplus.
        SelfTest.check("a corpse gets ordinary-sized stacks, with nothing lost in the split",
                cobblestone == 300 && pearls == 40
                        && largest == 64 && slots.get(1).getCount() == 16,
                "cobblestone=" + cobblestone + " pearls=" + pearls
                        + " largestStack=" + largest
                        + " pearlSlot=" + slots.get(1).getCount()
                        + " pieces=" + (surplus.size() + 2));
    }

    /** Without a backpack, what is held leaves as one item and unpacks on the way home. */
    private static void heldBundle(final ServerPlayer player, final PlayerLoadout loadout) {
        loadout.backpacks.setStackInSlot(0, ItemStack.EMPTY);
        // With packFree on and no backpack, held pages and held upgrades are the only store for
        // kept items.
        TabRules.apply(player, loadout, true, false, false);
        loadout.heldPages.setStackInSlot(40, new ItemStack(Items.COBBLESTONE, 300));   // more than an ordinary stack
        loadout.heldUpgrades.setStackInSlot(0, new ItemStack(
                ModItems.UPGRADES.get(UpgradeItem.Kind.MAGNET).get(0).get()));

        // packHeld may return null; the check needs a stack back and both held slots emptied.
        final ItemStack bundle = LoadoutReturnService.packHeld(player, loadout);
        final boolean packed = bundle != null
                && loadout.heldPages.getStackInSlot(40).isEmpty()
                && loadout.heldUpgrades.getStackInSlot(0).isEmpty();

        // Death drops it as one stack.
        final net.minecraft.core.NonNullList<ItemStack> corpse =
                net.minecraft.core.NonNullList.create();
        // A null result is not added, so the corpse stays empty; the check still fails through
        // packed.
        if (bundle != null) { corpse.add(bundle); }
        // routeHome must take the bundle out of the corpse list and put the 300 cobblestone and
        // the magnet upgrade back in place.
        LoadoutReturnService.routeHome(player, corpse);

        SelfTest.check("what is kept without a backpack leaves as one item and unpacks on the way home",
                packed && corpse.isEmpty()
                        && loadout.heldPages.getStackInSlot(40).getCount() == 300
                        && !loadout.heldUpgrades.getStackInSlot(0).isEmpty(),
                "packed=" + packed + " leftInCorpse=" + corpse.size()
                        + " page=" + loadout.heldPages.getStackInSlot(40)
                        + " upgrade=" + loadout.heldUpgrades.getStackInSlot(0));
        // Resets both rules to off so later scenarios and run's restore start from a known state.
        TabRules.apply(player, loadout, false, false, false);
    }
}
