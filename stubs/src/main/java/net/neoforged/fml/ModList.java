// Stand-in of the host (NeoForge 21.1 FML): the mods that are loaded, by id.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.neoforged.neoforgespi.language.ModFileScanData;

public final class ModList {
    private static volatile ModList instance;

    private final Map<String, ModContainer> containers = new LinkedHashMap<>();

    private ModList(Collection<? extends ModContainer> mods) {
        for (ModContainer mod : mods) {
            containers.put(mod.getModId(), mod);
        }
    }

    /** The list of loaded mods, or null before the loader has made it. */
    public static ModList get() {
        return instance;
    }

    /** Makes the list of the given containers the current one; called by the loader before mods are constructed. */
    public static ModList of(Collection<? extends ModContainer> mods) {
        ModList list = new ModList(mods);
        instance = list;
        return list;
    }

    public boolean isLoaded(String modId) {
        return containers.containsKey(modId);
    }

    public Optional<? extends ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(containers.get(modId));
    }

    /** The annotations found on the classes on the class path. */
    public List<ModFileScanData> getAllScanData() {
        return List.of(ModLoader.SCAN_DATA);
    }

    List<ModContainer> containers() {
        return new ArrayList<>(containers.values());
    }
}
