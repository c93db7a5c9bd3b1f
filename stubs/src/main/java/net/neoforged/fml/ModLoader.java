// Stand-in of the host (NeoForge 21.1 FML): posts mod-bus events to every loaded mod.
package net.neoforged.fml;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.ParallelDispatchEvent;

public final class ModLoader {
    private ModLoader() {
    }

    /**
     * Posts the event on each mod's bus in load order; for a lifecycle event, the work the mods
     * enqueued then runs on this thread, in the order it was enqueued.
     */
    public static <T extends Event & IModBusEvent> void postEvent(T event) {
        for (ModContainer mod : ModList.get().containers()) {
            mod.getEventBus().post(event);
        }
        if (event instanceof ParallelDispatchEvent dispatch) {
            dispatch.runEnqueuedWork();
        }
    }
}
