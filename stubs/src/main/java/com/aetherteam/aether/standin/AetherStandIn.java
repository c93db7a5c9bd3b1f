// Stand-in of The Aether (com.aetherteam.aether 1.5 for 1.21.1): registers its accessories payload (its slots
// live in the Accessories stand-in).
package com.aetherteam.aether.standin;

import com.aetherteam.aether.network.packet.serverbound.OpenAccessoriesPacket;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public final class AetherStandIn {
    private AetherStandIn() {
    }

    /** Called by the launcher when the Aether is loaded, like a mod constructor, with its mod bus. */
    public static void start(IEventBus modBus) {
        // The stand-in has no accessories screen of its own to open.
        modBus.addListener(RegisterPayloadHandlersEvent.class, event -> event.registrar("1")
                .playToServer(OpenAccessoriesPacket.TYPE, OpenAccessoriesPacket.STREAM_CODEC, (msg, context) -> {
                }));
    }
}
