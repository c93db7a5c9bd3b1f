/*
 * Records which owner, named section and slot index an item came from, with one codec for saved
 * data and one for network packets. Both codecs carry the same three fields in the order owner,
 * section, slot, and rebuild the record through its canonical constructor.
 */
package dev.galvimex.betterinventory.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/** Owner, loadout section and slot an item came from. */
public record LoadoutOrigin(UUID owner, String section, int slot) {

    /**
     * Saved form: all three fields are required, so data missing any of them fails to decode.
     */
    public static final Codec<LoadoutOrigin> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            UUIDUtil.CODEC.fieldOf("owner").forGetter(LoadoutOrigin::owner),
            Codec.STRING.fieldOf("section").forGetter(LoadoutOrigin::section),
            Codec.INT.fieldOf("slot").forGetter(LoadoutOrigin::slot)
    ).apply(inst, LoadoutOrigin::new));

    /**
     * The slot is written as a variable-length int, so small indexes cost a single byte.
     */
    public static final StreamCodec<ByteBuf, LoadoutOrigin> STREAM_CODEC = StreamCodec.composite(
            UUIDUtil.STREAM_CODEC, LoadoutOrigin::owner,
            ByteBufCodecs.STRING_UTF8, LoadoutOrigin::section,
            ByteBufCodecs.VAR_INT, LoadoutOrigin::slot,
            LoadoutOrigin::new
    );
}
