/*
 * The settings of one storage: slot locks, each naming the one item its slot takes, plus the
 * gather-hub flag and the ability upgrades the player switched off. A value never changes; every
 * with-method returns a new one. Locks are kept sorted by slot and the switched-off upgrades by id,
 * so two settings with the same content are equal. The slot numbers are whatever the owner indexes
 * by: view indices 0..71 for the default tab, content indices 0..359 for a backpack.
 */
package dev.galvimex.betterinventory.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Slot locks and flags of a tab or a backpack. */
public record TabSettings(List<LockEntry> locks, boolean gatherHub, List<String> upgradesOff) {

    /** A slot that takes only {@code item}. */
    public record LockEntry(int slot, ResourceLocation item) {
        static final Codec<LockEntry> CODEC = RecordCodecBuilder.create(inst -> inst.group(
                Codec.INT.fieldOf("slot").forGetter(LockEntry::slot),
                ResourceLocation.CODEC.fieldOf("item").forGetter(LockEntry::item)
        ).apply(inst, LockEntry::new));
        static final StreamCodec<ByteBuf, LockEntry> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, LockEntry::slot,
                ResourceLocation.STREAM_CODEC, LockEntry::item,
                LockEntry::new);
    }

    /** No locks, gather hub off, every upgrade on. */
    public static final TabSettings DEFAULT = new TabSettings(List.of(), false, List.of());

    public static final Codec<TabSettings> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            LockEntry.CODEC.listOf().optionalFieldOf("locks", List.of()).forGetter(TabSettings::locks),
            Codec.BOOL.optionalFieldOf("gather_hub", false).forGetter(TabSettings::gatherHub),
            Codec.STRING.listOf().optionalFieldOf("upgrades_off", List.of()).forGetter(TabSettings::upgradesOff)
    ).apply(inst, TabSettings::new));

    public static final StreamCodec<ByteBuf, TabSettings> STREAM_CODEC = StreamCodec.composite(
            LockEntry.STREAM_CODEC.apply(ByteBufCodecs.list()), TabSettings::locks,
            ByteBufCodecs.BOOL, TabSettings::gatherHub,
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), TabSettings::upgradesOff,
            TabSettings::new);

    public TabSettings {
        // One lock per slot, in slot order, and each switched-off id once, in order: decoded or
        // built, equal settings compare equal.
        List<LockEntry> sorted = new ArrayList<>();
        for (LockEntry entry : locks) {
            sorted.removeIf(e -> e.slot() == entry.slot());
            sorted.add(entry);
        }
        sorted.sort(Comparator.comparingInt(LockEntry::slot));
        locks = List.copyOf(sorted);
        upgradesOff = upgradesOff.stream().distinct().sorted().toList();
    }

    /** The same settings with {@code slot} locked to {@code item}, or unlocked when it is empty. */
    public TabSettings withLock(int slot, Optional<ResourceLocation> item) {
        List<LockEntry> next = new ArrayList<>(locks);
        next.removeIf(e -> e.slot() == slot);
        item.ifPresent(id -> next.add(new LockEntry(slot, id)));
        return new TabSettings(next, gatherHub, upgradesOff);
    }

    public TabSettings withGatherHub(boolean on) {
        return new TabSettings(locks, on, upgradesOff);
    }

    /** Whether the ability upgrade with this id is on (they all are until switched off). */
    public boolean upgradeEnabled(String id) {
        return !upgradesOff.contains(id);
    }

    public TabSettings withUpgradeEnabled(String id, boolean on) {
        List<String> next = new ArrayList<>(upgradesOff);
        next.remove(id);
        if (!on) next.add(id);
        return new TabSettings(locks, gatherHub, next);
    }

    /** The item {@code slot} is locked to; empty when unlocked or when the item no longer exists. */
    public Optional<Item> lockFor(int slot) {
        for (LockEntry entry : locks) {
            if (entry.slot() == slot) return BuiltInRegistries.ITEM.getOptional(entry.item());
        }
        return Optional.empty();
    }

    /** Whether {@code stack} may go into {@code slot}: any stack when unlocked, else only the locked item. */
    public boolean allows(int slot, ItemStack stack) {
        return lockFor(slot).map(stack::is).orElse(true);
    }

    /**
     * The locks of slots {@code from} to {@code from + size - 1}, renumbered from 0, with the
     * same flags: one page of a backpack's settings as that page's view sees them.
     */
    public TabSettings window(int from, int size) {
        List<LockEntry> part = new ArrayList<>();
        for (LockEntry entry : locks) {
            if (entry.slot() >= from && entry.slot() < from + size) part.add(new LockEntry(entry.slot() - from, entry.item()));
        }
        return new TabSettings(part, gatherHub, upgradesOff);
    }
}
