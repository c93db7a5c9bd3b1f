// Stand-in of the host (Minecraft 1.21.1 net.minecraft.network.protocol.game): tells the client which hotbar slot is selected.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundSetCarriedItemPacket(int slot) implements Packet<ClientGamePacketListener> {
    public int getSlot() {
        return slot;
    }
}
