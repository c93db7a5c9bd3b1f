// Stand-in of the host (Minecraft 1.21.1 net.minecraft.network.protocol.game): one data value of a menu (progress bars).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundContainerSetDataPacket(int containerId, int id, int value) implements Packet<ClientGamePacketListener> {
}
