// Stand-in of the host (Minecraft 1.21.1): plays sounds; with no audio it keeps the playing ones and a log of all played.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.sounds.SoundSource;

public class SoundManager {
    private final List<SoundInstance> playing = new ArrayList<>();
    private final List<SoundInstance> played = new ArrayList<>();

    public void play(SoundInstance sound) {
        if (sound instanceof TickableSoundInstance tickable && tickable.isStopped()) return;
        played.add(sound);
        if (sound instanceof TickableSoundInstance || sound.isLooping()) playing.add(sound);
    }

    public void stop(SoundInstance sound) {
        playing.remove(sound);
    }

    public void stop() {
        playing.clear();
    }

    public boolean isActive(SoundInstance sound) {
        return playing.contains(sound);
    }

    public void tick(boolean paused) {
        if (paused) return;
        for (SoundInstance sound : List.copyOf(playing)) {
            if (sound instanceof TickableSoundInstance tickable) {
                tickable.tick();
                if (tickable.isStopped()) playing.remove(sound);
            }
        }
    }

    /** "Sounds: static/max + streaming/max"; records and music stream, as their sound definitions say. */
    public String getDebugString() {
        int streaming = 0;
        for (SoundInstance sound : playing) {
            if (sound.getSource() == SoundSource.RECORDS || sound.getSource() == SoundSource.MUSIC) streaming++;
        }
        return String.format(Locale.ROOT, "Sounds: %d/%d + %d/%d", playing.size() - streaming, 247, streaming, 8);
    }

    /** Every sound played so far, oldest first. */
    public List<SoundInstance> played() {
        return List.copyOf(played);
    }

    public List<SoundInstance> playing() {
        return List.copyOf(playing);
    }
}
