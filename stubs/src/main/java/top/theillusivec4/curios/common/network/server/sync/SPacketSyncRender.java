// Stand-in of Curios's API (top.theillusivec4.curios 9 for 1.21.1): tells a client whether one curio is shown.
package top.theillusivec4.curios.common.network.server.sync;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Carries no entity id here; Curios's packet names the entity whose curio it updates.
 */
public record SPacketSyncRender(String curioId, int slotId, boolean value) implements CustomPacketPayload {
    public static final Type<SPacketSyncRender> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("curios", "sync_render"));
    public static final StreamCodec<FriendlyByteBuf, SPacketSyncRender> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, SPacketSyncRender::curioId, ByteBufCodecs.INT, SPacketSyncRender::slotId,
            ByteBufCodecs.BOOL, SPacketSyncRender::value, SPacketSyncRender::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
