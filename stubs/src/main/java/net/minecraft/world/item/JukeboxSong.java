// Stand-in of the host (Minecraft 1.21.1): a song a jukebox plays (sound, name, length).
package net.minecraft.world.item;

import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;

public record JukeboxSong(Holder<SoundEvent> soundEvent, Component description, float lengthInSeconds, int comparatorOutput) {
    public int lengthInTicks() {
        // This truncates the tick count, where vanilla rounds it up; whole-second lengths give the
        // same result.
        return (int) (lengthInSeconds * 20.0F);
    }

    public boolean hasFinished(long ticksSinceSongStarted) {
        return ticksSinceSongStarted >= lengthInTicks() + 20;
    }

    public static Optional<Holder<JukeboxSong>> fromStack(HolderLookup.Provider registries, net.minecraft.world.item.ItemStack stack) {
        JukeboxPlayable playable = stack.get(DataComponents.JUKEBOX_PLAYABLE);
        return playable != null ? playable.song().unwrap(registries) : Optional.empty();
    }
}
