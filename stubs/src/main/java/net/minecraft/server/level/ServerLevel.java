// Stand-in of the host (Minecraft 1.21.1 net.minecraft.server.level): the server's level: players, entities by UUID, the server's rules and recipes.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.core.BlockPos;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, server.registryAccess(), false);
        this.server = server;
        this.gameRules = server.getWorldGameRules();
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public RecipeManager getRecipeManager() {
        return server.getRecipeManager();
    }

    @Override
    public List<ServerPlayer> players() {
        return players;
    }

    public List<ServerPlayer> getPlayers(Predicate<? super ServerPlayer> filter) {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer player : players) {
            if (filter.test(player)) {
                out.add(player);
            }
        }
        return out;
    }

    @Nullable
    public Entity getEntity(UUID uuid) {
        for (ServerPlayer player : players) {
            if (player.getUUID().equals(uuid)) {
                return player;
            }
        }
        for (Entity entity : entities) {
            if (entity.getUUID().equals(uuid)) {
                return entity;
            }
        }
        return null;
    }

    @Override
    @Nullable
    public Entity getEntity(int id) {
        for (ServerPlayer player : players) {
            if (player.getId() == id) {
                return player;
            }
        }
        return super.getEntity(id);
    }

    public Iterable<Entity> getAllEntities() {
        List<Entity> all = new ArrayList<>(entities);
        all.addAll(players);
        return all;
    }

    /** Adds a player that logs in or respawns; players are ticked by the server through their connection. */
    public void addNewPlayer(ServerPlayer player) {
        player.setLevel(this);
        if (!players.contains(player)) {
            players.add(player);
        }
        if (!entities.contains(player)) {
            entities.add(player);
        }
    }

    public void removePlayerImmediately(ServerPlayer player, Entity.RemovalReason reason) {
        players.remove(player);
        entities.remove(player);
        player.setRemoved(reason);
    }

    @Override
    public boolean addFreshEntity(Entity entity) {
        if (entity instanceof ServerPlayer player) {
            addNewPlayer(player);
            return true;
        }
        return super.addFreshEntity(entity);
    }

    public void tick(BooleanSupplier hasTimeLeft) {
        tick();
        updateTracking();
    }

    /** A player starts tracking each entity that comes within this many blocks (the range trackers send to). */
    private static final double TRACKING_RANGE = 10 * 16;
    /** Per player, the entities it sees now, as the chunk map's entity trackers keep them. */
    private final java.util.Map<ServerPlayer, java.util.Set<Entity>> tracked = new java.util.HashMap<>();

    /** Posts PlayerEvent.StartTracking when a player starts seeing an entity; one out of range or gone is forgotten. */
    private void updateTracking() {
        tracked.keySet().retainAll(players);
        for (ServerPlayer player : List.copyOf(players)) {
            java.util.Set<Entity> seen = tracked.computeIfAbsent(player, p -> new java.util.HashSet<>());
            // An entity that leaves range or is removed only drops out of the set, and no
            // PlayerEvent.StopTracking is posted, unlike the real trackers; one fixed range also
            // serves every entity type instead of each type's own range.
            seen.removeIf(entity -> entity.isRemoved() || entity.level() != this
                    || player.distanceToSqr(entity) > TRACKING_RANGE * TRACKING_RANGE);
            for (Entity entity : List.copyOf(entities)) {
                if (entity != player && !entity.isRemoved() && player.distanceToSqr(entity) <= TRACKING_RANGE * TRACKING_RANGE
                        && seen.add(entity)) {
                    net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(
                            new net.neoforged.neoforge.event.entity.player.PlayerEvent.StartTracking(player, entity));
                }
            }
        }
    }

    /**
     * The body is empty here, while the real level marks the chunk at that position unsaved.
     */
    @Override
    public void blockEntityChanged(BlockPos pos) {
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, 3);
    }
}
