// Stand-in of the host (Minecraft 1.21.1): the NBT list tag, all elements of one tag type.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * equals and hashCode come from AbstractList, so a ListTag equals any List with equal elements;
 * the game's ListTag only equals another ListTag.
 */
public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list;
    private byte type;

    public ListTag() {
        this(new ArrayList<>(), TAG_END);
    }

    ListTag(List<Tag> list, byte type) {
        this.list = list;
        this.type = type;
    }

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    public int getElementType() {
        return type;
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public Tag get(int index) {
        return list.get(index);
    }

    private void checkType(Tag tag) {
        if (tag.getId() == TAG_END) {
            throw new UnsupportedOperationException("Trying to add an end tag to a list");
        }
        if (type == TAG_END || list.isEmpty()) {
            type = tag.getId();
        } else if (type != tag.getId()) {
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + type);
        }
    }

    @Override
    public Tag set(int index, Tag tag) {
        // Resetting the type on a one-element list lets set swap in a tag of another type; the
        // game's list keeps its type and throws in that case.
        if (list.size() == 1) {
            type = TAG_END;
        }
        checkType(tag);
        return list.set(index, tag);
    }

    @Override
    public void add(int index, Tag tag) {
        checkType(tag);
        list.add(index, tag);
    }

    @Override
    public Tag remove(int index) {
        Tag old = list.remove(index);
        if (list.isEmpty()) {
            type = TAG_END;
        }
        return old;
    }

    @Override
    public void clear() {
        list.clear();
        type = TAG_END;
    }

    public CompoundTag getCompound(int index) {
        return index >= 0 && index < size() && get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public ListTag getList(int index) {
        return index >= 0 && index < size() && get(index) instanceof ListTag l ? l : new ListTag();
    }

    public short getShort(int index) {
        return index >= 0 && index < size() && get(index) instanceof ShortTag t ? t.getAsShort() : 0;
    }

    public int getInt(int index) {
        return index >= 0 && index < size() && get(index) instanceof IntTag t ? t.getAsInt() : 0;
    }

    public int[] getIntArray(int index) {
        return index >= 0 && index < size() && get(index) instanceof IntArrayTag t ? t.getAsIntArray() : new int[0];
    }

    public long[] getLongArray(int index) {
        return index >= 0 && index < size() && get(index) instanceof LongArrayTag t ? t.getAsLongArray() : new long[0];
    }

    public double getDouble(int index) {
        return index >= 0 && index < size() && get(index) instanceof DoubleTag t ? t.getAsDouble() : 0.0;
    }

    public float getFloat(int index) {
        return index >= 0 && index < size() && get(index) instanceof FloatTag t ? t.getAsFloat() : 0.0F;
    }

    public String getString(int index) {
        if (index < 0 || index >= size()) {
            return "";
        }
        Tag tag = get(index);
        return tag instanceof StringTag ? tag.getAsString() : tag.toString();
    }

    @Override
    public ListTag copy() {
        List<Tag> copy = new ArrayList<>(list.size());
        for (Tag tag : list) {
            copy.add(tag.copy());
        }
        return new ListTag(copy, type);
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(list.isEmpty() ? TAG_END : type);
        out.writeInt(list.size());
        for (Tag tag : list) {
            tag.write(out);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) {
            sb.append(i == 0 ? "" : ",").append(list.get(i));
        }
        return sb.append(']').toString();
    }
}
