// Stand-in of the Accessories API (io.wispforest.accessories 1.1 for 1.21.1): the client side.
package io.wispforest.accessories.client;

import io.wispforest.accessories.networking.server.ScreenOpen;

import net.neoforged.neoforge.network.PacketDistributor;

public final class AccessoriesClient {
    private AccessoriesClient() {
    }

    /** Asks the server to open the Accessories screen. */
    public static boolean attemptToOpenScreen() {
        PacketDistributor.sendToServer(new ScreenOpen());
        return true;
    }
}
