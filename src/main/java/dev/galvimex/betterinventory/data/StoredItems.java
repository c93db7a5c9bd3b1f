/*
 * An immutable list of stacks, each kept with the slot index it came from, used as the value of
 * the item-list data components (packed gear, backpack contents and upgrades) and as the saved form
 * of the loadout's handlers. Empty stacks are never stored. Both codecs carry the count apart from
 * the item, since vanilla's stack codec stops at 99 and upgraded stacks reach 1024.
 */
package dev.galvimex.betterinventory.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

/** Stacks by slot index, as stored on an item or in the loadout. */
public final class StoredItems {

    /** One stored stack and the slot it belongs in. */
    public record Entry(int slot, ItemStack stack) {}

    public static final StoredItems EMPTY = new StoredItems(List.of());

    /**
     * Saved form of an entry: the item without its count, and the count as a plain int, so 300
     * cobblestone survives where the vanilla stack codec would refuse anything above 99.
     */
    private static final Codec<Entry> ENTRY_CODEC = RecordCodecBuilder.create(inst -> inst.group(
            Codec.INT.fieldOf("slot").forGetter(Entry::slot),
            ItemStack.SINGLE_ITEM_CODEC.fieldOf("item").forGetter(Entry::stack),
            Codec.INT.fieldOf("count").forGetter(entry -> entry.stack().getCount())
    ).apply(inst, (slot, item, count) -> new Entry(slot, item.copyWithCount(count))));

    public static final Codec<StoredItems> CODEC = ENTRY_CODEC.listOf().xmap(StoredItems::new, StoredItems::entries);

    /** Network form: slot and count as var ints, then the stack itself with a count of one. */
    private static final StreamCodec<RegistryFriendlyByteBuf, Entry> ENTRY_STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, Entry::slot,
            ByteBufCodecs.VAR_INT, entry -> entry.stack().getCount(),
            ItemStack.STREAM_CODEC, entry -> entry.stack().copyWithCount(1),
            (slot, count, item) -> new Entry(slot, item.copyWithCount(count)));

    public static final StreamCodec<RegistryFriendlyByteBuf, StoredItems> STREAM_CODEC =
            ENTRY_STREAM_CODEC.apply(ByteBufCodecs.list()).map(StoredItems::new, StoredItems::entries);

    private final List<Entry> entries;

    private StoredItems(List<Entry> entries) {
        this.entries = List.copyOf(entries);
    }

    /** Copies every non-empty stack of {@code list} together with its index. */
    public static StoredItems of(NonNullList<ItemStack> list) {
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ItemStack stack = list.get(i);
            if (!stack.isEmpty()) {
                entries.add(new Entry(i, stack.copy()));
            }
        }
        return entries.isEmpty() ? EMPTY : new StoredItems(entries);
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    /** The stored stacks only; empty slots have no entry. */
    public List<Entry> entries() {
        return entries;
    }

    /**
     * Fresh copies laid out by index. The list has at least {@code size} slots and grows to hold
     * an entry past that, so a caller with fewer slots can still place it elsewhere.
     */
    public NonNullList<ItemStack> unpack(int size) {
        int n = size;
        for (Entry entry : entries) {
            n = Math.max(n, entry.slot() + 1);
        }
        NonNullList<ItemStack> list = NonNullList.withSize(n, ItemStack.EMPTY);
        for (Entry entry : entries) {
            if (entry.slot() >= 0) {
                list.set(entry.slot(), entry.stack().copy());
            }
        }
        return list;
    }

    /** Equal when every entry has the same slot, item, components and count. */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof StoredItems other) || other.entries.size() != entries.size()) return false;
        for (int i = 0; i < entries.size(); i++) {
            Entry a = entries.get(i);
            Entry b = other.entries.get(i);
            if (a.slot() != b.slot() || !ItemStack.matches(a.stack(), b.stack())) return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 1;
        for (Entry entry : entries) {
            hash = 31 * hash + entry.slot();
            hash = 31 * hash + ItemStack.hashItemAndComponents(entry.stack());
            hash = 31 * hash + entry.stack().getCount();
        }
        return hash;
    }

    @Override
    public String toString() {
        return "StoredItems" + entries;
    }
}
