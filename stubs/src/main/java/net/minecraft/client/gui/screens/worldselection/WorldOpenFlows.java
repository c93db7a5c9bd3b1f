// Stand-in of the host (Minecraft 1.21.1): opens a saved world or creates a new one; the host's launcher does the loading.
package net.minecraft.client.gui.screens.worldselection;

import java.util.function.Function;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.levelgen.WorldDimensions;
import net.minecraft.world.level.levelgen.WorldOptions;

public class WorldOpenFlows {
    /** The launcher's side: start the integrated server on that world and join it. */
    public interface Loader {
        void openWorld(String levelId, Runnable onCancel);

        void createFreshLevel(String levelId, LevelSettings settings, WorldOptions options,
                Function<RegistryAccess, WorldDimensions> dimensions, Screen parent);
    }

    private final Loader loader;

    public WorldOpenFlows(Loader loader) {
        this.loader = loader;
    }

    public void openWorld(String levelId, Runnable onCancel) {
        loader.openWorld(levelId, onCancel);
    }

    public void createFreshLevel(String levelId, LevelSettings settings, WorldOptions options,
            Function<RegistryAccess, WorldDimensions> dimensions, Screen parent) {
        loader.createFreshLevel(levelId, settings, options, dimensions, parent);
    }
}
