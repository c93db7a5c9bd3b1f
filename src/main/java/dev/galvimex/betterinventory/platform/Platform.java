/*
 * Loader-specific services: mod presence, which side is running, config location, per-player data,
 * accessory slots, and message sending in both directions between client and server.
 */
package dev.galvimex.betterinventory.platform;

import java.nio.file.Path;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Loader services.
 */
public interface Platform {

    String loaderName();

    boolean isModLoaded(String modId);

    boolean isClient();

    /** The config directory. */
    Path configDir();

    PlayerData playerData(Player player);

    /** Sends a message from the client to the server. */
    void sendToServer(Object message);

    /**
     * Counterpart of sendToServer; sends a message from the server to one player.
     */
    void sendToPlayer(ServerPlayer player, Object message);

    /** The accessory slots for this player. */
    AccessorySlots accessories(Player player);
}
