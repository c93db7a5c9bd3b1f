/*
 * Hooks NeoSync support into mod setup only when NeoSync is loaded; registering the shell
 * component is queued as work on the setup event.
 */
package dev.galvimex.betterinventory.compat;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

/**
 * NeoSync support: registers a shell state component that carries the Better Inventory loadout.
 */
public final class NeoSyncCompat {

    public static final String MOD_ID = "neosync";

    private NeoSyncCompat() {}

    /**
     * Whether NeoSync is installed. NeoSyncShells references NeoSync's API classes, so it is only
     * touched when this returns true.
     */
    public static boolean loaded() {
        return ModList.get().isLoaded(MOD_ID);
    }

    public static void init(IEventBus modBus) {
        // Returning before the listener is added keeps NeoSyncShells, and with it NeoSync's
        // classes, from being loaded.
        if (!loaded()) return;
        modBus.addListener(FMLCommonSetupEvent.class, event ->
                event.enqueueWork(NeoSyncShells::register));
    }
}
