/*
 * Drives the jukebox upgrade through PlayerLoadout fields, JukeboxService calls and the menu, and
 * checks the loadout's state after each step. run saves the shuffle and repeat switches and the
 * GearRules mask, then runs the subtests in a fixed order. Its finally block restores those values
 * and clears the loadout. Each subtest starts from the state the previous one left behind, and
 * most of them wear the upgrade, use it, then take the discs and the upgrade off again. No real
 * time passes: songEnds fakes the end of a song by moving its start tick back.
 */
package dev.galvimex.betterinventory.logic;

import dev.galvimex.betterinventory.data.StoredItems;
import dev.galvimex.betterinventory.inv.PlayerLoadout;
import dev.galvimex.betterinventory.menu.BetterInventoryMenu;
import dev.galvimex.betterinventory.registry.ModComponents;
import dev.galvimex.betterinventory.registry.ModItems;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * Checks the Jukebox Upgrade through its state: its slots, which disc plays
 * next, what happens when a disc or the upgrade is taken out, when the upgrade
 * is switched off, and what is saved. No sound is listened to.
 */
final class SelfTestJukebox {

    private SelfTestJukebox() {}

    /**
     * Three different discs let the order and shuffle checks tell tracks apart. wearWithDiscs puts
     * them in slots 0, 1 and 2 in this order, so a track index is also an index into this array.
     */
    private static final Item[] DISCS = {
            Items.MUSIC_DISC_CAT, Items.MUSIC_DISC_13, Items.MUSIC_DISC_FAR};

    static void run(ServerPlayer player, Inventory inv, PlayerLoadout loadout) {
        boolean shuffle = loadout.jukeboxShuffle;
        int repeat = loadout.jukeboxRepeat;
        int rules = GearRules.mask();
        // reset runs before the subtests and again in the finally block, so each run starts and
        // ends on an empty inventory and a cleared loadout, even when a check throws.
        try {
            reset(player, inv, loadout);
            slots(player, loadout);
            startsWithADisc(player, inv, loadout);
            order(player, loadout);
            shuffled(player, loadout);
            whilePlaying(player, loadout);
            comesOff(player, loadout);
            switchedOff(player, inv, loadout);
            saved(player, loadout);
        } finally {
            // Put the gear rules and the two switches back as they were, and
            // leave the loadout cleared.
            GearRules.accept(rules);
            reset(player, inv, loadout);
            loadout.jukeboxShuffle = shuffle;
            loadout.jukeboxRepeat = repeat;
        }
    }

    /** A clean table: no upgrade on, no discs held, the inventory empty, no
     * panel open, repeat on and shuffle off. */
    private static void reset(ServerPlayer player, Inventory inv, PlayerLoadout loadout) {
        // forget is called before the upgrade and discs are removed; the comesOff subtest checks
        // that forget stops playback.
        JukeboxService.forget(player, loadout);
        loadout.jukebox.setWorn(ItemStack.EMPTY);
        clear(loadout.discs);
        // Only the main item list is emptied; armour and offhand slots are left as they are.
        for (int i = 0; i < inv.items.size(); i++) inv.items.set(i, ItemStack.EMPTY);
        loadout.jukeboxShuffle = false;
        // Repeat value 1 is the one under which the order subtest expects the list to wrap back to
        // its first disc.
        loadout.jukeboxRepeat = 1;
        loadout.sidePanel = 0;
        loadout.gearOpen = false;
    }

    private static void clear(ItemStackHandler handler) {
        for (int i = 0; i < handler.getSlots(); i++) handler.setStackInSlot(i, ItemStack.EMPTY);
    }

    /** Wears the upgrade and puts the first {@code discs} test discs in its
     * first slots, in order. */
    private static void wearWithDiscs(PlayerLoadout loadout, int discs) {
        // Slot 0 of the jukebox handler holds the worn upgrade. Disc slots past the given count
        // are not touched, so callers clear the disc handler first when it may hold anything.
        loadout.jukebox.setStackInSlot(0, new ItemStack(ModItems.JUKEBOX_UPGRADE.get()));
        for (int i = 0; i < discs; i++) loadout.discs.setStackInSlot(i, new ItemStack(DISCS[i]));
    }

    /** Moves the song's start back by its length, so the next tick finds it
     * finished. */
    private static void songEnds(ServerPlayer player, PlayerLoadout loadout) {
        // Example: a song started at tick 1000 with length 3720 now reads as started at tick
        // -2720, so at least 3720 ticks appear to have passed by any current time.
        loadout.jukeboxStarted -= loadout.jukeboxLength;
        JukeboxService.tick(player, loadout);
    }

    private static int count(Inventory inv, Item item) {
        int n = 0;
        // Adds the counts of every main-inventory stack of that item, so copies spread over
        // several slots are all counted.
        for (ItemStack stack : inv.items) if (stack.is(item)) n += stack.getCount();
        return n;
    }

    private static void slots(ServerPlayer player, PlayerLoadout loadout) {
        ItemStack cat = new ItemStack(Items.MUSIC_DISC_CAT);
        // Without the upgrade there are no slots, so there is nowhere a disc
        // could sit: the tab is empty until the upgrade comes on.
        boolean refusedWithoutIt = !loadout.discs.isItemValid(0, cat) && !loadout.hasJukebox();
        wearWithDiscs(loadout, 0);
        // Any item a jukebox would play counts as a disc, here a stick given
        // cat's jukebox-playable component.
        ItemStack modded = new ItemStack(Items.STICK);
        modded.set(DataComponents.JUKEBOX_PLAYABLE,
                cat.get(DataComponents.JUKEBOX_PLAYABLE));
        // The last condition asks JukeboxService.track to return a track for the stick as well, so
        // playback is also tested on the component alone.
        SelfTest.check("the Jukebox Upgrade opens its twelve slots, for anything a jukebox plays and nothing else",
                refusedWithoutIt
                        && loadout.jukeboxSlots() == 12
                        && loadout.discs.isItemValid(0, cat) && loadout.discs.isItemValid(11, modded)
                        && !loadout.discs.isItemValid(0, new ItemStack(Items.STICK))
                        && JukeboxService.track(player.level(), modded) != null,
                "without=" + refusedWithoutIt + " slots=" + loadout.jukeboxSlots()
                        + " modded=" + loadout.discs.isItemValid(11, modded));
        SelfTest.check("a slot holds one disc", loadout.discs.getSlotLimit(0) == 1,
                "limit=" + loadout.discs.getSlotLimit(0));
        // Cat plays for 3720 ticks in a jukebox.
        JukeboxService.Track track = JukeboxService.track(player.level(), cat);
        SelfTest.check("a disc plays for as long as a jukebox plays it",
                track != null && track.length() == 3720,
                "length=" + (track == null ? -1 : track.length()));
        // Only the upgrade is taken off, since no discs were put in here.
        loadout.jukebox.setStackInSlot(0, ItemStack.EMPTY);
    }

    private static void startsWithADisc(ServerPlayer player, Inventory inv, PlayerLoadout loadout) {
        wearWithDiscs(loadout, 0);
        // The first shift-click below runs with sidePanel still at 0 from reset, which is the case
        // where the disc must not be filed.
        loadout.gearOpen = true;
        BetterInventoryMenu menu = new BetterInventoryMenu(0, inv);
        inv.items.set(9, new ItemStack(Items.MUSIC_DISC_CAT));
        // The check reads inv.items index 9 to see that the disc left, so that list index and menu
        // slot 9 are expected to be the same stack.
        menu.quickMoveStack(player, 9);
        boolean notFiled = loadout.discs.getStackInSlot(0).isEmpty();
        // Removes the unfiled disc so the next click starts again from a single disc in index 9.
        clearInventory(inv);

        // With the disc panel open, shift-click files it.
        loadout.sidePanel = 6;
        inv.items.set(9, new ItemStack(Items.MUSIC_DISC_CAT));
        menu.quickMoveStack(player, 9);
        SelfTest.check("shift-click files a disc in the open panel, and not without it",
                notFiled && loadout.discs.getStackInSlot(0).is(Items.MUSIC_DISC_CAT)
                        && inv.items.get(9).isEmpty(),
                "notFiled=" + notFiled + " slot0=" + loadout.discs.getStackInSlot(0));

        // The disc put in starts playing on the next tick.
        JukeboxService.tick(player, loadout);
        SelfTest.check("a disc put in starts playing",
                loadout.jukeboxTrack == 0 && loadout.jukeboxDisc.is(Items.MUSIC_DISC_CAT)
                        && loadout.jukeboxLength > 0,
                "track=" + loadout.jukeboxTrack + " disc=" + loadout.jukeboxDisc);

        // The stop key stops it though the disc stays in.
        JukeboxService.press(player, 0);
        // This is read right after the press and before the second disc goes in, so the later
        // check can show both the stop and that nothing restarted.
        boolean stopped = loadout.jukeboxTrack < 0;

        // A second disc put in while it is stopped is heard only once asked.
        inv.items.set(9, new ItemStack(Items.MUSIC_DISC_13));
        menu.quickMoveStack(player, 9);
        JukeboxService.tick(player, loadout);
        SelfTest.check("the stop key stops it, and a disc put in then waits for the play key",
                stopped && loadout.jukeboxTrack < 0 && loadout.discs.getStackInSlot(1).is(Items.MUSIC_DISC_13),
                "stopped=" + stopped + " track=" + loadout.jukeboxTrack);
        // Key 0 acts as a toggle. Pressed while stopped, it plays track 0, the disc it stopped on,
        // not the new disc in slot 1.
        JukeboxService.press(player, 0);
        SelfTest.check("the play key takes up the disc it stopped on",
                loadout.jukeboxTrack == 0, "track=" + loadout.jukeboxTrack);
        reset(player, inv, loadout);
    }

    private static void clearInventory(Inventory inv) {
        for (int i = 0; i < inv.items.size(); i++) inv.items.set(i, ItemStack.EMPTY);
    }

    private static void order(ServerPlayer player, PlayerLoadout loadout) {
        wearWithDiscs(loadout, 3);

        // The key takes up the first disc, and the one after it by itself.
        JukeboxService.press(player, 0);
        // Playback is stopped here after the previous reset, so key 0 starts it rather than
        // stopping it.
        int first = loadout.jukeboxTrack;
        songEnds(player, loadout);
        int second = loadout.jukeboxTrack;
        // The next key moves on by hand.
        JukeboxService.press(player, 1);
        int third = loadout.jukeboxTrack;
        // Past the last, with repeat on, round to the top again.
        songEnds(player, loadout);
        // Expected trace: first 0; second 1 after a song ends; third 2 after the next key; then 0
        // once the last song ends and repeat wraps to the top.
        SelfTest.check("in order, song after song and by the next key, and with repeat on round again",
                first == 0 && second == 1 && third == 2 && loadout.jukeboxTrack == 0,
                first + " " + second + " " + third + " " + loadout.jukeboxTrack);

        // Repeat one plays the same disc again.
        JukeboxService.press(player, 3);
        songEnds(player, loadout);
        SelfTest.check("repeat one plays the same disc again",
                loadout.jukeboxRepeat == 2 && loadout.jukeboxTrack == 0, "repeat=" + loadout.jukeboxRepeat + " track=" + loadout.jukeboxTrack);
        // ...and the next key moves on from there rather than staying put.
        JukeboxService.press(player, 1);
        SelfTest.check("...and the next key still moves on", loadout.jukeboxTrack == 1, "track=" + loadout.jukeboxTrack);

        // Repeat off: the last disc is the end of the list.
        JukeboxService.press(player, 3);
        songEnds(player, loadout);
        int last = loadout.jukeboxTrack;
        songEnds(player, loadout);
        SelfTest.check("repeat off ends after the last disc",
                loadout.jukeboxRepeat == 0 && last == 2 && loadout.jukeboxTrack < 0,
                "repeat=" + loadout.jukeboxRepeat + " last=" + last + " track=" + loadout.jukeboxTrack);
        // One more press of key 3 moves repeat on from off. shuffled sets repeat directly, so the
        // value left here is not relied on.
        JukeboxService.press(player, 3);
        JukeboxService.forget(player, loadout);
        clear(loadout.discs);
        loadout.jukebox.setStackInSlot(0, ItemStack.EMPTY);
    }

    private static void shuffled(ServerPlayer player, PlayerLoadout loadout) {
        wearWithDiscs(loadout, 3);

        // Repeat off: every disc is heard before it ends.
        loadout.jukeboxRepeat = 0;
        // Key 2 turns shuffle on and is pressed again at the end, so shuffle is off again for the
        // later subtests.
        JukeboxService.press(player, 2);
        JukeboxService.press(player, 0);
        Set<Integer> played = new HashSet<>();
        int songs = 0;
        // The cap of 10 ends the loop even if the track never goes negative, so the check reports
        // a wrong count instead of looping forever.
        while (loadout.jukeboxTrack >= 0 && songs < 10) {
            played.add(loadout.jukeboxTrack);
            songs++;
            songEnds(player, loadout);
        }
        SelfTest.check("shuffled, every disc plays once before it ends",
                loadout.jukeboxShuffle && songs == 3 && played.size() == 3,
                "songs=" + songs + " different=" + played.size());

        // Repeat on: it goes on, never a disc twice in a row.
        loadout.jukeboxRepeat = 1;
        // Repeat was already set back to 1, and playback stopped at the end of the loop above, so
        // key 0 starts a new round.
        JukeboxService.press(player, 0);
        played.clear();
        boolean straightAgain = false;
        // before starts at -1, which is no track index, so the first song is never counted as
        // played twice in a row.
        int before = -1;
        // Twelve songs over three discs means the play order wraps several times, so a disc
        // repeated across a wrap would be seen.
        for (songs = 0; songs < 12; songs++) {
            played.add(loadout.jukeboxTrack);
            straightAgain |= loadout.jukeboxTrack == before;
            before = loadout.jukeboxTrack;
            songEnds(player, loadout);
        }
        SelfTest.check("...and with repeat on it goes on, never the same disc twice in a row",
                played.size() == 3 && !straightAgain,
                "different=" + played.size() + " twice=" + straightAgain);
        JukeboxService.press(player, 2);
        JukeboxService.forget(player, loadout);
        clear(loadout.discs);
        loadout.jukebox.setStackInSlot(0, ItemStack.EMPTY);
    }

    private static void whilePlaying(ServerPlayer player, PlayerLoadout loadout) {
        wearWithDiscs(loadout, 2);
        // Key 0 starts playback at track 0 with cat, the first disc put in.
        JukeboxService.press(player, 0);

        // A disc put in the slot that is playing takes over: a disc in the
        // tab is the one to hear.
        loadout.discs.setStackInSlot(0, new ItemStack(Items.MUSIC_DISC_FAR));
        // A slot change takes effect only when tick runs, which is why every change in this
        // subtest is followed by a tick.
        JukeboxService.tick(player, loadout);
        SelfTest.check("another disc in the slot that plays takes over",
                loadout.jukeboxTrack == 0 && loadout.jukeboxDisc.is(Items.MUSIC_DISC_FAR),
                "track=" + loadout.jukeboxTrack + " disc=" + loadout.jukeboxDisc);

        // The one that is playing taken out: on to the next, silence when
        // there is none.
        loadout.discs.setStackInSlot(0, ItemStack.EMPTY);
        JukeboxService.tick(player, loadout);
        SelfTest.check("the disc that plays taken out: on to the next",
                loadout.jukeboxTrack == 1, "track=" + loadout.jukeboxTrack);
        loadout.discs.setStackInSlot(1, ItemStack.EMPTY);
        JukeboxService.tick(player, loadout);
        SelfTest.check("...and the last one taken out: silence",
                loadout.jukeboxTrack < 0, "track=" + loadout.jukeboxTrack);
        // Only the upgrade is taken off; both disc slots are already empty.
        loadout.jukebox.setStackInSlot(0, ItemStack.EMPTY);
    }

    private static void comesOff(ServerPlayer player, PlayerLoadout loadout) {
        wearWithDiscs(loadout, 3);
        // sidePanel is set to 6 so the check can see the tab return to 0 when the upgrade is
        // removed.
        loadout.sidePanel = 6;
        JukeboxService.press(player, 0);

        // Taken off, it stops, leaves the tab, and folds its discs into
        // itself so they travel with the item.
        ItemStack piece = loadout.jukebox.extractItem(0, 1, false);
        JukeboxService.tick(player, loadout);
        StoredItems inside = piece.getOrDefault(ModComponents.GEAR_CONTENTS.get(), StoredItems.EMPTY);
        SelfTest.check("taken off, it stops, its tab shuts and it carries its discs",
                loadout.jukeboxTrack < 0 && !loadout.hasJukebox()
                        && loadout.sidePanel == 0
                        && inside.entries().size() == 3
                        && loadout.discs.getStackInSlot(0).isEmpty(),
                "track=" + loadout.jukeboxTrack + " panel=" + loadout.sidePanel
                        + " inside=" + inside.entries().size());

        // Put on again, it has its discs back and stays silent.
        loadout.jukebox.setStackInSlot(0, piece);
        JukeboxService.tick(player, loadout);
        SelfTest.check("put on again it has them back and stays silent",
                loadout.discs.getStackInSlot(2).is(Items.MUSIC_DISC_FAR)
                        && loadout.jukeboxTrack < 0 && !piece.has(ModComponents.GEAR_CONTENTS.get()),
                "slot2=" + loadout.discs.getStackInSlot(2) + " track=" + loadout.jukeboxTrack);
        // Playback is started again before forget, so the check shows that forget itself stops it.
        JukeboxService.press(player, 0);
        JukeboxService.forget(player, loadout);
        SelfTest.check("death and logout stop it",
                loadout.jukeboxTrack < 0, "track=" + loadout.jukeboxTrack);
        clear(loadout.discs);
        loadout.jukebox.setStackInSlot(0, ItemStack.EMPTY);
    }

    private static void switchedOff(ServerPlayer player, Inventory inv, PlayerLoadout loadout) {
        clearInventory(inv);
        wearWithDiscs(loadout, 3);
        JukeboxService.press(player, 0);

        // Switched off, the discs and the upgrade come back to the inventory
        // and the record stops.
        int all = GearRules.mask();
        // Clears one bit of the rule mask and keeps the rest. settle then applies the new rules to
        // this loadout before the tick runs.
        GearRules.accept(all & ~0x1000);
        GearRules.settle(player, loadout);
        JukeboxService.tick(player, loadout);
        int discs = 0;
        for (Item disc : DISCS) discs += count(inv, disc);
        ItemStack piece = ItemStack.EMPTY;
        // Keeps the last upgrade stack found. The check needs it to be present and without
        // GEAR_CONTENTS, because the discs come back as separate items.
        for (ItemStack stack : inv.items) if (stack.is(ModItems.JUKEBOX_UPGRADE.get())) piece = stack;
        SelfTest.check("switched off, the discs and the upgrade come back to the inventory, and it stops",
                discs == 3 && !piece.isEmpty()
                        && !piece.has(ModComponents.GEAR_CONTENTS.get())
                        && loadout.jukebox.worn().isEmpty()
                        && loadout.jukeboxTrack < 0 && !loadout.hasJukebox(),
                "discs=" + discs + " piece=" + piece + " worn=" + loadout.jukebox.worn()
                        + " track=" + loadout.jukeboxTrack);
        // The full mask is restored here as well as in run's finally block, so the saved subtest
        // runs with every rule on.
        GearRules.accept(all);
        clearInventory(inv);
    }

    private static void saved(ServerPlayer player, PlayerLoadout loadout) {
        wearWithDiscs(loadout, 2);
        loadout.jukeboxShuffle = true;
        loadout.jukeboxRepeat = 2;
        // The round trip reads into a fresh PlayerLoadout, so only what the tag holds can reach
        // the values checked.
        CompoundTag tag = loadout.serializeNBT(player.registryAccess());
        PlayerLoadout read = new PlayerLoadout();
        read.deserializeNBT(player.registryAccess(), tag);
        SelfTest.check("the upgrade, its discs and its two switches are saved",
                !read.jukebox.worn().isEmpty()
                        && read.discs.getStackInSlot(1).is(Items.MUSIC_DISC_13)
                        && read.jukeboxShuffle && read.jukeboxRepeat == 2,
                "worn=" + read.jukebox.worn() + " slot1=" + read.discs.getStackInSlot(1)
                        + " shuffle=" + read.jukeboxShuffle);

        // And the defaults a save written before the jukebox read into: the
        // tab starts with repeat on, and with nothing playing.
        PlayerLoadout old = new PlayerLoadout();
        CompoundTag before = new CompoundTag();
        // The empty tag holds none of the jukebox keys, so every value checked comes from the
        // loadout's defaults.
        old.deserializeNBT(player.registryAccess(), before);
        SelfTest.check("a save from before it starts with repeat on and no disc playing",
                old.jukeboxRepeat == 1 && old.jukeboxTrack < 0
                        && old.discs.getSlots() == PlayerLoadout.DISC_SLOTS,
                "repeat=" + old.jukeboxRepeat + " track=" + old.jukeboxTrack);
    }
}
