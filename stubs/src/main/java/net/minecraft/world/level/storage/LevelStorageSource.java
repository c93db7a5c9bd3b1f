// Stand-in of the host (Minecraft 1.21.1 net.minecraft.world.level.storage): the saves folder, one sub-folder a world.
package net.minecraft.world.level.storage;

import java.nio.file.Files;
import java.nio.file.Path;

public class LevelStorageSource {
    private final Path baseDir;

    public LevelStorageSource(Path baseDir) {
        this.baseDir = baseDir;
    }

    public static LevelStorageSource createDefault(Path savesDir) {
        return new LevelStorageSource(savesDir);
    }

    public Path getBaseDir() {
        return baseDir;
    }

    public boolean levelExists(String levelId) {
        // An invalid levelId throws InvalidPathException here, where the game catches it and
        // returns false.
        return Files.isDirectory(baseDir.resolve(levelId));
    }

    public Path getLevelPath(String levelId) {
        return baseDir.resolve(levelId);
    }
}
