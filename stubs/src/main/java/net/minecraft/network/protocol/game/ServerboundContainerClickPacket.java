// Stand-in of the host (Minecraft 1.21.1 net.minecraft.network.protocol.game): a click in an open menu.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.inventory.ClickType;

/**
 * Unlike the host's packet, this stub holds no carried stack and no changed-slot map.
 */
public record ServerboundContainerClickPacket(int containerId, int stateId, int slotNum, int buttonNum, ClickType clickType)
        implements Packet<ServerGamePacketListener> {
    public int getContainerId() {
        return containerId;
    }

    public int getSlotNum() {
        return slotNum;
    }

    public int getButtonNum() {
        return buttonNum;
    }

    public ClickType getClickType() {
        return clickType;
    }
}
