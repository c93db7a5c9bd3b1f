// Stand-in of The Aether (com.aetherteam.aether 1.5 for 1.21.1): asks the server to open the accessories screen.
package com.aetherteam.aether.network.packet.serverbound;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Payload of one item stack, possibly empty, sent under the aether:open_accessories type.
 */
public record OpenAccessoriesPacket(ItemStack carryStack) implements CustomPacketPayload {
    public static final Type<OpenAccessoriesPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("aether", "open_accessories"));
    public static final StreamCodec<RegistryFriendlyByteBuf, OpenAccessoriesPacket> STREAM_CODEC =
            ItemStack.OPTIONAL_STREAM_CODEC.map(OpenAccessoriesPacket::new, OpenAccessoriesPacket::carryStack);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
