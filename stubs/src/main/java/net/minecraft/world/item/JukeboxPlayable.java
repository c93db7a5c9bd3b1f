// Stand-in of the host (Minecraft 1.21.1): the JUKEBOX_PLAYABLE component (which song an item plays).
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceKey;

/**
 * The song is read and written only as a registry key, and two components are equal when their
 * keys are the same object and their tooltip flags match.
 */
public record JukeboxPlayable(EitherHolder<JukeboxSong> song, boolean showInTooltip) {
    public static final Codec<JukeboxPlayable> CODEC = RecordCodecBuilder.create(i -> i.group(
            ResourceKey.codec(Registries.JUKEBOX_SONG).fieldOf("song").forGetter(p -> p.song().key()),
            Codec.BOOL.optionalFieldOf("show_in_tooltip", true).forGetter(JukeboxPlayable::showInTooltip)
    ).apply(i, (key, show) -> new JukeboxPlayable(new EitherHolder<>(key), show)));
    /**
     * This is sent as NBT through the save codec, where vanilla composes a registry-aware stream
     * codec for the song.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, JukeboxPlayable> STREAM_CODEC =
            ByteBufCodecs.<JukeboxPlayable>fromCodec(CODEC).cast();

    @Override
    public boolean equals(Object o) {
        return o instanceof JukeboxPlayable other && other.song.key() == song.key() && other.showInTooltip == showInTooltip;
    }

    @Override
    public int hashCode() {
        return song.key().hashCode() * 31 + (showInTooltip ? 1 : 0);
    }
}
