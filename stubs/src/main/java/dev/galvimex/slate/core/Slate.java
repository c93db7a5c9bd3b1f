// Stand-in of Slate (dev.galvimex.slate for 1.21.1): its config.
package dev.galvimex.slate.core;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.fml.ModList;

public final class Slate {
    private static Config config;

    private Slate() {
    }

    public static Config config() {
        if (config == null) config = new Config();
        return config;
    }

    public static final class Config {
        /** Slate restyles container screens; only while Slate is loaded. */
        public boolean reskinContainers = ModList.get() != null && ModList.get().isLoaded("slate");
        /** Class-name prefixes of screens Slate leaves alone. */
        public List<String> reskinDenylist = new ArrayList<>();
    }
}
