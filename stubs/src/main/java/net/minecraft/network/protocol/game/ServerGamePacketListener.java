// Stand-in of the host (Minecraft 1.21.1 net.minecraft.network.protocol.game): the server side of the game connection (a type marker here).
package net.minecraft.network.protocol.game;

public interface ServerGamePacketListener {
}
