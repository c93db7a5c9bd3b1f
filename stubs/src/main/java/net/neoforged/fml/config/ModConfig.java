// Stand-in of the host (NeoForge 21.1 FML): one config file of a mod, tied to its spec.
package net.neoforged.fml.config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Locale;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.toml.TomlFormat;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.config.ModConfigEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ModConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger(ModConfig.class);

    public enum Type {
        COMMON, CLIENT, SERVER, STARTUP;

        public String extension() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    private final Type type;
    private final IConfigSpec spec;
    private final ModContainer container;
    private final String fileName;
    private CommentedFileConfig file;
    private String stamp;

    public ModConfig(Type type, IConfigSpec spec, ModContainer container) {
        this.type = type;
        this.spec = spec;
        this.container = container;
        this.fileName = container.getModId() + "-" + type.extension() + ".toml";
    }

    public Type getType() {
        return type;
    }

    public IConfigSpec getSpec() {
        return spec;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Reads {@code dir/<fileName>} into the spec (writing it with defaults and comments when it is
     * missing or wrong) and posts ModConfigEvent.Loading on the mod's bus.
     */
    public synchronized void load(Path dir) {
        Path path = dir.resolve(fileName);
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        file = CommentedFileConfig.builder(path, TomlFormat.instance()).sync().preserveInsertionOrder().build();
        read();
        container.getEventBus().post(new ModConfigEvent.Loading(this));
    }

    /** Reads the file again if it changed on disk since it was last read or saved; posts ModConfigEvent.Reloading. */
    public synchronized boolean reloadIfChanged() {
        if (file == null || stamp.equals(stamp(file.getNioPath()))) {
            return false;
        }
        read();
        container.getEventBus().post(new ModConfigEvent.Reloading(this));
        return true;
    }

    private void read() {
        Path path = file.getNioPath();
        if (Files.exists(path)) {
            try {
                file.load();
            } catch (ParsingException e) {
                // A file that is no valid TOML is kept aside and written anew with defaults.
                LOGGER.warn("Config file {} is not valid TOML ({}); keeping it as {}.bak and using defaults",
                        path, e.getMessage(), fileName);
                try {
                    Files.move(path, path.resolveSibling(fileName + ".bak"), StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException io) {
                    throw new UncheckedIOException(io);
                }
                file.clear();
            }
        }
        spec.acceptConfig(file);
        stamp = stamp(path);
    }

    private static String stamp(Path path) {
        try {
            return Files.getLastModifiedTime(path) + "/" + Files.size(path);
        } catch (IOException e) {
            return "missing";
        }
    }
}
