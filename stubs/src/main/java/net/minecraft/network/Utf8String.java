// Stand-in of the host (Minecraft 1.21.1): a UTF-8 string prefixed by its VarInt byte length.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;

public final class Utf8String {
    private Utf8String() {
    }

    public static String read(ByteBuf buf, int maxLength) {
        int maxBytes = maxLength * 3;
        int length = VarInt.read(buf);
        if (length > maxBytes) {
            // A read failure here throws IllegalStateException, where the game's Utf8String throws
            // Netty's DecoderException; its write likewise throws EncoderException rather than
            // IllegalArgumentException.
            throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed (" + length + " > " + maxBytes + ")");
        }
        if (length < 0) {
            throw new IllegalStateException("The received encoded string buffer length is less than zero! Weird string!");
        }
        if (length > buf.readableBytes()) {
            throw new IllegalStateException("Not enough bytes in buffer, expected " + length + ", but got " + buf.readableBytes());
        }
        String s = buf.toString(buf.readerIndex(), length, StandardCharsets.UTF_8);
        buf.readerIndex(buf.readerIndex() + length);
        if (s.length() > maxLength) {
            throw new IllegalStateException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
        }
        return s;
    }

    public static void write(ByteBuf buf, CharSequence value, int maxLength) {
        if (value.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = value.toString().getBytes(StandardCharsets.UTF_8);
        VarInt.write(buf, bytes.length);
        buf.writeBytes(bytes);
    }
}
