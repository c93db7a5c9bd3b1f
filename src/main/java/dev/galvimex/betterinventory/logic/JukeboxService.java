/*
 * Runs a per-player disc player on the server, with all of its state kept in the player's
 * PlayerLoadout. press handles panel buttons, and tick, run repeatedly, starts a newly inserted
 * disc, notices when the playing slot changes and moves on once the track's length has elapsed.
 * start and stop write that state and send a JukeboxSound packet. jukeboxTrack is the playing slot
 * or -1, jukeboxLast is the last slot started, jukeboxPlayed is a bitmask of slots already played
 * in the current shuffle round, jukeboxHeld means paused, and jukeboxDiscIn is a slot reported as
 * just filled. following picks the next slot, and startOrStop turns its -1 into a stop.
 */
package dev.galvimex.betterinventory.logic;

import dev.galvimex.betterinventory.inv.PlayerLoadout;
import dev.galvimex.betterinventory.net.BetterInventoryPayloads;
import dev.galvimex.betterinventory.registry.ModAttachments;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.JukeboxSong;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * Plays the discs in the jukebox panel. The server keeps time and sends a
 * sound packet to the player and everyone tracking them whenever the track
 * changes.
 */
public final class JukeboxService {
    private JukeboxService() {}

    /** Hook for playing a disc on an entity; does nothing unless replaced. */
    public static BiConsumer<Integer, ItemStack> clientSounds = (entity, disc) -> {};

    /**
     * @param length ticks, the disc's own length plus {@link #END_PADDING_TICKS}
     */
    public record Track(SoundEvent sound, Component name, int length) {}

    /**
     * Values of jukeboxRepeat; KEY_REPEAT cycles them 0 -> 1 -> 2 -> 0, using REPEAT_MODES as the
     * modulus.
     */
    public static final int REPEAT_OFF = 0;
    public static final int REPEAT_ALL = 1;
    public static final int REPEAT_ONE = 2;
    public static final int REPEAT_MODES = 3;

    /**
     * Only checks for the jukebox-playable component without resolving the song, so track() can
     * still return null for a stack that passes.
     */
    public static boolean isDisc(ItemStack stack) {
        return stack.has(DataComponents.JUKEBOX_PLAYABLE);
    }

    /** What this disc plays, or null if it plays nothing. */
    @Nullable
    public static Track track(HolderLookup.Provider registries, ItemStack disc) {
        // The song is resolved through the registries, so a disc whose song is not registered
        // gives null; a 3600-tick song gives a Track length of 3620.
        return JukeboxSong.fromStack(registries, disc)
                .map(Holder::value)
                .map(song -> {
                    SoundEvent sound = song.soundEvent().value();
                    return new Track(sound, song.description(),
                            song.lengthInTicks() + END_PADDING_TICKS);
                })
                .orElse(null);
    }

    @Nullable
    public static Track track(Level level, ItemStack disc) {
        return track(level.registryAccess(), disc);
    }

    // ---------------------------------------------------------------- server

    /** Handles a button pressed on the jukebox panel. */
    public static void press(ServerPlayer player, int key) {
        PlayerLoadout loadout = player.getData(ModAttachments.LOADOUT);
        // Buttons do nothing while the player has no jukebox.
        if (!loadout.hasJukebox()) return;

        switch (key) {
            case KEY_SHUFFLE -> {
                loadout.jukeboxShuffle = !loadout.jukeboxShuffle;
                // Toggling shuffle begins a new round in which only the playing slot counts as
                // played; playing slot 3 gives a mask of 1 << 3 = 8, and a stopped player gives 0.
                loadout.jukeboxPlayed = loadout.jukeboxTrack >= 0 ? 1 << loadout.jukeboxTrack : 0;
                loadout.dirty = true;
            }
            case KEY_REPEAT -> {
                loadout.jukeboxRepeat = (loadout.jukeboxRepeat + 1) % REPEAT_MODES;
                loadout.dirty = true;
            }
            case KEY_PLAY -> {
                // Play is a toggle: with something playing it pauses, otherwise it resumes.
                if (loadout.jukeboxTrack >= 0) {
                    stop(player, loadout);
                    // paused: a disc put in now does not start on its own
                    loadout.jukeboxHeld = true;
                } else {
                    loadout.jukeboxHeld = false;
                    loadout.jukeboxPlayed = 0;
                    // Resumes the last slot started if it still holds a playable disc, otherwise
                    // the next playable slot, wrapping round; jukeboxPlayed was cleared first, so
                    // shuffle gets a fresh round.
                    startOrStop(player, loadout, playable(player, loadout, loadout.jukeboxLast)
                            ? loadout.jukeboxLast : following(player, loadout, true));
                }
            }
            case KEY_NEXT -> {
                // Next also ends a pause and always wraps, so from the last playable slot it goes
                // back to the first.
                loadout.jukeboxHeld = false;
                startOrStop(player, loadout, following(player, loadout, true));
            }
            default -> {}
        }
    }

    /** Stops the music and clears the play state. */
    public static void forget(ServerPlayer player, PlayerLoadout loadout) {
        // stop sends a packet only if something was playing; resetting jukeboxLast to 0 makes a
        // later Play try slot 0 first.
        stop(player, loadout);
        loadout.jukeboxHeld = false;
        loadout.jukeboxPlayed = 0;
        loadout.jukeboxLast = 0;
        loadout.jukeboxDiscIn = -1;
    }

    /** Updates what is playing for the player. */
    public static void tick(ServerPlayer player, PlayerLoadout loadout) {
        // Runs on every tick while there is no jukebox, which is harmless because stop does
        // nothing once stopped.
        if (!loadout.hasJukebox()) {
            // without a jukebox its side panel (6) closes and the music ends
            if (loadout.sidePanel == 6) {
                loadout.sidePanel = 0;
                loadout.dirty = true;
            }
            forget(player, loadout);
            return;
        }

        // a disc just put in starts playing unless the player paused
        int put = loadout.jukeboxDiscIn;
        // The signal is read once and cleared, so it is dropped if music is already playing or the
        // player has paused.
        loadout.jukeboxDiscIn = -1;
        if (put >= 0 && loadout.jukeboxTrack < 0 && !loadout.jukeboxHeld) {
            start(player, loadout, put);
        }

        if (loadout.jukeboxTrack < 0) return;

        ItemStack disc = loadout.discs.getStackInSlot(loadout.jukeboxTrack);
        // Compared against the copy taken in start: an emptied slot moves on, wrapping unless
        // repeat is off, and a different disc restarts the same slot with its own song.
        if (!ItemStack.isSameItemSameComponents(disc, loadout.jukeboxDisc)) {
            // the disc in the playing slot was taken out or changed
            if (disc.isEmpty()) startOrStop(player, loadout,
                    following(player, loadout, loadout.jukeboxRepeat != REPEAT_OFF));
            else start(player, loadout, loadout.jukeboxTrack);
            return;
        }

        // With a length of 3620, the track ends on the first tick where elapsed reaches 3620.
        long elapsed = player.level().getGameTime() - loadout.jukeboxStarted;
        if (elapsed < loadout.jukeboxLength) return;

        // At the end, repeat-one replays the same slot, repeat-all wraps to the next playable
        // slot, and repeat-off only moves to later slots, stopping after the last.
        startOrStop(player, loadout, loadout.jukeboxRepeat == REPEAT_ONE
                ? loadout.jukeboxTrack : following(player, loadout, loadout.jukeboxRepeat == REPEAT_ALL));
    }

    private static boolean playable(ServerPlayer player, PlayerLoadout loadout, int slot) {
        // The range check runs first, so getStackInSlot is never asked for a slot at or beyond
        // jukeboxSlots().
        return slot >= 0 && slot < loadout.jukeboxSlots()
                && track(player.level(), loadout.discs.getStackInSlot(slot)) != null;
    }

    private static int following(ServerPlayer player, PlayerLoadout loadout, boolean goRound) {
        int count = loadout.jukeboxSlots();
        // Counts from the playing slot, or from the last slot started when stopped.
        int from = loadout.jukeboxTrack >= 0 ? loadout.jukeboxTrack : loadout.jukeboxLast;

        if (loadout.jukeboxShuffle) {
            List<Integer> rest = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                // Bit i of jukeboxPlayed marks slot i as already played this round.
                if ((loadout.jukeboxPlayed & 1 << i) == 0 && playable(player, loadout, i)) {
                    rest.add(i);
                }
            }
            // Once every playable slot has been played and wrapping is allowed, a new round starts
            // that leaves out the slot just played, so it does not repeat at once; that slot is
            // used only when it is the sole playable one.
            if (rest.isEmpty() && goRound) {
                loadout.jukeboxPlayed = 0;
                for (int i = 0; i < count; i++) {
                    if (i != from && playable(player, loadout, i)) rest.add(i);
                }
                if (rest.isEmpty() && playable(player, loadout, from)) rest.add(from);
            }
            // The random pick uses the player's RNG, and -1 means there is nothing to play.
            return rest.isEmpty() ? -1 : rest.get(player.getRandom().nextInt(rest.size()));
        }

        // in slot order, wrapping around only when goRound
        for (int step = 1; step <= count; step++) {
            // Example: count 5, from 3, goRound false: slot 4 is checked, then slot 0 is <= 3, so
            // -1 is returned. With goRound the loop checks 4, 0, 1, 2 and finally 3 itself. With
            // zero slots the loop never runs and the result is -1.
            int slot = (from + step) % count;
            if (slot <= from && !goRound) return -1;
            if (playable(player, loadout, slot)) return slot;
        }
        return -1;
    }

    private static void startOrStop(ServerPlayer player, PlayerLoadout loadout, int slot) {
        if (slot >= 0) start(player, loadout, slot);
        else stop(player, loadout);
    }

    private static void start(ServerPlayer player, PlayerLoadout loadout, int slot) {
        ItemStack disc = loadout.discs.getStackInSlot(slot);
        Track track = track(player.level(), disc);
        // A slot with no resolvable song stops playback instead of starting.
        if (track == null) {
            stop(player, loadout);
            return;
        }
        loadout.jukeboxTrack = slot;
        loadout.jukeboxLast = slot;
        // Keeps a copy so that tick can detect when the stack in the slot is replaced or altered.
        loadout.jukeboxDisc = disc.copy();
        loadout.jukeboxStarted = player.level().getGameTime();
        loadout.jukeboxLength = track.length();
        // Marks the slot as played in shuffle's current round.
        loadout.jukeboxPlayed |= 1 << slot;
        loadout.dirty = true;
        tellEveryone(player, disc);
    }

    private static void stop(ServerPlayer player, PlayerLoadout loadout) {
        // Already stopped: no state change and no packet.
        if (loadout.jukeboxTrack < 0) return;
        loadout.jukeboxTrack = -1;
        loadout.jukeboxDisc = ItemStack.EMPTY;
        loadout.dirty = true;
        tellEveryone(player, ItemStack.EMPTY);
    }

    private static void tellEveryone(ServerPlayer player, ItemStack disc) {
        // goes to the player and everyone tracking them; an empty disc means stop
        BetterInventoryPayloads.JukeboxSound packet =
                new BetterInventoryPayloads.JukeboxSound(player.getId(), disc.copyWithCount(1));
        // Sent to the player separately because sendToPlayersTrackingEntity reaches only the
        // others who track them.
        PacketDistributor.sendToPlayer(player, packet);
        PacketDistributor.sendToPlayersTrackingEntity(player, packet);
    }

    /** Re-announces whatever is playing by starting it again. */
    public static void resend(ServerPlayer player) {
        PlayerLoadout loadout = player.getData(ModAttachments.LOADOUT);
        if (loadout.jukeboxTrack >= 0) {
            // Restarting resets jukeboxStarted, so the track's timer starts again from zero.
            start(player, loadout, loadout.jukeboxTrack);
        }
    }

    /** Brings a player who comes in view up to date with the music in the air. */
    public static void startTracking(ServerPlayer watcher, ServerPlayer player) {
        PlayerLoadout loadout = player.getData(ModAttachments.LOADOUT);
        if (loadout.jukeboxTrack >= 0) {
            // Only the new watcher receives the stored disc; nothing is sent while stopped.
            PacketDistributor.sendToPlayer(watcher,
                    new BetterInventoryPayloads.JukeboxSound(player.getId(), loadout.jukeboxDisc.copyWithCount(1)));
        }
    }

    // buttons on the jukebox panel
    public static final int KEY_PLAY = 0;
    public static final int KEY_NEXT = 1;
    public static final int KEY_SHUFFLE = 2;
    public static final int KEY_REPEAT = 3;

    /** Extra ticks added to a disc's own length before the next track. */
    private static final int END_PADDING_TICKS = 20;
}
