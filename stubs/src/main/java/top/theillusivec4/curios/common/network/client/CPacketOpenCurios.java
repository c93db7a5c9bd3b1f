// Stand-in of Curios's API (top.theillusivec4.curios 9 for 1.21.1): asks the server to open the Curios screen.
package top.theillusivec4.curios.common.network.client;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public record CPacketOpenCurios(ItemStack carried) implements CustomPacketPayload {
    public static final Type<CPacketOpenCurios> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("curios", "open_curios"));
    public static final StreamCodec<RegistryFriendlyByteBuf, CPacketOpenCurios> STREAM_CODEC =
            ItemStack.OPTIONAL_STREAM_CODEC.map(CPacketOpenCurios::new, CPacketOpenCurios::carried);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
