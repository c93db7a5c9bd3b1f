// Stand-in of the host (Minecraft 1.21.1 net.minecraft.network.protocol.game): a button of an open menu was pressed.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ServerboundContainerButtonClickPacket(int containerId, int buttonId) implements Packet<ServerGamePacketListener> {
}
