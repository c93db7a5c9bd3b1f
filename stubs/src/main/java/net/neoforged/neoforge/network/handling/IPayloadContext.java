// Stand-in of the host (NeoForge 21.1): what a payload handler knows about the packet it handles.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** On the server the sending player, on the client the client's own player. */
    Player player();

    /** Runs the task on the receiving side's main thread; handlers already run there, so it runs at once. */
    CompletableFuture<Void> enqueueWork(Runnable task);

    /** Sends a payload back to the other side of this connection. */
    void reply(CustomPacketPayload payload);
}
