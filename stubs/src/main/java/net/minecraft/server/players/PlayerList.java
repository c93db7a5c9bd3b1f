// Stand-in of the host (Minecraft 1.21.1 net.minecraft.server.players): the logged-in players; login, logout and respawn post the NeoForge player events.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Keeps the online players and posts the NeoForge login, logout and respawn events, but loads and
 * saves no player data and sends no login packets or player-list updates, unlike the real list.
 */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final int maxPlayers;

    public PlayerList(MinecraftServer server, int maxPlayers) {
        this.server = server;
        this.maxPlayers = maxPlayers;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** Logs a player in: connection, level, inventory menu sync, then PlayerLoggedInEvent. */
    public void placeNewPlayer(ServerPlayer player) {
        if (player.connection == null) {
            new ServerGamePacketListenerImpl(server, player);
        }
        ServerLevel level = player.serverLevel();
        players.add(player);
        level.addNewPlayer(player);
        player.initInventoryMenu();
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    public void remove(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.disconnect();
        if (player.containerMenu != player.inventoryMenu) {
            player.doCloseContainer();
        }
        player.serverLevel().removePlayerImmediately(player, Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        players.remove(player);
    }

    /** Replaces a dead (or returning) player by a fresh one that takes over what survives; posts PlayerRespawnEvent. */
    public ServerPlayer respawn(ServerPlayer player, boolean keepAllPlayerData) {
        // Always the overworld, with no look-up of the bed or respawn point the real method uses.
        ServerLevel level = server.overworld();
        players.remove(player);
        player.serverLevel().removePlayerImmediately(player, Entity.RemovalReason.DISCARDED);
        ServerPlayer fresh = new ServerPlayer(server, level, player.getGameProfile(), player.clientInformation());
        fresh.connection = player.connection;
        fresh.connection.player = fresh;
        fresh.setId(player.getId());
        fresh.restoreFrom(player, keepAllPlayerData);
        level.addNewPlayer(fresh);
        players.add(fresh);
        fresh.initInventoryMenu();
        fresh.setHealth(fresh.getHealth());
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(fresh, keepAllPlayerData));
        return fresh;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    @Nullable
    public ServerPlayer getPlayer(UUID uuid) {
        for (ServerPlayer player : players) {
            if (player.getUUID().equals(uuid)) {
                return player;
            }
        }
        return null;
    }

    @Nullable
    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : players) {
            if (player.getGameProfile().getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    public int getPlayerCount() {
        return players.size();
    }

    public int getMaxPlayers() {
        return maxPlayers;
    }

    public String[] getPlayerNamesArray() {
        return players.stream().map(ServerPlayer::getScoreboardName).toArray(String[]::new);
    }

    public void broadcastAll(Packet<?> packet) {
        for (ServerPlayer player : players) {
            player.connection.send(packet);
        }
    }

    public void broadcastSystemMessage(Component message, boolean overlay) {
        server.sendSystemMessage(message);
        for (ServerPlayer player : players) {
            player.sendSystemMessage(message, overlay);
        }
    }

    public void removeAll() {
        for (ServerPlayer player : List.copyOf(players)) {
            remove(player);
        }
    }
}
