// Stand-in of Polymorph (com.illusivesoulworks.polymorph 1.0 for 1.21.1): offers its recipe buttons on opened screens.
package com.illusivesoulworks.polymorph.standin;

import com.illusivesoulworks.polymorph.api.client.PolymorphWidgets;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class PolymorphStandIn {
    private PolymorphStandIn() {
    }

    /** Called by the launcher when Polymorph is loaded, like a mod constructor, with its mod bus. */
    public static void start(IEventBus modBus) {
        NeoForge.EVENT_BUS.addListener(ScreenEvent.Init.Post.class, PolymorphWidgets::onScreenInit);
    }
}
