// Stand-in of the host (Minecraft 1.21.1 net.minecraft.network.protocol.game): the server closed a menu.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundContainerClosePacket(int containerId) implements Packet<ClientGamePacketListener> {
    public int getContainerId() {
        return containerId;
    }
}
