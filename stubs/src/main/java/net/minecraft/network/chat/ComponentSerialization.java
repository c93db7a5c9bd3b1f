// Stand-in of the host (Minecraft 1.21.1): codecs of text components. The stand-in keeps a component's plain text
// (a translatable one as its resolved text), which is what names written to items need here.
package net.minecraft.network.chat;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public final class ComponentSerialization {
    private ComponentSerialization() {
    }

    public static final Codec<Component> FLAT_CODEC = Codec.STRING.xmap(Component::literal, Component::getString);

    public static final StreamCodec<RegistryFriendlyByteBuf, Component> STREAM_CODEC =
            ByteBufCodecs.STRING_UTF8.<RegistryFriendlyByteBuf>cast().map(Component::literal, Component::getString);
}
