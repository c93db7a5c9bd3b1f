// Stand-in of the host (Minecraft 1.21.1): the client's copy of a level: its entities (players included) and blocks as the server sent them.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final RecipeManager recipeManager;

    public ClientLevel(ResourceKey<Level> dimension, RegistryAccess registryAccess, RecipeManager recipeManager) {
        super(dimension, registryAccess, true);
        this.recipeManager = recipeManager;
    }

    @Override
    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    @Override
    public List<AbstractClientPlayer> players() {
        List<AbstractClientPlayer> players = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof AbstractClientPlayer player && !player.isRemoved()) players.add(player);
        }
        return players;
    }

    /** An entity the server told the client about (or the local player joining). */
    public void addEntity(Entity entity) {
        removeEntity(entity.getId(), Entity.RemovalReason.DISCARDED);
        entity.setLevel(this);
        entities.add(entity);
    }

    public void removeEntity(int id, Entity.RemovalReason reason) {
        Entity entity = getEntity(id);
        if (entity != null) {
            entity.setRemoved(reason);
            entities.remove(entity);
        }
    }

    public Iterable<Entity> entitiesForRendering() {
        return List.copyOf(entities);
    }

    public int getEntityCount() {
        return entities.size();
    }

    /** The client tick of the level: time and entities, players included. */
    public void tickEntities() {
        tick();
        for (AbstractClientPlayer player : players()) {
            player.tickCount++;
            player.tick();
        }
    }
}
