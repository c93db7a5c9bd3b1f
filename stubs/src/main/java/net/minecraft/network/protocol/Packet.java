// Stand-in of the host (Minecraft 1.21.1 net.minecraft.network.protocol): a vanilla packet, handed to the host's loopback connection.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
