// Stand-in of the host (NeoForge 21.1 FML): one loaded mod, with its own event bus, configs and extensions.
package net.neoforged.fml;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.loading.FMLPaths;

public class ModContainer {
    private final String modId;
    private final IEventBus eventBus;
    private final Map<Class<?>, Object> extensions = new ConcurrentHashMap<>();

    public ModContainer(String modId) {
        this.modId = modId;
        // The mod bus takes only mod-bus events, as in NeoForge.
        this.eventBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
    }

    public String getModId() {
        return modId;
    }

    public IEventBus getEventBus() {
        return eventBus;
    }

    /**
     * Tracks the spec's file, {@code <modid>-<type>.toml}. A STARTUP config is loaded at once from
     * the config folder; the others when the loader calls ConfigTracker.loadConfigs for their type.
     */
    public void registerConfig(ModConfig.Type type, IConfigSpec spec) {
        ModConfig config = new ModConfig(type, spec, this);
        ConfigTracker.INSTANCE.trackConfig(config);
        if (type == ModConfig.Type.STARTUP) {
            config.load(FMLPaths.CONFIGDIR.get());
        }
    }

    public <T extends IExtensionPoint> void registerExtensionPoint(Class<T> point, T extension) {
        extensions.put(point, extension);
    }

    public <T extends IExtensionPoint> Optional<T> getCustomExtension(Class<T> point) {
        return Optional.ofNullable(point.cast(extensions.get(point)));
    }
}
