/*
 * Runs an in-game check of Quark's sort and transfer handlers whenever Quark is loaded, looking
 * them up by reflection and reporting each result through SelfTest.check. run snapshots the block
 * three above the player, the stack upgrade in personal slot 0 and the open menu, then builds a
 * chest and a player inventory with known stacks, sorts them and compares counts. Its finally
 * block puts those three back even when a check throws. scene and sceneEnd share scenePos and
 * sceneBlock, so sceneEnd undoes only what the latest scene placed, and calling sceneEnd without a
 * scene does nothing.
 */
package dev.galvimex.betterinventory.logic;

import dev.galvimex.betterinventory.BetterInventoryConfig;
import dev.galvimex.betterinventory.inv.PlayerLoadout;
import dev.galvimex.betterinventory.menu.BetterInventoryMenu;
import dev.galvimex.betterinventory.registry.ModAttachments;
import dev.galvimex.betterinventory.registry.ModItems;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.ModList;

/**
 * When Quark is installed, checks its sort and transfer handlers against a
 * chest, the player's inventory and this mod's own menu. Quark is reached
 * only by reflection, and the test is skipped when it is not loaded.
 */
final class SelfTestQuark {
    /**
     * Only static entry points, so no instance is ever made.
     */
    private SelfTestQuark() {}

    private static final String SORTING = "org.violetmoon.quark.base.handler.SortingHandler";
    private static final String TRANSFER = "org.violetmoon.quark.base.handler.InventoryTransferHandler";

    static void run(ServerPlayer player) {
        if (!ModList.get().isLoaded("quark")) return;

        Method sort;
        Method accepts;
        try {
            Class<?> sorting = Class.forName(SORTING);
            try {
                // Tries sortContainer first and falls back to sortInventory when it is absent;
                // both take a Player and a boolean, so later calls need not know which one was
                // found.
                sort = sorting.getMethod("sortContainer", Player.class, boolean.class);
            } catch (NoSuchMethodException older) {
                sort = sorting.getMethod("sortInventory", Player.class, boolean.class);
            }
            accepts = Class.forName(TRANSFER).getMethod("accepts", AbstractContainerMenu.class, Player.class);
        } catch (ReflectiveOperationException e) {
            // One failing check stands in for the whole test, and returning here means the world
            // has not yet been touched.
            SelfTest.check("quark: its sort and transfer handlers are where this mod's patch expects them", false, e.toString());
            return;
        }

        ServerLevel level = player.serverLevel();
        PlayerLoadout loadout = player.getData(ModAttachments.LOADOUT);
        Inventory inv = player.getInventory();
        // Three blocks above the player, so the chest is placed away from the player's own
        // position.
        BlockPos pos = player.blockPosition().above(3);
        BlockState savedBlock = level.getBlockState(pos);
        // Copied so that fitting a different upgrade below cannot change the stack that the
        // finally block restores.
        ItemStack savedUpgrade = loadout.personal.getStackInSlot(0).copy();
        AbstractContainerMenu savedMenu = player.containerMenu;
        try {
            // A chest with items that ought to merge together, and one that
            // ought to be left alone.
            level.setBlock(pos, Blocks.CHEST.defaultBlockState(), 3);
            if (!(level.getBlockEntity(pos) instanceof ChestBlockEntity chest)) {
                SelfTest.check("quark: a chest to sort", false, "no chest at " + pos);
                return;
            }
            chest.setItem(0, new ItemStack(Items.OAK_SLAB, 49));
            chest.setItem(3, new ItemStack(Items.OAK_SLAB, 50));
            chest.setItem(5, new ItemStack(Items.COBBLESTONE, 64));
            chest.setItem(8, new ItemStack(Items.COBBLESTONE, 64));
            chest.setItem(11, new ItemStack(Items.COBBLESTONE, 30));
            chest.setItem(14, new ItemStack(Items.ENDER_PEARL, 16));
            chest.setItem(20, new ItemStack(Items.ENDER_PEARL, 10));
            chest.setItem(26, new ItemStack(Items.IRON_SWORD));
            // Set directly rather than opened, so the sort handler finds the chest as the player's
            // open menu without any packet to a client; the finally block puts the old menu back.
            player.containerMenu = ChestMenu.threeRows(1, inv, chest);

            // Sorting it must lose nothing and merge what fits.
            List<ItemStack> before = contents(chest, 0, chest.getContainerSize());
            // Invoked with a null receiver, which only works because the handler method is static;
            // false is passed while the chest is open and true for the player's own inventory.
            sort.invoke(null, player, false);
            SelfTest.check("quark: sorting a chest keeps every item",
                    SortService.sameItems(before, contents(chest, 0, chest.getContainerSize())),
                    "chest=" + describe(chest, 0, chest.getContainerSize()));
            // 49 + 50 slabs become 64 then 35; each item keeps its own stack size.
            SelfTest.check("...and merges no further than the chest holds: 49 + 50 slabs are 64 + 35, cobblestone stays in 64s, ender pearls in 16s",
                    stacks(chest, Items.OAK_SLAB).equals("64,35")
                            && stacks(chest, Items.COBBLESTONE).equals("64,64,30")
                            && stacks(chest, Items.ENDER_PEARL).equals("16,10"),
                    "slabs=" + stacks(chest, Items.OAK_SLAB) + " cobblestone=" + stacks(chest, Items.COBBLESTONE)
                            + " pearls=" + stacks(chest, Items.ENDER_PEARL));

            // The player's inventory, with a stack upgrade fitted so its
            // slots hold more than a normal stack.
            loadout.personal.setStackInSlot(0, new ItemStack(ModItems.STACK_UPGRADES[1].get()));
            // The count one slot holds with the tier-1 upgrade fitted, used by every expected
            // count below.
            int holds = BetterInventoryConfig.tierValue(1);
            // Empties the whole item list, hotbar included, so no earlier stacks take part in the
            // merge.
            for (int i = 0; i < inv.items.size(); i++) inv.items.set(i, ItemStack.EMPTY);
            // Two stacks of cobblestone, each 28 short of the tier.
            inv.items.set(9, new ItemStack(Items.COBBLESTONE, holds - 28));
            // Together these hold 2 × holds − 56 items, so a correct merge leaves holds and holds
            // − 56; with holds = 128 that is 100 + 100 = 200, split into 128 and 72.
            inv.items.set(14, new ItemStack(Items.COBBLESTONE, holds - 28));
            inv.items.set(20, new ItemStack(Items.DIRT, 50));
            before = contents(inv, 0, inv.getContainerSize());
            // Re-snapshots after the chest test, because before still holds the chest's contents.
            sort.invoke(null, player, true);
            SelfTest.check("quark: sorting the player's inventory keeps every item",
                    SortService.sameItems(before, contents(inv, 0, inv.getContainerSize())),
                    "main=" + describe(inv, 9, 36));
            // Sorted, they are one full stack of the tier and the rest.
            SelfTest.check("...and merges as far as the stack upgrade allows",
                    stacks(inv, Items.COBBLESTONE).equals(holds + "," + (holds - 56))
                            && stacks(inv, Items.DIRT).equals("50"),
                    "holds=" + holds + " cobblestone=" + stacks(inv, Items.COBBLESTONE)
                            + " dirt=" + stacks(inv, Items.DIRT));

            // A stack larger than its slot allows must come out of the sort whole.
            inv.items.set(27, new ItemStack(Items.STONE, holds + 172));
            before = contents(inv, 0, inv.getContainerSize());
            // Stone goes in as holds + 172, more than one slot takes, and must come out as that
            // single count and not be split or cut.
            sort.invoke(null, player, true);
            SelfTest.check("quark: sorting an inventory with a stack larger than its slot allows keeps every item, and that stack whole",
                    SortService.sameItems(before, contents(inv, 0, inv.getContainerSize()))
                            && stacks(inv, Items.STONE).equals(String.valueOf(holds + 172)),
                    "main=" + describe(inv, 9, 36));

            // Quark's buttons should be accepted on a chest but not on this
            // mod's own menu, where its sort must change nothing.
            boolean chestAccepted = (Boolean) accepts.invoke(null, player.containerMenu, player);
            AbstractContainerMenu ours = new BetterInventoryMenu(2, inv);
            player.containerMenu = ours;
            before = contents(inv, 0, inv.getContainerSize());
            sort.invoke(null, player, false);
            sort.invoke(null, player, true);
            // Cobblestone must still read holds then holds − 56 from the earlier sort, so any
            // change by either sort call shows up.
            boolean untouched = SortService.sameItems(before, contents(inv, 0, inv.getContainerSize()))
                    && stacks(inv, Items.COBBLESTONE).equals(holds + "," + (holds - 56));
            boolean oursAccepted = (Boolean) accepts.invoke(null, ours, player);
            SelfTest.check("quark: its buttons belong on a chest but not on this mod's screens, where its sort does nothing",
                    ours instanceof BetterInventoryMenu && chestAccepted && !oursAccepted && untouched,
                    "menu=" + ours.getClass().getSimpleName() + " chestAccepted=" + chestAccepted
                            + " oursAccepted=" + oursAccepted + " untouched=" + untouched);
        } catch (ReflectiveOperationException e) {
            // An exception thrown inside Quark arrives wrapped in InvocationTargetException, a
            // ReflectiveOperationException, so it is reported here while the finally block still
            // restores state.
            SelfTest.check("quark: its sort ran", false, e.toString());
        } finally {
            player.containerMenu = savedMenu;
            // Empty the chest first so replacing the block drops nothing.
            if (level.getBlockEntity(pos) instanceof Container placed) placed.clearContent();
            level.setBlock(pos, savedBlock, 3);
            loadout.personal.setStackInSlot(0, savedUpgrade);
        }
    }

    /**
     * Places a chest of stacks that can merge above the player and opens it,
     * so Quark's buttons can be looked at by hand.
     */
    static int scene(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        // The original block is captured only on the first scene call, so calling scene again does
        // not record the chest itself as the block to restore.
        if (scenePos == null) {
            scenePos = player.blockPosition().above(3);
            sceneBlock = level.getBlockState(scenePos);
        }
        level.setBlock(scenePos, Blocks.CHEST.defaultBlockState(), 3);
        // Returns 0 as the failure result if no chest block entity appeared; otherwise 1 after the
        // menu opens.
        if (!(level.getBlockEntity(scenePos) instanceof ChestBlockEntity chest)) return 0;
        // Clears anything left from an earlier scene so only the four stacks below appear.
        chest.clearContent();
        chest.setItem(0, new ItemStack(Items.OAK_SLAB, 49));
        chest.setItem(4, new ItemStack(Items.OAK_SLAB, 50));
        chest.setItem(9, new ItemStack(Items.COBBLESTONE, 64));
        chest.setItem(13, new ItemStack(Items.COBBLESTONE, 64));
        player.openMenu(chest);
        return 1;
    }

    static int sceneEnd(ServerPlayer player) {
        if (scenePos != null) {
            ServerLevel level = player.serverLevel();
            // Closes the screen before the chest is taken away, so the player is not left viewing
            // a removed container.
            player.closeContainer();
            if (level.getBlockEntity(scenePos) instanceof Container placed) placed.clearContent();
            level.setBlock(scenePos, sceneBlock, 3);
            // Reset so the next scene captures a fresh position and block.
            scenePos = null;
        }
        return 1;
    }

    private static BlockPos scenePos;
    private static BlockState sceneBlock;

    /**
     * Copies each stack so later sorting cannot change the snapshot; to is exclusive.
     */
    private static List<ItemStack> contents(Container c, int from, int to) {
        List<ItemStack> out = new ArrayList<>();
        for (int i = from; i < to; i++) out.add(c.getItem(i).copy());
        return out;
    }

    /**
     * Counts of every stack of one item in slot order, comma-separated, such as "64,35"; empty
     * when the item is absent, which then fails any expected string.
     */
    private static String stacks(Container c, Item item) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < c.getContainerSize(); i++) {
            ItemStack stack = c.getItem(i);
            if (stack.is(item)) out.append(out.length() == 0 ? "" : ",").append(stack.getCount());
        }
        return out.toString();
    }

    /**
     * Lists non-empty slots as "slot:count item" separated by spaces, for failure messages only.
     */
    private static String describe(Container c, int from, int to) {
        StringBuilder out = new StringBuilder();
        for (int i = from; i < to; i++) {
            ItemStack stack = c.getItem(i);
            if (!stack.isEmpty()) {
                out.append(out.length() == 0 ? "" : " ").append(i).append(':').append(stack.getCount()).append(' ').append(stack.getItem());
            }
        }
        return out.toString();
    }
}
