// Stand-in of the host (Minecraft 1.21.1): binary NBT reading and writing.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class NbtIo {
    private NbtIo() {
    }

    /** Network form: the type id, then the payload (no name). */
    public static void writeAnyTag(Tag tag, DataOutput out) throws IOException {
        out.writeByte(tag.getId());
        if (tag.getId() != Tag.TAG_END) {
            tag.write(out);
        }
    }

    public static Tag readAnyTag(DataInput in) throws IOException {
        byte id = in.readByte();
        return id == Tag.TAG_END ? EndTag.INSTANCE : readPayload(id, in, 0);
    }

    /** File form: a named root compound. */
    public static void write(CompoundTag tag, DataOutput out) throws IOException {
        out.writeByte(Tag.TAG_COMPOUND);
        out.writeUTF("");
        tag.write(out);
    }

    public static CompoundTag read(DataInput in) throws IOException {
        byte id = in.readByte();
        if (id != Tag.TAG_COMPOUND) {
            throw new IOException("Root tag must be a named compound tag");
        }
        in.readUTF();
        return (CompoundTag) readPayload(id, in, 0);
    }

    /** A file in the file form, gzipped (a world's level.dat and player files). */
    public static void writeCompressed(CompoundTag tag, java.nio.file.Path file) throws IOException {
        java.nio.file.Files.createDirectories(file.getParent());
        try (java.io.DataOutputStream out = new java.io.DataOutputStream(new java.io.BufferedOutputStream(
                new java.util.zip.GZIPOutputStream(java.nio.file.Files.newOutputStream(file))))) {
            write(tag, out);
        }
    }

    public static CompoundTag readCompressed(java.nio.file.Path file) throws IOException {
        try (java.io.DataInputStream in = new java.io.DataInputStream(new java.io.BufferedInputStream(
                new java.util.zip.GZIPInputStream(java.nio.file.Files.newInputStream(file))))) {
            return read(in);
        }
    }

    /**
     * Only nesting depth limits reading here; the game's readers also charge each byte read
     * against an NbtAccounter quota, and its readAnyTag takes that accounter as an argument.
     */
    private static Tag readPayload(byte id, DataInput in, int depth) throws IOException {
        if (depth > Tag.MAX_DEPTH) {
            throw new IOException("Tried to read NBT tag with too high complexity, depth > " + Tag.MAX_DEPTH);
        }
        switch (id) {
            case Tag.TAG_END:
                return EndTag.INSTANCE;
            case Tag.TAG_BYTE:
                return ByteTag.valueOf(in.readByte());
            case Tag.TAG_SHORT:
                return ShortTag.valueOf(in.readShort());
            case Tag.TAG_INT:
                return IntTag.valueOf(in.readInt());
            case Tag.TAG_LONG:
                return LongTag.valueOf(in.readLong());
            case Tag.TAG_FLOAT:
                return FloatTag.valueOf(in.readFloat());
            case Tag.TAG_DOUBLE:
                return DoubleTag.valueOf(in.readDouble());
            case Tag.TAG_STRING:
                return StringTag.valueOf(in.readUTF());
            case Tag.TAG_BYTE_ARRAY: {
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                return new ByteArrayTag(data);
            }
            case Tag.TAG_INT_ARRAY: {
                int[] data = new int[in.readInt()];
                for (int i = 0; i < data.length; i++) {
                    data[i] = in.readInt();
                }
                return new IntArrayTag(data);
            }
            case Tag.TAG_LONG_ARRAY: {
                long[] data = new long[in.readInt()];
                for (int i = 0; i < data.length; i++) {
                    data[i] = in.readLong();
                }
                return new LongArrayTag(data);
            }
            case Tag.TAG_LIST: {
                byte type = in.readByte();
                int size = in.readInt();
                if (type == Tag.TAG_END && size > 0) {
                    throw new IOException("Missing type on ListTag");
                }
                List<Tag> list = new ArrayList<>(Math.min(size, 512));
                for (int i = 0; i < size; i++) {
                    list.add(readPayload(type, in, depth + 1));
                }
                return new ListTag(list, type);
            }
            case Tag.TAG_COMPOUND: {
                Map<String, Tag> tags = new LinkedHashMap<>();
                byte type;
                while ((type = in.readByte()) != Tag.TAG_END) {
                    String key = in.readUTF();
                    tags.put(key, readPayload(type, in, depth + 1));
                }
                return new CompoundTag(tags);
            }
            default:
                throw new IOException("Unknown NBT tag type " + id);
        }
    }
}
