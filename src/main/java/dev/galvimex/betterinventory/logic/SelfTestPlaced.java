/*
 * Runs server-side checks on a backpack placed as a block and reports each outcome through
 * SelfTest.check. run builds a four-block column above the player, calls the scenarios in a fixed
 * order that reuse one backpack position, and restores the saved blocks in finally, so a thrown
 * exception still leaves the column as it found it. place is the shared setup for every scenario:
 * it sets the block, then replaces its stored backpack item with one whose first page holds the
 * given stacks. scene and sceneCount are public: the first builds a visible hopper and comparator
 * rig, and the second reports where its gold and items have gone.
 */
package dev.galvimex.betterinventory.logic;

import dev.galvimex.betterinventory.BetterInventoryConfig;
import dev.galvimex.betterinventory.block.BackpackBlock;
import dev.galvimex.betterinventory.block.BackpackBlockEntity;
import dev.galvimex.betterinventory.data.StoredItems;
import dev.galvimex.betterinventory.inv.PlayerLoadout;
import dev.galvimex.betterinventory.item.BackpackItem;
import dev.galvimex.betterinventory.registry.ModBlocks;
import dev.galvimex.betterinventory.registry.ModComponents;
import dev.galvimex.betterinventory.registry.ModItems;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ComparatorBlock;
import net.minecraft.world.level.block.HopperBlock;
import net.minecraft.world.level.block.RedstoneLampBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * Self-test scenarios for a backpack placed as a block: what it offers to
 * pipes, how hoppers move items through it, what a comparator reads, the
 * config switch that shuts it to pipes, and what a client is told about it.
 */
public final class SelfTestPlaced {
    /**
     * Holds only static scenarios, so it is never instantiated.
     */
    private SelfTestPlaced() {}

    /** How many blocks the scenarios use, from the chest up. */
    private static final int HEIGHT = 4;

    static void run(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        // The column starts 24 blocks above the player: chest at base, lower hopper one above,
        // backpack two above, upper hopper three above, so the hoppers sit under and over the
        // pack.
        BlockPos base = player.blockPosition().above(24);
        BlockPos chest = base;
        BlockPos lower = base.above();
        BlockPos pack = base.above(2);
        BlockPos upper = base.above(3);
        BlockState[] saved = new BlockState[HEIGHT];
        // All four states are saved before anything is placed; the finally block writes them back
        // with flag 3, which updates neighbours and notifies clients.
        for (int i = 0; i < HEIGHT; i++) saved[i] = level.getBlockState(base.above(i));
        try {
            handler(level, pack);
            hoppers(level, chest, lower, pack, upper);
            comparator(level, pack);
            switchedOff(level, pack);
            clientsLearnTheLevel(player, level, pack);
        } catch (RuntimeException e) {
            // A runtime failure becomes one failed check instead of reaching the caller, and the
            // scenarios after the failing one are skipped.
            SelfTest.check("the placed backpack's scenarios ran", false, e.toString());
        } finally {
            for (int i = 0; i < HEIGHT; i++) {
                // Containers are emptied before their saved state is put back, so no test items
                // survive the restore.
                if (level.getBlockEntity(base.above(i)) instanceof Container c) c.clearContent();
                level.setBlock(base.above(i), saved[i], 3);
            }
        }
    }

    /**
     * Places a backpack of the given tier and puts the given stacks into the
     * first page's slots, starting at slot 27.
     */
    private static BackpackBlockEntity place(ServerLevel level, BlockPos pos, int tier, ItemStack... page1) {
        level.setBlock(pos, ModBlocks.BACKPACK.get().defaultBlockState()
                .setValue(BackpackBlock.TIER, tier), 3);
        // The cast assumes the backpack block always creates a BackpackBlockEntity.
        BackpackBlockEntity be = (BackpackBlockEntity) level.getBlockEntity(pos);
        // BACKPACKS is indexed from zero, so tier 3 picks BACKPACKS[2].
        ItemStack stored = new ItemStack(ModItems.BACKPACKS[tier - 1].get());
        NonNullList<ItemStack> contents = NonNullList.withSize(360, ItemStack.EMPTY);
        // Given stacks go in from index 27 of the 360-slot list, so three stacks land at 27, 28
        // and 29, which the handler shows as slots 0, 1 and 2.
        for (int i = 0; i < page1.length; i++) contents.set(27 + i, page1[i]);
        stored.set(ModComponents.BACKPACK_CONTENTS.get(), StoredItems.of(contents));
        // setStored replaces whatever stored item the block entity had before, including one left
        // there by an earlier scenario.
        be.setStored(stored);
        return be;
    }

    private static int total(IItemHandler h, Item item) {
        int n = 0;
        // Sums the counts of matching stacks over every handler slot, so only what the handler
        // exposes is counted.
        for (int i = 0; i < h.getSlots(); i++) if (h.getStackInSlot(i).is(item)) n += h.getStackInSlot(i).getCount();
        return n;
    }

    private static int total(Container c, Item item) {
        // Delegates to countItem, so the hopper checks can use the same name for a backpack
        // handler and for vanilla containers.
        return c.countItem(item);
    }

    private static void handler(ServerLevel level, BlockPos pos) {
        // ---- A placed backpack offers its pages to pipes. ----
        BackpackBlockEntity be = place(level, pos, 3, new ItemStack(Items.DIRT, 40));
        // The capability is asked for from the top face.
        IItemHandler h = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, Direction.UP);
        // A tier 3 pack is expected to show three pages of 45 slots, 3 × 45 = 135.
        SelfTest.check("a placed backpack offers its pages to pipes, 45 slots a page",
                h != null && h.getSlots() == 135,
                "handler=" + h + " slots=" + (h == null ? 0 : h.getSlots()));
        // Every later check needs the handler, so a missing one ends the scenario after its single
        // failure.
        if (h == null) return;
        // ---- What goes in is held to the item's ordinary stack. ----
        int page3 = 90;
        // Slot 90 is the first slot of the third 45-slot page. Ender pearls stack to 16, so of 40
        // offered, 16 go in and 24 come back.
        ItemStack rest = h.insertItem(page3, new ItemStack(Items.ENDER_PEARL, 40), false);
        SelfTest.check("what goes in is held to the item's ordinary stack",
                rest.getCount() == 24 && h.getStackInSlot(page3).getCount() == 16,
                "left=" + rest + " slot=" + h.getStackInSlot(page3));
        // ...and it lands in the pack's own contents, on the same page.
        ItemStack stored = be.stored();
        // The test expects handler slot 90 at pageBase(3) + 27 in the stored list, the same offset
        // of 27 that place uses on the first page.
        ItemStack atPageThree = stored.getOrDefault(ModComponents.BACKPACK_CONTENTS.get(), StoredItems.EMPTY)
                .unpack(360)
                .get(PlayerLoadout.pageBase(3) + 27);
        SelfTest.check("...and is in the pack's own contents, on that page", atPageThree.getCount() == 16,
                "atPageThree=" + atPageThree.getCount());
        // ---- A simulated extraction moves nothing. ----
        ItemStack simulated = h.extractItem(page3, 10, true);
        // A simulated extraction reports the 10 it would take while the slot still holds 16.
        boolean untouched = h.getStackInSlot(page3).getCount() == 16 && simulated.getCount() == 10;
        // Asking for 64 from a slot of 16 yields only 16 and empties it.
        ItemStack taken = h.extractItem(page3, 64, false);
        SelfTest.check("taking out takes it out, a simulation nothing",
                untouched && taken.getCount() == 16 && h.getStackInSlot(page3).isEmpty(),
                "simulated=" + untouched + " taken=" + taken);
        // ---- The lock holds for pipes too: a slot locked to one item ----
        // takes nothing else.
        int locked = PlayerLoadout.pageBase(1) + 27 + 5;
        // The lock is written into the stored item's settings at the stored index behind handler
        // slot 5 (first page, offset 27); the same handler, not fetched again, is expected to
        // enforce it.
        BackpackItem.setSettings(stored, BackpackItem.settings(stored).withLock(locked,
                Optional.of(BuiltInRegistries.ITEM.getKey(Items.SAND))));
        // Dirt must come back in full, 3 of 3, while sand is taken in full.
        ItemStack refused = h.insertItem(5, new ItemStack(Items.DIRT, 3), false);
        ItemStack accepted = h.insertItem(5, new ItemStack(Items.SAND, 3), false);
        SelfTest.check("a slot locked to an item takes nothing else from a pipe",
                refused.getCount() == 3 && accepted.isEmpty() && h.getStackInSlot(5).is(Items.SAND),
                "refused=" + refused + " accepted=" + accepted + " slot=" + h.getStackInSlot(5));

        // ---- A stack past its item's ordinary size is not topped up, ----
        // and comes out in ordinary stacks.
        NonNullList<ItemStack> large = stored.getOrDefault(ModComponents.BACKPACK_CONTENTS.get(), StoredItems.EMPTY)
                .unpack(360);
        // Index 28 is handler slot 1, and 300 cobblestone is far past the ordinary stack of 64.
        large.set(28, new ItemStack(Items.COBBLESTONE, 300));
        // The edited list is written back as a new contents value on the stored item.
        stored.set(ModComponents.BACKPACK_CONTENTS.get(), StoredItems.of(large));
        // All 5 cobblestone offered must come back; then taking 64 leaves 300 - 64 = 236.
        ItemStack topped = h.insertItem(1, new ItemStack(Items.COBBLESTONE, 5), false);
        ItemStack part = h.extractItem(1, 64, false);
        SelfTest.check("a stack past 99 from a player's upgrade is not topped up, and comes out in ordinary stacks",
                topped.getCount() == 5 && part.getCount() == 64 && h.getStackInSlot(1).getCount() == 236,
                "topped=" + topped + " part=" + part + " left=" + h.getStackInSlot(1));
        // ---- What a 1.x pack keeps in its old main slots is reachable by pipes. ---
        BackpackBlockEntity old = place(level, pos, 1);
        ItemStack oldPack = old.stored();
        NonNullList<ItemStack> legacy = NonNullList.withSize(360, ItemStack.EMPTY);
        legacy.set(4, new ItemStack(Items.GOLD_INGOT, 7));
        oldPack.set(ModComponents.BACKPACK_CONTENTS.get(), StoredItems.of(legacy));
        // A fresh lookup from the bottom face; the check counts gold across all slots and so does
        // not fix which handler slot shows index 4.
        IItemHandler again = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, Direction.DOWN);
        // -1 marks a missing handler, so that case cannot pass the check.
        int gold = again == null ? -1 : total(again, Items.GOLD_INGOT);
        SelfTest.check("what a 1.x pack keeps in a page's old main slots comes into reach",
                gold == 7, "gold=" + gold);
    }

    private static void hoppers(ServerLevel level, BlockPos chestAt, BlockPos lowerAt, BlockPos packAt, BlockPos upperAt) {
        // A tier 2 pack starts with 6 iron on its first page; gold starts in the upper hopper's
        // first slot.
        BackpackBlockEntity be = place(level, packAt, 2, new ItemStack(Items.IRON_INGOT, 6));
        level.setBlock(chestAt, Blocks.CHEST.defaultBlockState(), 3);
        BlockState down = Blocks.HOPPER.defaultBlockState().setValue(HopperBlock.FACING, Direction.DOWN);
        level.setBlock(lowerAt, down, 3);
        level.setBlock(upperAt, down, 3);
        ChestBlockEntity chest = (ChestBlockEntity) level.getBlockEntity(chestAt);
        HopperBlockEntity lower = (HopperBlockEntity) level.getBlockEntity(lowerAt);
        HopperBlockEntity upper = (HopperBlockEntity) level.getBlockEntity(upperAt);
        upper.setItem(0, new ItemStack(Items.GOLD_INGOT, 5));
        IItemHandler backpack = be.items();

        // ---- Both hoppers run for 128 ticks; every iron and gold ingot ----
        // has to be somewhere at every tick.
        int iron = 6, gold = 5;
        boolean conserved = true;
        // Each loop drives the hoppers' push step directly: the upper one moves gold into the
        // pack, the lower one pulls from the pack and pushes into the chest. 128 ticks leave room
        // for a hopper's 8-tick cooldown after each move across 11 ingots.
        for (int t = 0; t < 128; t++) {
            HopperBlockEntity.pushItemsTick(level, upperAt, level.getBlockState(upperAt), upper);
            HopperBlockEntity.pushItemsTick(level, lowerAt, level.getBlockState(lowerAt), lower);
            // Iron never enters the upper hopper, so it is left out of the iron sum; gold can pass
            // through all four places.
            int i = total(backpack, Items.IRON_INGOT) + total(lower, Items.IRON_INGOT)
                    + total(chest, Items.IRON_INGOT);
            int g = total(backpack, Items.GOLD_INGOT) + total(upper, Items.GOLD_INGOT)
                    + total(lower, Items.GOLD_INGOT) + total(chest, Items.GOLD_INGOT);
            // Using &= keeps a loss or duplication on any single tick as a failure even if the
            // totals later recover.
            conserved &= i == iron && g == gold;
        }
        SelfTest.check("a hopper under a placed backpack pulls it empty, a hopper over it pushes in, and every item is counted at every tick",
                conserved && total(chest, Items.IRON_INGOT) == iron && total(upper, Items.GOLD_INGOT) == 0
                        && total(chest, Items.GOLD_INGOT) == gold && total(backpack, Items.IRON_INGOT) == 0,
                "conserved=" + conserved
                        + " chestIron=" + total(chest, Items.IRON_INGOT)
                        + " chestGold=" + total(chest, Items.GOLD_INGOT)
                        + " upperGold=" + total(upper, Items.GOLD_INGOT)
                        + " packIron=" + total(backpack, Items.IRON_INGOT));
        // The rig is removed here so its hoppers cannot move items in or out of the packs that
        // later scenarios place at the same spot.
        chest.clearContent(); lower.clearContent(); upper.clearContent();
        level.setBlock(chestAt, Blocks.AIR.defaultBlockState(), 3);
        level.setBlock(lowerAt, Blocks.AIR.defaultBlockState(), 3);
        level.setBlock(upperAt, Blocks.AIR.defaultBlockState(), 3);
    }

    /**
     * A comparator reads how full the backpack is: nothing when it is empty,
     * 1 for a single item, 15 when every slot is full.
     */
    private static void comparator(ServerLevel level, BlockPos pos) {
        // An empty tier 1 pack replaces the one left by hoppers.
        place(level, pos, 1);
        // The state is read once, so the three readings can differ only through the block entity's
        // contents.
        BlockState state = level.getBlockState(pos);
        int empty = state.getAnalogOutputSignal(level, pos);
        BackpackBlockEntity be = (BackpackBlockEntity) level.getBlockEntity(pos);
        IItemHandler h = be.items();
        h.insertItem(0, new ItemStack(Items.DIRT, 1), false);
        int one = state.getAnalogOutputSignal(level, pos);
        // Slot 0 already holds 1 dirt, so it takes only 63 more; every other slot takes 64.
        for (int i = 0; i < h.getSlots(); i++) h.insertItem(i, new ItemStack(Items.DIRT, 64), false);
        int full = state.getAnalogOutputSignal(level, pos);
        SelfTest.check("a comparator reads how full it is",
                state.hasAnalogOutputSignal() && empty == 0 && one == 1 && full == 15,
                "empty=" + empty + " one=" + one + " full=" + full);
    }

    private static void switchedOff(ServerLevel level, BlockPos pos) {
        // A shared config value: it is set back to its prior value before the check, so the
        // scenarios after this one see the config as it was.
        ModConfigSpec.BooleanValue hoppers = BetterInventoryConfig.BACKPACK_HOPPERS;
        boolean before = hoppers.get();
        place(level, pos, 1, new ItemStack(Items.DIRT, 8));
        // The first handler is fetched while the switch is on and is kept after the switch
        // changes.
        IItemHandler on = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, Direction.UP);
        hoppers.set(false);
        // Invalidation drops the cached capability, so the next lookup reflects the switched-off
        // config.
        level.invalidateCapabilities(pos);
        IItemHandler off = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, Direction.UP);
        // The kept handler must report zero slots, so a pipe that fetched it earlier also loses
        // access.
        int kept = on == null ? -1 : on.getSlots();
        hoppers.set(before);
        level.invalidateCapabilities(pos);
        SelfTest.check("with features.backpackHoppers off a placed backpack is shut to pipes, also one that has its handler already",
                on != null && off == null && kept == 0,
                "after=" + off + " cachedSlots=" + kept);
    }

    /**
     * Builds a demo above the player: a chest, a hopper, the backpack, a
     * hopper of gold on top and a comparator driving a lamp, then moves the
     * player to look at it.
     */
    public static BlockPos scene(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        BlockPos floor = player.blockPosition().above(12);
        // Clears a box 9 wide, 7 high and 11 deep; its bottom layer becomes smooth stone as the
        // floor and the rest becomes air.
        for (BlockPos p : BlockPos.betweenClosed(floor.offset(-4, 0, -2), floor.offset(4, 6, 8))) {
            boolean wall = p.getY() == floor.getY();
            level.setBlock(p, wall ? Blocks.SMOOTH_STONE.defaultBlockState() : Blocks.AIR.defaultBlockState(), 3);
        }
        // The rig stacks from the floor up as in run: chest one above, hopper two above, backpack
        // three above, gold hopper four above.
        BlockPos chest = floor.above();
        BlockPos pack = floor.above(3);
        level.setBlock(chest, Blocks.CHEST.defaultBlockState(), 3);
        // A hopper under the backpack empties it into the chest.
        level.setBlock(floor.above(2),
                Blocks.HOPPER.defaultBlockState().setValue(HopperBlock.FACING, Direction.DOWN), 3);
        place(level, pack, 3,
                new ItemStack(Items.IRON_INGOT, 3),
                new ItemStack(Items.DIAMOND, 2),
                new ItemStack(Items.REDSTONE, 2));
        // A hopper on top of the backpack, full of gold, pushes into it.
        level.setBlock(floor.above(4),
                Blocks.HOPPER.defaultBlockState().setValue(HopperBlock.FACING, Direction.DOWN), 3);
        ((HopperBlockEntity) level.getBlockEntity(floor.above(4))).setItem(0, new ItemStack(Items.GOLD_INGOT, 64));
        // A comparator reads the backpack and lights a lamp.
        level.setBlock(pack.east().below(), Blocks.SMOOTH_STONE.defaultBlockState(), 3);
        // Facing west, the comparator takes its input from the pack to its west and powers the
        // lamp to its east.
        level.setBlock(pack.east(),
                Blocks.COMPARATOR.defaultBlockState().setValue(ComparatorBlock.FACING, Direction.WEST), 3);
        level.setBlock(pack.east(2), Blocks.REDSTONE_LAMP.defaultBlockState(), 3);
        // The player stands 5.5 blocks south of the rig, and yaw 180 with pitch 10 faces north
        // toward it, looking slightly down.
        player.teleportTo(level, floor.getX() + 0.5, floor.getY() + 1, floor.getZ() + 5.5, 180, 10);
        // The pack position is returned so sceneCount can find the rig again.
        return pack;
    }

    public static String sceneCount(ServerLevel level, BlockPos pack) {
        int all = 0, chest = 0, per = 0;
        // Visits the chest two below, the hopper under and the hopper over; a position without a
        // container is skipped.
        for (BlockPos p : new BlockPos[] {pack.below(2), pack.below(), pack.above()}) {
            if (!(level.getBlockEntity(p) instanceof Container c)) continue;
            int g = c.countItem(Items.GOLD_INGOT);
            all += g;
            if (p.equals(pack.below(2))) {
                // Only the chest also counts iron, diamonds and redstone, giving its total of all
                // four kinds.
                chest = g + c.countItem(Items.IRON_INGOT) + c.countItem(Items.DIAMOND) + c.countItem(Items.REDSTONE);
            }
        }
        // The cast assumes the pack position still holds a backpack.
        BackpackBlockEntity be = (BackpackBlockEntity) level.getBlockEntity(pack);
        IItemHandler h = be.items();
        // The backpack's gold is read through its handler and added to the container total.
        for (int i = 0; i < h.getSlots(); i++) if (h.getStackInSlot(i).is(Items.GOLD_INGOT)) per += h.getStackInSlot(i).getCount();
        all += per;
        return "gold everywhere=" + all + " in the chest=" + chest
                + " signal=" + level.getBlockState(pack).getAnalogOutputSignal(level, pack)
                + " lamp lit=" + level.getBlockState(pack.east(2)).getValue(RedstoneLampBlock.LIT);
    }

    /**
     * A client's update tag names which backpack it is but leaves out what
     * it holds.
     */
    private static void clientsLearnTheLevel(ServerPlayer player, ServerLevel level, BlockPos pos) {
        // A tier 4 pack holding 9 diamonds, so BACKPACKS[3] is the item the client should be told
        // about.
        BackpackBlockEntity be = place(level, pos, 4, new ItemStack(Items.DIAMOND, 9));
        CompoundTag tag = be.getUpdateTag(player.registryAccess());
        // parseOptional yields an empty stack when the "stored" entry is missing, which then fails
        // the item check.
        ItemStack told = ItemStack.parseOptional(player.registryAccess(), tag.getCompound("stored"));
        SelfTest.check("a client is told which backpack it is, and not what it holds",
                told.is(ModItems.BACKPACKS[3].get()) && !told.has(ModComponents.BACKPACK_CONTENTS.get()),
                "told=" + told + " contents=" + told.has(ModComponents.BACKPACK_CONTENTS.get()));
    }
}
