// Stand-in of the host (Minecraft 1.21.1 net.minecraft.network.protocol.game): a system chat line (or action bar text) for the client.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public record ClientboundSystemChatPacket(Component content, boolean overlay) implements Packet<ClientGamePacketListener> {
}
