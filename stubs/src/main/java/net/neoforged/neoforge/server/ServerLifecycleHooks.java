// Stand-in of the host (NeoForge 21.1): the running server, set by the host while it runs.
package net.neoforged.neoforge.server;

import net.minecraft.server.MinecraftServer;
import org.jetbrains.annotations.Nullable;

public final class ServerLifecycleHooks {
    private static volatile @Nullable MinecraftServer currentServer;

    private ServerLifecycleHooks() {
    }

    public static @Nullable MinecraftServer getCurrentServer() {
        return currentServer;
    }

    /** The host calls this when its server starts (the server) and when it has stopped (null). */
    public static void setCurrentServer(@Nullable MinecraftServer server) {
        currentServer = server;
    }
}
