// Stand-in of the host (Minecraft 1.21.1 net.minecraft.server.dedicated): a server with no client of its own.
package net.minecraft.server.dedicated;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.crafting.RecipeManager;

public class DedicatedServer extends MinecraftServer {
    public DedicatedServer(RegistryAccess registryAccess, RecipeManager recipeManager) {
        super(registryAccess, recipeManager);
    }

    @Override
    public boolean isDedicatedServer() {
        return true;
    }
}
