// Stand-in of the host (Minecraft 1.21.1 net.minecraft.network.protocol.game): a slash command typed by the client (without the slash).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ServerboundChatCommandPacket(String command) implements Packet<ServerGamePacketListener> {
}
