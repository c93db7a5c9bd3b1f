// Stand-in of the host (NeoForge 21.1 FML): the mods found while loading, before any mod is constructed.
package net.neoforged.fml.loading;

import java.util.LinkedHashMap;
import java.util.Map;

import net.neoforged.fml.loading.moddiscovery.ModFileInfo;

public final class LoadingModList {
    private static LoadingModList instance;

    private final Map<String, ModFileInfo> files = new LinkedHashMap<>();

    /** The list the launcher built, or null before loading has begun. */
    public static LoadingModList get() {
        return instance;
    }

    /** Makes the list of the given mod ids the current one; called by the launcher. */
    public static LoadingModList of(Iterable<String> modIds) {
        LoadingModList list = new LoadingModList();
        for (String id : modIds) {
            list.files.put(id, new ModFileInfo(id));
        }
        instance = list;
        return list;
    }

    public ModFileInfo getModFileById(String modId) {
        return files.get(modId);
    }
}
