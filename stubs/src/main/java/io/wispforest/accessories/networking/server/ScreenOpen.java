// Stand-in of Accessories (io.wispforest.accessories 1.1 for 1.21.1): asks the server to open the Accessories screen.
package io.wispforest.accessories.networking.server;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record ScreenOpen() implements CustomPacketPayload {
    public static final Type<ScreenOpen> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("accessories", "screen_open"));
    public static final StreamCodec<FriendlyByteBuf, ScreenOpen> STREAM_CODEC = StreamCodec.unit(new ScreenOpen());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
