// Stand-in of the host (Minecraft 1.21.1 net.minecraft.network.protocol.game): the client selected a hotbar slot.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ServerboundSetCarriedItemPacket(int slot) implements Packet<ServerGamePacketListener> {
    public int getSlot() {
        return slot;
    }
}
