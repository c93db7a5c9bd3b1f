// Stand-in of the host (Minecraft 1.21.1): the server that runs inside the client for a single-player world.
package net.minecraft.client.server;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.crafting.RecipeManager;

public class IntegratedServer extends MinecraftServer {
    public IntegratedServer(RegistryAccess registryAccess, RecipeManager recipeManager) {
        super(registryAccess, recipeManager);
    }

    @Override
    public boolean isDedicatedServer() {
        return false;
    }
}
