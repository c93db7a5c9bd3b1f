// Stand-in of the host (NeoForge 21.1 FML): one mod file found while loading.
package net.neoforged.fml.loading.moddiscovery;

public final class ModFileInfo {
    private final String modId;

    public ModFileInfo(String modId) {
        this.modId = modId;
    }

    public String moduleName() {
        return modId;
    }
}
