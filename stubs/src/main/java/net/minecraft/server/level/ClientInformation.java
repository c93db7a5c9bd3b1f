// Stand-in of the host (Minecraft 1.21.1 net.minecraft.server.level): the settings a client tells the server.
package net.minecraft.server.level;

public record ClientInformation(String language, int viewDistance, boolean allowsListing) {
    public static ClientInformation createDefault() {
        return new ClientInformation("en_us", 10, true);
    }
}
