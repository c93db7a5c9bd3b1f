// Stand-in of the host (Minecraft 1.21.1 net.minecraft.network.protocol.game): the client closed a menu.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ServerboundContainerClosePacket(int containerId) implements Packet<ServerGamePacketListener> {
    public int getContainerId() {
        return containerId;
    }
}
