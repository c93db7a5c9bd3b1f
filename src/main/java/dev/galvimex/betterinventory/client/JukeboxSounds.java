/*
 * Plays disc sounds for carousel slots on the client, keyed by entity id so each entity has at
 * most one disc sound. accept receives the new slot content: it stops the old sound, prunes
 * finished entries, and then starts a DiscSound that moves to its entity's position every tick.
 * playing and volume check the sound manager as well as the map, so an entry whose sound has ended
 * reports as silent even before it is pruned.
 */
package dev.galvimex.betterinventory.client;

import dev.galvimex.betterinventory.logic.JukeboxService;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

/**
 * Client-side playback for discs placed in a player's carousel. Each disc sound
 * follows the entity it belongs to.
 */
public final class JukeboxSounds {
    // Volume the sound starts with; each tick sets it back to 1.0.
    private static final float VOLUME_AT_START = 2.0F;
    // Ticks to wait for a missing or removed entity before stopping its sound.
    private static final int WAIT_FOR_ENTITY = 40;

    private JukeboxSounds() {
    }

    /**
     * Entries are pruned only inside accept, so stopped sounds can stay here until the next call.
     */
    private static final Map<Integer, DiscSound> PLAYING = new HashMap<>();

    /** Applies the disc now present in the given entity's carousel slot. */
    public static void accept(int entityId, ItemStack disc) {
        Minecraft minecraft = Minecraft.getInstance();
        var sounds = minecraft.getSoundManager();

        // Stop the entity's previous sound before starting a replacement.
        DiscSound old = PLAYING.remove(entityId);
        if (old != null) {
            // end flags the instance itself as stopped, and sounds.stop removes it from the sound
            // manager.
            old.end();
            sounds.stop(old);
        }
        // Drop sources that have already stopped.
        PLAYING.values().removeIf(sound -> !sounds.isActive(sound));
        // An empty stack only clears the slot's sound, which has already happened above.
        if (disc.isEmpty() || minecraft.level == null) {
            return;
        }

        Entity entity = minecraft.level.getEntity(entityId);
        JukeboxService.Track track = JukeboxService.track(minecraft.level, disc);
        // An unknown entity, or a stack that JukeboxService gives no track for, ends here with
        // nothing playing.
        if (entity == null || track == null) {
            return;
        }

        DiscSound sound = new DiscSound(track.sound(), entity);
        PLAYING.put(entityId, sound);
        sounds.play(sound);
        // Show the title only for the viewer's own carousel.
        if (entity == minecraft.player) {
            minecraft.gui.setNowPlaying(track.name());
        }
    }

    public static boolean playing(int entityId) {
        DiscSound sound = PLAYING.get(entityId);
        return sound != null && Minecraft.getInstance().getSoundManager().isActive(sound);
    }

    /** The current volume of the entity's disc, or 0 when none is playing. */
    public static float volume(int entityId) {
        // playing has already confirmed that the entry exists, so this get returns it.
        return playing(entityId) ? PLAYING.get(entityId).getVolume() : 0.0F;
    }

    /** A disc that follows its entity rather than a fixed block position. */
    private static final class DiscSound extends AbstractTickableSoundInstance {
        private final int entityId;
        private int waited;

        DiscSound(SoundEvent sound, Entity entity) {
            super(sound, SoundSource.RECORDS, SoundInstance.createUnseededRandom());
            this.entityId = entity.getId();
            // Starts at VOLUME_AT_START, and the first tick lowers it to 1.0.
            this.volume = VOLUME_AT_START;
            follow(entity);
        }

        private void follow(Entity entity) {
            x = entity.getX();
            y = entity.getY();
            z = entity.getZ();
        }

        void end() {
            stop();
        }

        @Override
        public void tick() {
            this.volume = 1.0F;
            Minecraft minecraft = Minecraft.getInstance();
            Entity entity = minecraft.level == null ? null : minecraft.level.getEntity(entityId);
            if (entity == null || entity.isRemoved()) {
                // Give the entity a short grace period before stopping.
                if (++waited > WAIT_FOR_ENTITY) {
                    stop();
                }
                return;
            }
            waited = 0;
            follow(entity);
        }
    }
}
