// Stand-in of Cosmetic Armor Reworked (lain.mods.cos 1.21.1): asks the server to open the cosmetic armor screen.
package lain.mods.cos.impl.network.payload;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record PayloadOpenCosArmorInventory() implements CustomPacketPayload {
    public static final Type<PayloadOpenCosArmorInventory> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("cosmeticarmorreworked", "open_cos_armor_inventory"));
    public static final StreamCodec<FriendlyByteBuf, PayloadOpenCosArmorInventory> STREAM_CODEC =
            StreamCodec.unit(new PayloadOpenCosArmorInventory());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
