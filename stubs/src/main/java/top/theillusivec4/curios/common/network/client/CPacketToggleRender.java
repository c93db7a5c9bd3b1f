// Stand-in of Curios's API (top.theillusivec4.curios 9 for 1.21.1): asks the server to show or hide one curio.
package top.theillusivec4.curios.common.network.client;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record CPacketToggleRender(String identifier, int index) implements CustomPacketPayload {
    public static final Type<CPacketToggleRender> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("curios", "toggle_render"));
    public static final StreamCodec<FriendlyByteBuf, CPacketToggleRender> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, CPacketToggleRender::identifier, ByteBufCodecs.INT, CPacketToggleRender::index,
            CPacketToggleRender::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
