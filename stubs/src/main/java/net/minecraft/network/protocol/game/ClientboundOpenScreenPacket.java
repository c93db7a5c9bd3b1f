// Stand-in of the host (Minecraft 1.21.1 net.minecraft.network.protocol.game): opens a menu's screen on the client; extraData holds the NeoForge extra bytes, if any.
package net.minecraft.network.protocol.game;

import javax.annotation.Nullable;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.inventory.MenuType;

public record ClientboundOpenScreenPacket(int containerId, MenuType<?> type, Component title, @Nullable byte[] extraData)
        implements Packet<ClientGamePacketListener> {
    public int getContainerId() {
        return containerId;
    }

    public MenuType<?> getType() {
        return type;
    }

    public Component getTitle() {
        return title;
    }
}
