// Stand-in of the host (Minecraft 1.21.1): a ByteBuf wrapper with Minecraft's read/write helpers.
package net.minecraft.network;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DynamicOps;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufAllocator;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import io.netty.util.ByteProcessor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.channels.GatheringByteChannel;
import java.nio.channels.ScatteringByteChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.IntFunction;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.EndTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.network.codec.StreamDecoder;
import net.minecraft.network.codec.StreamEncoder;
import net.minecraft.resources.ResourceLocation;

/**
 * Adds Minecraft's wire helpers on top of a wrapped Netty buffer: VarInt-prefixed arrays,
 * collections, maps, optionals, UUIDs, NBT and codec values. The plain ByteBuf calls are forwarded
 * to that buffer, and wrap hands back this wrapper whenever the inner buffer returns itself.
 * Unlike Minecraft, the forwarded calls are typed ByteBuf rather than FriendlyByteBuf, so a chain
 * such as writeInt(1).writeVarInt(2) does not compile here.
 */
public class FriendlyByteBuf extends ByteBuf {
    public static final int MAX_STRING_LENGTH = 32767;
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    private ByteBuf wrap(ByteBuf result) {
        return result == source ? this : result;
    }

    // ---- Minecraft's helpers ----

    public static void writeByteArray(ByteBuf buf, byte[] bytes) {
        VarInt.write(buf, bytes.length);
        buf.writeBytes(bytes);
    }

    public static byte[] readByteArray(ByteBuf buf) {
        return readByteArray(buf, buf.readableBytes());
    }

    public static byte[] readByteArray(ByteBuf buf, int maxSize) {
        int size = VarInt.read(buf);
        if (size > maxSize) {
            // Oversized arrays throw IllegalStateException here, where Minecraft throws Netty's
            // DecoderException with the same message.
            throw new IllegalStateException("ByteArray with size " + size + " is bigger than allowed " + maxSize);
        }
        byte[] bytes = new byte[size];
        buf.readBytes(bytes);
        return bytes;
    }

    public FriendlyByteBuf writeByteArray(byte[] bytes) {
        writeByteArray(source, bytes);
        return this;
    }

    public byte[] readByteArray() {
        return readByteArray(source);
    }

    public byte[] readByteArray(int maxSize) {
        return readByteArray(source, maxSize);
    }

    public FriendlyByteBuf writeVarIntArray(int[] values) {
        writeVarInt(values.length);
        for (int v : values) {
            writeVarInt(v);
        }
        return this;
    }

    public int[] readVarIntArray() {
        // No cap is checked on the count before allocating, whereas Minecraft rejects a count
        // larger than the readable bytes.
        int[] values = new int[readVarInt()];
        for (int i = 0; i < values.length; i++) {
            values[i] = readVarInt();
        }
        return values;
    }

    public int readVarInt() {
        return VarInt.read(source);
    }

    public FriendlyByteBuf writeVarInt(int value) {
        VarInt.write(source, value);
        return this;
    }

    public long readVarLong() {
        return VarLong.read(source);
    }

    public FriendlyByteBuf writeVarLong(long value) {
        VarLong.write(source, value);
        return this;
    }

    public String readUtf() {
        return readUtf(MAX_STRING_LENGTH);
    }

    public String readUtf(int maxLength) {
        return Utf8String.read(source, maxLength);
    }

    public FriendlyByteBuf writeUtf(String value) {
        return writeUtf(value, MAX_STRING_LENGTH);
    }

    public FriendlyByteBuf writeUtf(String value, int maxLength) {
        Utf8String.write(source, value, maxLength);
        return this;
    }

    public UUID readUUID() {
        return new UUID(readLong(), readLong());
    }

    public FriendlyByteBuf writeUUID(UUID value) {
        writeLong(value.getMostSignificantBits());
        writeLong(value.getLeastSignificantBits());
        return this;
    }

    public static void writeNbt(ByteBuf buf, @Nullable Tag tag) {
        try {
            // IO errors become UncheckedIOException here, where Minecraft throws EncoderException;
            // a null tag is written as the end tag in both.
            NbtIo.writeAnyTag(tag == null ? EndTag.INSTANCE : tag, new ByteBufOutputStream(buf));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static Tag readNbt(ByteBuf buf) {
        try {
            // No byte quota applies while reading, unlike Minecraft's NbtAccounter limit, and a
            // bare end tag comes back as EndTag.INSTANCE where Minecraft gives null; IO errors
            // become UncheckedIOException instead of DecoderException.
            return NbtIo.readAnyTag(new ByteBufInputStream(buf));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FriendlyByteBuf writeNbt(@Nullable Tag tag) {
        writeNbt(source, tag);
        return this;
    }

    @Nullable
    public CompoundTag readNbt() {
        Tag tag = readNbt(source);
        if (tag == EndTag.INSTANCE) {
            return null;
        }
        if (tag instanceof CompoundTag c) {
            return c;
        }
        // Minecraft throws DecoderException with this message; the stub throws
        // IllegalStateException.
        throw new IllegalStateException("Not a compound tag: " + tag);
    }

    public ResourceLocation readResourceLocation() {
        return ResourceLocation.parse(readUtf(MAX_STRING_LENGTH));
    }

    public FriendlyByteBuf writeResourceLocation(ResourceLocation id) {
        return writeUtf(id.toString());
    }

    public BlockPos readBlockPos() {
        return BlockPos.of(readLong());
    }

    public FriendlyByteBuf writeBlockPos(BlockPos pos) {
        writeLong(pos.asLong());
        return this;
    }

    public <T extends Enum<T>> T readEnum(Class<T> type) {
        return type.getEnumConstants()[readVarInt()];
    }

    public FriendlyByteBuf writeEnum(Enum<?> value) {
        return writeVarInt(value.ordinal());
    }

    public <T, C extends Collection<T>> C readCollection(IntFunction<C> factory, StreamDecoder<? super FriendlyByteBuf, T> reader) {
        int count = readVarInt();
        C out = factory.apply(Math.min(count, 65536));
        for (int i = 0; i < count; i++) {
            out.add(reader.decode(this));
        }
        return out;
    }

    public <T> void writeCollection(Collection<T> values, StreamEncoder<? super FriendlyByteBuf, T> writer) {
        writeVarInt(values.size());
        for (T v : values) {
            writer.encode(this, v);
        }
    }

    public <T> List<T> readList(StreamDecoder<? super FriendlyByteBuf, T> reader) {
        return readCollection(ArrayList::new, reader);
    }

    public <K, V, M extends Map<K, V>> M readMap(IntFunction<M> factory, StreamDecoder<? super FriendlyByteBuf, K> key,
                                                StreamDecoder<? super FriendlyByteBuf, V> value) {
        int count = readVarInt();
        M out = factory.apply(Math.min(count, 65536));
        for (int i = 0; i < count; i++) {
            K k = key.decode(this);
            out.put(k, value.decode(this));
        }
        return out;
    }

    public <K, V> Map<K, V> readMap(StreamDecoder<? super FriendlyByteBuf, K> key, StreamDecoder<? super FriendlyByteBuf, V> value) {
        return readMap(HashMap::new, key, value);
    }

    public <K, V> void writeMap(Map<K, V> map, StreamEncoder<? super FriendlyByteBuf, K> key,
                                StreamEncoder<? super FriendlyByteBuf, V> value) {
        writeVarInt(map.size());
        map.forEach((k, v) -> {
            key.encode(this, k);
            value.encode(this, v);
        });
    }

    public <T> Optional<T> readOptional(StreamDecoder<? super FriendlyByteBuf, T> reader) {
        return readBoolean() ? Optional.of(reader.decode(this)) : Optional.empty();
    }

    public <T> void writeOptional(Optional<T> value, StreamEncoder<? super FriendlyByteBuf, T> writer) {
        writeBoolean(value.isPresent());
        value.ifPresent(v -> writer.encode(this, v));
    }

    @Nullable
    public <T> T readNullable(StreamDecoder<? super FriendlyByteBuf, T> reader) {
        return readBoolean() ? reader.decode(this) : null;
    }

    public <T> void writeNullable(@Nullable T value, StreamEncoder<? super FriendlyByteBuf, T> writer) {
        writeBoolean(value != null);
        if (value != null) {
            writer.encode(this, value);
        }
    }

    public <T> T readWithCodecTrusted(DynamicOps<Tag> ops, Codec<T> codec) {
        Tag tag = readNbt(source);
        // A failed decode raises IllegalStateException, where Minecraft raises DecoderException
        // with the same text.
        return codec.parse(ops, tag).getOrThrow(e -> new IllegalStateException("Failed to decode: " + e + " " + tag));
    }

    public <T> void writeWithCodec(DynamicOps<Tag> ops, Codec<T> codec, T value) {
        // A failed encode raises IllegalStateException, where Minecraft raises EncoderException
        // with the same text.
        writeNbt(codec.encodeStart(ops, value).getOrThrow(e -> new IllegalStateException("Failed to encode: " + e + " " + value)));
    }

    // ---- ByteBuf, delegated to the wrapped buffer ----

    @Override
    public ByteBufAllocator alloc() {
        return source.alloc();
    }

    @Override
    public byte[] array() {
        return source.array();
    }

    @Override
    public int arrayOffset() {
        return source.arrayOffset();
    }

    @Override
    public ByteBuf asReadOnly() {
        return wrap(source.asReadOnly());
    }

    @Override
    public int bytesBefore(byte a0) {
        return source.bytesBefore(a0);
    }

    @Override
    public int bytesBefore(int a0, byte a1) {
        return source.bytesBefore(a0, a1);
    }

    @Override
    public int bytesBefore(int a0, int a1, byte a2) {
        return source.bytesBefore(a0, a1, a2);
    }

    @Override
    public int capacity() {
        return source.capacity();
    }

    @Override
    public ByteBuf capacity(int a0) {
        return wrap(source.capacity(a0));
    }

    @Override
    public ByteBuf clear() {
        return wrap(source.clear());
    }

    @Override
    public int compareTo(ByteBuf a0) {
        return source.compareTo(a0);
    }

    @Override
    public ByteBuf copy() {
        return wrap(source.copy());
    }

    @Override
    public ByteBuf copy(int a0, int a1) {
        return wrap(source.copy(a0, a1));
    }

    @Override
    public ByteBuf discardReadBytes() {
        return wrap(source.discardReadBytes());
    }

    @Override
    public ByteBuf discardSomeReadBytes() {
        return wrap(source.discardSomeReadBytes());
    }

    @Override
    public ByteBuf duplicate() {
        return wrap(source.duplicate());
    }

    @Override
    public ByteBuf ensureWritable(int a0) {
        return wrap(source.ensureWritable(a0));
    }

    @Override
    public int ensureWritable(int a0, boolean a1) {
        return source.ensureWritable(a0, a1);
    }

    @Override
    public boolean equals(Object a0) {
        return source.equals(a0);
    }

    @Override
    public int forEachByte(ByteProcessor a0) {
        return source.forEachByte(a0);
    }

    @Override
    public int forEachByte(int a0, int a1, ByteProcessor a2) {
        return source.forEachByte(a0, a1, a2);
    }

    @Override
    public int forEachByteDesc(ByteProcessor a0) {
        return source.forEachByteDesc(a0);
    }

    @Override
    public int forEachByteDesc(int a0, int a1, ByteProcessor a2) {
        return source.forEachByteDesc(a0, a1, a2);
    }

    @Override
    public boolean getBoolean(int a0) {
        return source.getBoolean(a0);
    }

    @Override
    public byte getByte(int a0) {
        return source.getByte(a0);
    }

    @Override
    public ByteBuf getBytes(int a0, ByteBuf a1) {
        return wrap(source.getBytes(a0, a1));
    }

    @Override
    public ByteBuf getBytes(int a0, ByteBuf a1, int a2) {
        return wrap(source.getBytes(a0, a1, a2));
    }

    @Override
    public ByteBuf getBytes(int a0, ByteBuf a1, int a2, int a3) {
        return wrap(source.getBytes(a0, a1, a2, a3));
    }

    @Override
    public ByteBuf getBytes(int a0, ByteBuffer a1) {
        return wrap(source.getBytes(a0, a1));
    }

    @Override
    public int getBytes(int a0, FileChannel a1, long a2, int a3) throws IOException {
        return source.getBytes(a0, a1, a2, a3);
    }

    @Override
    public int getBytes(int a0, GatheringByteChannel a1, int a2) throws IOException {
        return source.getBytes(a0, a1, a2);
    }

    @Override
    public ByteBuf getBytes(int a0, OutputStream a1, int a2) throws IOException {
        return wrap(source.getBytes(a0, a1, a2));
    }

    @Override
    public ByteBuf getBytes(int a0, byte[] a1) {
        return wrap(source.getBytes(a0, a1));
    }

    @Override
    public ByteBuf getBytes(int a0, byte[] a1, int a2, int a3) {
        return wrap(source.getBytes(a0, a1, a2, a3));
    }

    @Override
    public char getChar(int a0) {
        return source.getChar(a0);
    }

    @Override
    public CharSequence getCharSequence(int a0, int a1, Charset a2) {
        return source.getCharSequence(a0, a1, a2);
    }

    @Override
    public double getDouble(int a0) {
        return source.getDouble(a0);
    }

    @Override
    public float getFloat(int a0) {
        return source.getFloat(a0);
    }

    @Override
    public int getInt(int a0) {
        return source.getInt(a0);
    }

    @Override
    public int getIntLE(int a0) {
        return source.getIntLE(a0);
    }

    @Override
    public long getLong(int a0) {
        return source.getLong(a0);
    }

    @Override
    public long getLongLE(int a0) {
        return source.getLongLE(a0);
    }

    @Override
    public int getMedium(int a0) {
        return source.getMedium(a0);
    }

    @Override
    public int getMediumLE(int a0) {
        return source.getMediumLE(a0);
    }

    @Override
    public short getShort(int a0) {
        return source.getShort(a0);
    }

    @Override
    public short getShortLE(int a0) {
        return source.getShortLE(a0);
    }

    @Override
    public short getUnsignedByte(int a0) {
        return source.getUnsignedByte(a0);
    }

    @Override
    public long getUnsignedInt(int a0) {
        return source.getUnsignedInt(a0);
    }

    @Override
    public long getUnsignedIntLE(int a0) {
        return source.getUnsignedIntLE(a0);
    }

    @Override
    public int getUnsignedMedium(int a0) {
        return source.getUnsignedMedium(a0);
    }

    @Override
    public int getUnsignedMediumLE(int a0) {
        return source.getUnsignedMediumLE(a0);
    }

    @Override
    public int getUnsignedShort(int a0) {
        return source.getUnsignedShort(a0);
    }

    @Override
    public int getUnsignedShortLE(int a0) {
        return source.getUnsignedShortLE(a0);
    }

    @Override
    public boolean hasArray() {
        return source.hasArray();
    }

    @Override
    public boolean hasMemoryAddress() {
        return source.hasMemoryAddress();
    }

    @Override
    public int hashCode() {
        return source.hashCode();
    }

    @Override
    public int indexOf(int a0, int a1, byte a2) {
        return source.indexOf(a0, a1, a2);
    }

    @Override
    public ByteBuffer internalNioBuffer(int a0, int a1) {
        return source.internalNioBuffer(a0, a1);
    }

    @Override
    public boolean isDirect() {
        return source.isDirect();
    }

    @Override
    public boolean isReadOnly() {
        return source.isReadOnly();
    }

    @Override
    public boolean isReadable() {
        return source.isReadable();
    }

    @Override
    public boolean isReadable(int a0) {
        return source.isReadable(a0);
    }

    @Override
    public boolean isWritable() {
        return source.isWritable();
    }

    @Override
    public boolean isWritable(int a0) {
        return source.isWritable(a0);
    }

    @Override
    public ByteBuf markReaderIndex() {
        return wrap(source.markReaderIndex());
    }

    @Override
    public ByteBuf markWriterIndex() {
        return wrap(source.markWriterIndex());
    }

    @Override
    public int maxCapacity() {
        return source.maxCapacity();
    }

    @Override
    public int maxWritableBytes() {
        return source.maxWritableBytes();
    }

    @Override
    public long memoryAddress() {
        return source.memoryAddress();
    }

    @Override
    public ByteBuffer nioBuffer() {
        return source.nioBuffer();
    }

    @Override
    public ByteBuffer nioBuffer(int a0, int a1) {
        return source.nioBuffer(a0, a1);
    }

    @Override
    public int nioBufferCount() {
        return source.nioBufferCount();
    }

    @Override
    public ByteBuffer[] nioBuffers() {
        return source.nioBuffers();
    }

    @Override
    public ByteBuffer[] nioBuffers(int a0, int a1) {
        return source.nioBuffers(a0, a1);
    }

    @Override
    public ByteOrder order() {
        return source.order();
    }

    @Override
    public ByteBuf order(ByteOrder a0) {
        return wrap(source.order(a0));
    }

    @Override
    public boolean readBoolean() {
        return source.readBoolean();
    }

    @Override
    public byte readByte() {
        return source.readByte();
    }

    @Override
    public ByteBuf readBytes(ByteBuf a0) {
        return wrap(source.readBytes(a0));
    }

    @Override
    public ByteBuf readBytes(ByteBuf a0, int a1) {
        return wrap(source.readBytes(a0, a1));
    }

    @Override
    public ByteBuf readBytes(ByteBuf a0, int a1, int a2) {
        return wrap(source.readBytes(a0, a1, a2));
    }

    @Override
    public ByteBuf readBytes(ByteBuffer a0) {
        return wrap(source.readBytes(a0));
    }

    @Override
    public int readBytes(FileChannel a0, long a1, int a2) throws IOException {
        return source.readBytes(a0, a1, a2);
    }

    @Override
    public int readBytes(GatheringByteChannel a0, int a1) throws IOException {
        return source.readBytes(a0, a1);
    }

    @Override
    public ByteBuf readBytes(OutputStream a0, int a1) throws IOException {
        return wrap(source.readBytes(a0, a1));
    }

    @Override
    public ByteBuf readBytes(byte[] a0) {
        return wrap(source.readBytes(a0));
    }

    @Override
    public ByteBuf readBytes(byte[] a0, int a1, int a2) {
        return wrap(source.readBytes(a0, a1, a2));
    }

    @Override
    public ByteBuf readBytes(int a0) {
        return wrap(source.readBytes(a0));
    }

    @Override
    public char readChar() {
        return source.readChar();
    }

    @Override
    public CharSequence readCharSequence(int a0, Charset a1) {
        return source.readCharSequence(a0, a1);
    }

    @Override
    public double readDouble() {
        return source.readDouble();
    }

    @Override
    public float readFloat() {
        return source.readFloat();
    }

    @Override
    public int readInt() {
        return source.readInt();
    }

    @Override
    public int readIntLE() {
        return source.readIntLE();
    }

    @Override
    public long readLong() {
        return source.readLong();
    }

    @Override
    public long readLongLE() {
        return source.readLongLE();
    }

    @Override
    public int readMedium() {
        return source.readMedium();
    }

    @Override
    public int readMediumLE() {
        return source.readMediumLE();
    }

    @Override
    public ByteBuf readRetainedSlice(int a0) {
        return wrap(source.readRetainedSlice(a0));
    }

    @Override
    public short readShort() {
        return source.readShort();
    }

    @Override
    public short readShortLE() {
        return source.readShortLE();
    }

    @Override
    public ByteBuf readSlice(int a0) {
        return wrap(source.readSlice(a0));
    }

    @Override
    public short readUnsignedByte() {
        return source.readUnsignedByte();
    }

    @Override
    public long readUnsignedInt() {
        return source.readUnsignedInt();
    }

    @Override
    public long readUnsignedIntLE() {
        return source.readUnsignedIntLE();
    }

    @Override
    public int readUnsignedMedium() {
        return source.readUnsignedMedium();
    }

    @Override
    public int readUnsignedMediumLE() {
        return source.readUnsignedMediumLE();
    }

    @Override
    public int readUnsignedShort() {
        return source.readUnsignedShort();
    }

    @Override
    public int readUnsignedShortLE() {
        return source.readUnsignedShortLE();
    }

    @Override
    public int readableBytes() {
        return source.readableBytes();
    }

    @Override
    public int readerIndex() {
        return source.readerIndex();
    }

    @Override
    public ByteBuf readerIndex(int a0) {
        return wrap(source.readerIndex(a0));
    }

    @Override
    public int refCnt() {
        return source.refCnt();
    }

    @Override
    public boolean release() {
        return source.release();
    }

    @Override
    public boolean release(int a0) {
        return source.release(a0);
    }

    @Override
    public ByteBuf resetReaderIndex() {
        return wrap(source.resetReaderIndex());
    }

    @Override
    public ByteBuf resetWriterIndex() {
        return wrap(source.resetWriterIndex());
    }

    @Override
    public ByteBuf retain() {
        return wrap(source.retain());
    }

    @Override
    public ByteBuf retain(int a0) {
        return wrap(source.retain(a0));
    }

    @Override
    public ByteBuf retainedDuplicate() {
        return wrap(source.retainedDuplicate());
    }

    @Override
    public ByteBuf retainedSlice() {
        return wrap(source.retainedSlice());
    }

    @Override
    public ByteBuf retainedSlice(int a0, int a1) {
        return wrap(source.retainedSlice(a0, a1));
    }

    @Override
    public ByteBuf setBoolean(int a0, boolean a1) {
        return wrap(source.setBoolean(a0, a1));
    }

    @Override
    public ByteBuf setByte(int a0, int a1) {
        return wrap(source.setByte(a0, a1));
    }

    @Override
    public ByteBuf setBytes(int a0, ByteBuf a1) {
        return wrap(source.setBytes(a0, a1));
    }

    @Override
    public ByteBuf setBytes(int a0, ByteBuf a1, int a2) {
        return wrap(source.setBytes(a0, a1, a2));
    }

    @Override
    public ByteBuf setBytes(int a0, ByteBuf a1, int a2, int a3) {
        return wrap(source.setBytes(a0, a1, a2, a3));
    }

    @Override
    public ByteBuf setBytes(int a0, ByteBuffer a1) {
        return wrap(source.setBytes(a0, a1));
    }

    @Override
    public int setBytes(int a0, FileChannel a1, long a2, int a3) throws IOException {
        return source.setBytes(a0, a1, a2, a3);
    }

    @Override
    public int setBytes(int a0, InputStream a1, int a2) throws IOException {
        return source.setBytes(a0, a1, a2);
    }

    @Override
    public int setBytes(int a0, ScatteringByteChannel a1, int a2) throws IOException {
        return source.setBytes(a0, a1, a2);
    }

    @Override
    public ByteBuf setBytes(int a0, byte[] a1) {
        return wrap(source.setBytes(a0, a1));
    }

    @Override
    public ByteBuf setBytes(int a0, byte[] a1, int a2, int a3) {
        return wrap(source.setBytes(a0, a1, a2, a3));
    }

    @Override
    public ByteBuf setChar(int a0, int a1) {
        return wrap(source.setChar(a0, a1));
    }

    @Override
    public int setCharSequence(int a0, CharSequence a1, Charset a2) {
        return source.setCharSequence(a0, a1, a2);
    }

    @Override
    public ByteBuf setDouble(int a0, double a1) {
        return wrap(source.setDouble(a0, a1));
    }

    @Override
    public ByteBuf setFloat(int a0, float a1) {
        return wrap(source.setFloat(a0, a1));
    }

    @Override
    public ByteBuf setIndex(int a0, int a1) {
        return wrap(source.setIndex(a0, a1));
    }

    @Override
    public ByteBuf setInt(int a0, int a1) {
        return wrap(source.setInt(a0, a1));
    }

    @Override
    public ByteBuf setIntLE(int a0, int a1) {
        return wrap(source.setIntLE(a0, a1));
    }

    @Override
    public ByteBuf setLong(int a0, long a1) {
        return wrap(source.setLong(a0, a1));
    }

    @Override
    public ByteBuf setLongLE(int a0, long a1) {
        return wrap(source.setLongLE(a0, a1));
    }

    @Override
    public ByteBuf setMedium(int a0, int a1) {
        return wrap(source.setMedium(a0, a1));
    }

    @Override
    public ByteBuf setMediumLE(int a0, int a1) {
        return wrap(source.setMediumLE(a0, a1));
    }

    @Override
    public ByteBuf setShort(int a0, int a1) {
        return wrap(source.setShort(a0, a1));
    }

    @Override
    public ByteBuf setShortLE(int a0, int a1) {
        return wrap(source.setShortLE(a0, a1));
    }

    @Override
    public ByteBuf setZero(int a0, int a1) {
        return wrap(source.setZero(a0, a1));
    }

    @Override
    public ByteBuf skipBytes(int a0) {
        return wrap(source.skipBytes(a0));
    }

    @Override
    public ByteBuf slice() {
        return wrap(source.slice());
    }

    @Override
    public ByteBuf slice(int a0, int a1) {
        return wrap(source.slice(a0, a1));
    }

    @Override
    public String toString() {
        return source.toString();
    }

    @Override
    public String toString(Charset a0) {
        return source.toString(a0);
    }

    @Override
    public String toString(int a0, int a1, Charset a2) {
        return source.toString(a0, a1, a2);
    }

    @Override
    public ByteBuf touch() {
        return wrap(source.touch());
    }

    @Override
    public ByteBuf touch(Object a0) {
        return wrap(source.touch(a0));
    }

    @Override
    public ByteBuf unwrap() {
        return wrap(source.unwrap());
    }

    @Override
    public int writableBytes() {
        return source.writableBytes();
    }

    @Override
    public ByteBuf writeBoolean(boolean a0) {
        return wrap(source.writeBoolean(a0));
    }

    @Override
    public ByteBuf writeByte(int a0) {
        return wrap(source.writeByte(a0));
    }

    @Override
    public ByteBuf writeBytes(ByteBuf a0) {
        return wrap(source.writeBytes(a0));
    }

    @Override
    public ByteBuf writeBytes(ByteBuf a0, int a1) {
        return wrap(source.writeBytes(a0, a1));
    }

    @Override
    public ByteBuf writeBytes(ByteBuf a0, int a1, int a2) {
        return wrap(source.writeBytes(a0, a1, a2));
    }

    @Override
    public ByteBuf writeBytes(ByteBuffer a0) {
        return wrap(source.writeBytes(a0));
    }

    @Override
    public int writeBytes(FileChannel a0, long a1, int a2) throws IOException {
        return source.writeBytes(a0, a1, a2);
    }

    @Override
    public int writeBytes(InputStream a0, int a1) throws IOException {
        return source.writeBytes(a0, a1);
    }

    @Override
    public int writeBytes(ScatteringByteChannel a0, int a1) throws IOException {
        return source.writeBytes(a0, a1);
    }

    @Override
    public ByteBuf writeBytes(byte[] a0) {
        return wrap(source.writeBytes(a0));
    }

    @Override
    public ByteBuf writeBytes(byte[] a0, int a1, int a2) {
        return wrap(source.writeBytes(a0, a1, a2));
    }

    @Override
    public ByteBuf writeChar(int a0) {
        return wrap(source.writeChar(a0));
    }

    @Override
    public int writeCharSequence(CharSequence a0, Charset a1) {
        return source.writeCharSequence(a0, a1);
    }

    @Override
    public ByteBuf writeDouble(double a0) {
        return wrap(source.writeDouble(a0));
    }

    @Override
    public ByteBuf writeFloat(float a0) {
        return wrap(source.writeFloat(a0));
    }

    @Override
    public ByteBuf writeInt(int a0) {
        return wrap(source.writeInt(a0));
    }

    @Override
    public ByteBuf writeIntLE(int a0) {
        return wrap(source.writeIntLE(a0));
    }

    @Override
    public ByteBuf writeLong(long a0) {
        return wrap(source.writeLong(a0));
    }

    @Override
    public ByteBuf writeLongLE(long a0) {
        return wrap(source.writeLongLE(a0));
    }

    @Override
    public ByteBuf writeMedium(int a0) {
        return wrap(source.writeMedium(a0));
    }

    @Override
    public ByteBuf writeMediumLE(int a0) {
        return wrap(source.writeMediumLE(a0));
    }

    @Override
    public ByteBuf writeShort(int a0) {
        return wrap(source.writeShort(a0));
    }

    @Override
    public ByteBuf writeShortLE(int a0) {
        return wrap(source.writeShortLE(a0));
    }

    @Override
    public ByteBuf writeZero(int a0) {
        return wrap(source.writeZero(a0));
    }

    @Override
    public int writerIndex() {
        return source.writerIndex();
    }

    @Override
    public ByteBuf writerIndex(int a0) {
        return wrap(source.writerIndex(a0));
    }
}
