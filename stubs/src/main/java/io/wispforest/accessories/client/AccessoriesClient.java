// Stand-in of the Accessories API (io.wispforest.accessories 1.1 for 1.21.1): the client side.
package io.wispforest.accessories.client;

public final class AccessoriesClient {
    private AccessoriesClient() {
    }

    /** The stand-in has no Accessories screen of its own, so none opens. */
    public static boolean attemptToOpenScreen() {
        return false;
    }
}
