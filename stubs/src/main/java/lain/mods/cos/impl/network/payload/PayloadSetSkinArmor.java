// Stand-in of Cosmetic Armor Reworked (lain.mods.cos 1.21.1): sets a slot's skin-armor flag on the server.
package lain.mods.cos.impl.network.payload;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record PayloadSetSkinArmor(int slot, boolean isSkinArmor) implements CustomPacketPayload {
    public static final Type<PayloadSetSkinArmor> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("cosmeticarmorreworked", "set_skin_armor"));
    public static final StreamCodec<FriendlyByteBuf, PayloadSetSkinArmor> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.INT, PayloadSetSkinArmor::slot, ByteBufCodecs.BOOL, PayloadSetSkinArmor::isSkinArmor,
            PayloadSetSkinArmor::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
