// Stand-in of the host (NeoForge 21.1 FML): every config file the mods registered, loaded by type.
package net.neoforged.fml.config;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();

    private final List<ModConfig> configs = new CopyOnWriteArrayList<>();

    private ConfigTracker() {
    }

    public void trackConfig(ModConfig config) {
        for (ModConfig other : configs) {
            if (other.getFileName().equals(config.getFileName())) {
                throw new IllegalStateException("Config file " + config.getFileName() + " is registered twice");
            }
        }
        configs.add(config);
    }

    /** Loads every config of the type from dir (FMLPaths.CONFIGDIR for COMMON and CLIENT). */
    public void loadConfigs(ModConfig.Type type, Path dir) {
        for (ModConfig config : configs) {
            if (config.getType() == type) {
                config.load(dir);
            }
        }
    }

    /** Re-reads the loaded files that changed on disk; the host calls it now and then (e.g. once a second). */
    public void reloadChanged() {
        for (ModConfig config : configs) {
            config.reloadIfChanged();
        }
    }
}
