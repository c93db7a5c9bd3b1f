// Stand-in of the host (Minecraft 1.21.1): vanilla song keys; the stand-in registers their data here too.
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

public final class JukeboxSongs {
    public static final ResourceKey<JukeboxSong> THIRTEEN = register("13", SoundEvents.MUSIC_DISC_13, 178, 1);
    public static final ResourceKey<JukeboxSong> CAT = register("cat", SoundEvents.MUSIC_DISC_CAT, 185, 2);
    public static final ResourceKey<JukeboxSong> FAR = register("far", SoundEvents.MUSIC_DISC_FAR, 174, 5);

    private JukeboxSongs() {
    }

    /**
     * Songs are put into a built-in registry when this class loads, while in vanilla the song
     * registry is data-driven.
     */
    private static ResourceKey<JukeboxSong> register(String name, Holder<SoundEvent> sound, int seconds, int comparator) {
        ResourceKey<JukeboxSong> key = ResourceKey.create(Registries.JUKEBOX_SONG, ResourceLocation.withDefaultNamespace(name));
        Registry.register(BuiltInRegistries.JUKEBOX_SONG, key,
                new JukeboxSong(sound, Component.translatable("jukebox_song.minecraft." + name), seconds, comparator));
        return key;
    }
}
