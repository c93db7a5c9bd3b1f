/*
 * Runs in-game checks of the trash key through TrashService.act on this mod's menu, the backpack
 * screen and Minecraft's inventory menu, and checks that hiding a worn backpack is sent out by
 * WornPackService.tick and survives an NBT round trip. run calls the cases in a fixed order, and
 * each one empties the player's items and trash before building its own stacks. All of them share
 * the caller's Inventory and PlayerLoadout. After every case, even a failing one, the finally
 * block puts back the Trash Upgrade in personal slot 2, the default tab settings, the gear rules
 * mask and the carried stack, and it leaves the trash and main items empty.
 */
package dev.galvimex.betterinventory.logic;

import dev.galvimex.betterinventory.data.TabSettings;
import dev.galvimex.betterinventory.inv.BetterInventorySettings;
import dev.galvimex.betterinventory.inv.PlayerLoadout;
import dev.galvimex.betterinventory.menu.BackpackMenu;
import dev.galvimex.betterinventory.menu.BetterInventoryMenu;
import dev.galvimex.betterinventory.registry.ModItems;

import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Checks the trash key on this mod's inventory, on the backpack's screen and
 * on Minecraft's own inventory, with and without a Trash Upgrade, and that
 * hiding a worn backpack is sent out and saved with the player.
 *
 * The Trash Upgrade and the server's rules are put back even if a case fails.
 */
final class SelfTestTrash {
    /**
     * Only static helpers, so no instance is ever made.
     */
    private SelfTestTrash() {}

    static void run(ServerPlayer player, Inventory inv, PlayerLoadout loadout) {
        // The upgrade and carried stacks are copied so that the cases below, which overwrite them,
        // cannot change what is restored.
        ItemStack upgrade = loadout.personal.getStackInSlot(2).copy();
        ItemStack carried = player.containerMenu.getCarried().copy();
        TabSettings settings = loadout.defaultTab;
        // The gear rules mask as it stood before the test, because shut changes it.
        int rules = GearRules.mask();
        try {
            shut(player, inv, loadout);
            ownMenu(player, inv, loadout);
            backpackMenu(player, inv, loadout);
            vanillaMenu(player, inv, loadout);
            backpackSwitch(player, loadout);
        } finally {
            // The mask is restored first, so the server's rules are back even if a later restore
            // step throws.
            GearRules.accept(rules);
            loadout.personal.setStackInSlot(2, upgrade);
            loadout.trash.clearContent();
            loadout.defaultTab = settings;
            player.containerMenu.setCarried(carried);
            // Clears the inventory menu's pointer too, because vanillaMenu carries a stack there.
            player.inventoryMenu.setCarried(ItemStack.EMPTY);
            clear(inv);
        }
    }

    private static void clear(Inventory inv) {
        // Empties the hotbar and main grid only; armor is not touched.
        for (int i = 0; i < inv.items.size(); i++) inv.items.set(i, ItemStack.EMPTY);
    }

    private static void shut(ServerPlayer player, Inventory inv, PlayerLoadout loadout) {
        clear(inv);
        loadout.trash.clearContent();
        // With personal slot 2 empty, no Trash Upgrade is fitted.
        loadout.personal.setStackInSlot(2, ItemStack.EMPTY);
        BetterInventoryMenu menu = new BetterInventoryMenu(0, inv);

        inv.items.set(9, new ItemStack(Items.DIRT, 8));
        TrashService.act(player, loadout, menu, 9);
        SelfTest.check("the trash key does nothing without a Trash Upgrade",
                inv.items.get(9).getCount() == 8 && loadout.trash.isEmpty(),
                "main=" + inv.items.get(9) + " trash=" + loadout.trash.getItem(0));

        // With the upgrade switched off on the server, the key needs none.
        int all = GearRules.mask();
        GearRules.accept(all & ~0x400);
        TrashService.act(player, loadout, menu, 9);
        SelfTest.check("...and works without one while the server has the upgrade off",
                inv.items.get(9).isEmpty() && loadout.trash.getItem(0).is(Items.DIRT),
                "main=" + inv.items.get(9) + " trash=" + loadout.trash.getItem(0));
        GearRules.accept(all);
        // Emptied so ownMenu starts with a clean trash slot.
        loadout.trash.clearContent();
    }

    private static void ownMenu(ServerPlayer player, Inventory inv, PlayerLoadout loadout) {
        clear(inv);
        loadout.personal.setStackInSlot(2, new ItemStack(ModItems.TRASH_UPGRADE.get()));
        loadout.defaultTab = TabSettings.DEFAULT;
        // The gear page is shut, so these first cases act on the normal page.
        loadout.gearOpen = false;
        BetterInventoryMenu menu = new BetterInventoryMenu(0, inv);

        inv.items.set(9, new ItemStack(Items.DIRT, 8));
        inv.items.set(10, new ItemStack(Items.SAND, 3));
        inv.items.set(0, new ItemStack(Items.GRAVEL, 5));
        TrashService.act(player, loadout, menu, 9);
        // Checked before the second call because the sand trashed next replaces the dirt in trash
        // slot 0.
        boolean first = inv.items.get(9).isEmpty()
                && loadout.trash.getItem(0).is(Items.DIRT) && loadout.trash.getItem(0).getCount() == 8;

        // A second one goes over the first.
        TrashService.act(player, loadout, menu, 10);
        SelfTest.check("the trash key sends the stack to the trash slot, in place of the one before",
                first && inv.items.get(10).isEmpty()
                        && loadout.trash.getItem(0).is(Items.SAND) && menu.trashLoaded(),
                "first=" + first + " trash=" + loadout.trash.getItem(0));

        // And from the hotbar.
        TrashService.act(player, loadout, menu, 0);
        SelfTest.check("...from the hotbar too",
                inv.items.get(0).isEmpty() && loadout.trash.getItem(0).is(Items.GRAVEL),
                "hotbar=" + inv.items.get(0) + " trash=" + loadout.trash.getItem(0));

        // It can be taken back out of the slot onto the pointer.
        menu.clicked(BetterInventoryMenu.SLOT_TRASH, 0, ClickType.PICKUP, player);
        SelfTest.check("the last one can be taken back out of the slot",
                menu.getCarried().is(Items.GRAVEL) && menu.getCarried().getCount() == 5 && loadout.trash.isEmpty(),
                "carried=" + menu.getCarried() + " trash=" + loadout.trash.getItem(0));
        // What the pointer is carrying goes the same way.
        TrashService.act(player, loadout, menu, -1);
        SelfTest.check("what the pointer carries goes the same way",
                menu.getCarried().isEmpty() && loadout.trash.getItem(0).is(Items.GRAVEL),
                "carried=" + menu.getCarried() + " trash=" + loadout.trash.getItem(0));

        // A locked slot keeps what is in it.
        inv.items.set(9, new ItemStack(Items.DIRT, 8));
        BetterInventorySettings.setLockAt(player, 0, 0, Optional.of(BuiltInRegistries.ITEM.getKey(Items.DIRT)));
        TrashService.act(player, loadout, menu, 9);
        // Read before the lock is cleared, and the lock is cleared before the check is reported,
        // so a failure leaves no lock behind; the trash must still hold the gravel from the step
        // before.
        boolean locked = inv.items.get(9).getCount() == 8
                && loadout.trash.getItem(0).is(Items.GRAVEL);
        BetterInventorySettings.setLockAt(player, 0, 0, Optional.empty());
        SelfTest.check("the trash key leaves a locked slot alone", locked,
                "main=" + inv.items.get(9) + " trash=" + loadout.trash.getItem(0));

        // The gear page's slots are left alone too.
        loadout.gearOpen = true;
        // Tools slot 0 is emptied, so the worn belt is the only gear the key could take.
        loadout.tools.setStackInSlot(0, ItemStack.EMPTY);
        ItemStack belt = new ItemStack(ModItems.TOOL_BELTS[0].get());
        loadout.toolBelt.setStackInSlot(0, belt);
        // The belt must stay worn and the trash must still hold the gravel, which shows that
        // nothing moved.
        TrashService.act(player, loadout, menu, 99);
        SelfTest.check("...and the gear page's slots",
                !loadout.toolBelt.worn().isEmpty() && loadout.trash.getItem(0).is(Items.GRAVEL),
                "belt=" + loadout.toolBelt.worn() + " trash=" + loadout.trash.getItem(0));
        loadout.toolBelt.setStackInSlot(0, ItemStack.EMPTY);
        loadout.gearOpen = false;

        // A stack past 99 goes to the trash whole.
        loadout.personal.setStackInSlot(0, new ItemStack(ModItems.STACK_UPGRADES[4].get()));
        inv.items.set(11, new ItemStack(Items.COBBLESTONE, 300));
        TrashService.act(player, loadout, menu, 11);
        SelfTest.check("a stack past 99 goes whole",
                inv.items.get(11).isEmpty()
                        && loadout.trash.getItem(0).getCount() == 300,
                "main=" + inv.items.get(11) + " trash=" + loadout.trash.getItem(0));
        loadout.personal.setStackInSlot(0, ItemStack.EMPTY);

        // And closing the window is what deletes it.
        menu.removed(player);
        SelfTest.check("closing the screen is what deletes it",
                loadout.trash.isEmpty(), "trash=" + loadout.trash.getItem(0));
        clear(inv);
    }

    private static void backpackMenu(ServerPlayer player, Inventory inv, PlayerLoadout loadout) {
        clear(inv);
        inv.items.set(1, new ItemStack(ModItems.BACKPACKS[0].get()));
        // Selecting hotbar slot 1 puts the backpack in the main hand, which HandAccess then reads.
        inv.selected = 1;
        inv.items.set(9, new ItemStack(Items.DIRT, 8));
        BackpackMenu menu = new BackpackMenu(0, inv, new BackpackMenu.HandAccess(player, InteractionHand.MAIN_HAND));
        menu.storageHandler.setStackInSlot(27, new ItemStack(Items.SAND, 3));

        // A page takes its own stacks.
        TrashService.act(player, loadout, menu, 0);
        // The test expects menu slot 0 to reach storage slot 27, so this only passes if the page
        // shown maps onto that slot.
        boolean page = menu.storageHandler.getStackInSlot(27).isEmpty()
                && loadout.trash.getItem(0).is(Items.SAND);
        TrashService.act(player, loadout, menu, 45);
        SelfTest.check("on the backpack's screen the key takes from its page and from the inventory",
                page && inv.items.get(9).isEmpty()
                        && loadout.trash.getItem(0).is(Items.DIRT),
                "page=" + page + " main=" + inv.items.get(9)
                        + " trash=" + loadout.trash.getItem(0));

        // But never the backpack in hand.
        TrashService.act(player, loadout, menu, 73);
        // The trash must still hold the dirt from the step before, which shows the key left the
        // backpack in place.
        SelfTest.check("...but never the backpack in hand",
                inv.items.get(1).is(ModItems.BACKPACKS[0].get()) && loadout.trash.getItem(0).is(Items.DIRT),
                "hand=" + inv.items.get(1) + " trash=" + loadout.trash.getItem(0));

        loadout.trash.clearContent();
        // Put back to slot 0 so later cases do not run with the backpack slot selected.
        inv.selected = 0;
        clear(inv);
    }

    private static void vanillaMenu(ServerPlayer player, Inventory inv, PlayerLoadout loadout) {
        clear(inv);
        // The player's own inventory menu; in it slots 9 to 35 are the main grid, 36 to 44 the
        // hotbar and 5 to 8 the armor.
        AbstractContainerMenu menu = player.inventoryMenu;
        inv.items.set(9, new ItemStack(Items.DIRT, 8));
        inv.items.set(10, new ItemStack(Items.SAND, 3));
        inv.items.set(0, new ItemStack(Items.GRAVEL, 5));

        TrashService.act(player, loadout, menu, 9);
        boolean main = inv.items.get(9).isEmpty()
                && loadout.trash.getItem(0).is(Items.DIRT);

        // Menu slot 36 is the first hotbar slot.
        TrashService.act(player, loadout, menu, 36);
        boolean hotbar = inv.items.get(0).isEmpty() && loadout.trash.getItem(0).is(Items.GRAVEL);

        // But not the armor.
        inv.armor.set(3, new ItemStack(Items.IRON_HELMET));
        TrashService.act(player, loadout, menu, 5);
        boolean armor = inv.armor.get(3).is(Items.IRON_HELMET)
                && loadout.trash.getItem(0).is(Items.GRAVEL);
        inv.armor.set(3, ItemStack.EMPTY);
        SelfTest.check("on Minecraft's own inventory the key works on the main grid and the hotbar, and not on the armor",
                main && hotbar && armor, "main=" + main + " hotbar=" + hotbar + " armor=" + armor);

        // Locked here too.
        BetterInventorySettings.setLockAt(player, 0, 1, Optional.of(BuiltInRegistries.ITEM.getKey(Items.SAND)));
        TrashService.act(player, loadout, menu, 10);
        // Read before the lock is removed; the sand must still be there.
        boolean locked = inv.items.get(10).is(Items.SAND);
        BetterInventorySettings.setLockAt(player, 0, 1, Optional.empty());
        SelfTest.check("...a slot locked on the mod's screen is left alone there too", locked,
                "main=" + inv.items.get(10));

        // -2 puts what is in the trash back onto the pointer.
        TrashService.act(player, loadout, menu, -2);
        SelfTest.check("...and what is in the trash comes back onto the pointer",
                menu.getCarried().is(Items.GRAVEL) && menu.getCarried().getCount() == 5 && loadout.trash.isEmpty(),
                "carried=" + menu.getCarried() + " trash=" + loadout.trash.getItem(0));
        // Emptied here so the gravel does not stay on the inventory menu's pointer.
        menu.setCarried(ItemStack.EMPTY);
        clear(inv);
    }

    private static void backpackSwitch(ServerPlayer player, PlayerLoadout loadout) {
        // The hidden flag and the worn pack are saved here and put back at the end, and a final
        // tick brings the shown value back in line with them.
        boolean hidden = loadout.backpackHidden;
        ItemStack pack = loadout.backpacks.getStackInSlot(0);
        loadout.backpacks.setStackInSlot(0, new ItemStack(ModItems.BACKPACKS[2].get()));
        loadout.backpackHidden = false;
        WornPackService.tick(player, loadout);
        // After a tick with the pack shown, the value sent out must be the worn backpack item
        // itself.
        boolean shown = loadout.wornPackShown == ModItems.BACKPACKS[2].get();

        loadout.backpackHidden = true;
        WornPackService.tick(player, loadout);
        // Once hidden, the tick must send out air instead of the pack.
        boolean told = loadout.wornPackShown == Items.AIR;

        // The hidden flag is saved with the player.
        PlayerLoadout read = new PlayerLoadout();
        // Serializes the live loadout and reads it into a fresh one, so the flag is checked the
        // way it would be stored with the player.
        read.deserializeNBT(player.registryAccess(), loadout.serializeNBT(player.registryAccess()));
        SelfTest.check("hiding the backpack is told to everyone in range and saved with the player",
                shown && told && read.backpackHidden,
                "shown=" + shown + " told=" + told + " saved=" + read.backpackHidden);

        loadout.backpackHidden = hidden;
        loadout.backpacks.setStackInSlot(0, pack);
        WornPackService.tick(player, loadout);
    }
}
