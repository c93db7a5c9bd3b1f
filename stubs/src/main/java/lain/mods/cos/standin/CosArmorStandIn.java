// Stand-in of Cosmetic Armor Reworked (lain.mods.cos 1.21.1): registers its payloads.
package lain.mods.cos.standin;

import lain.mods.cos.api.CosArmorAPI;
import lain.mods.cos.impl.network.payload.PayloadOpenCosArmorInventory;
import lain.mods.cos.impl.network.payload.PayloadSetSkinArmor;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public final class CosArmorStandIn {
    private CosArmorStandIn() {
    }

    /** Called by the launcher when Cosmetic Armor Reworked is loaded, like a mod constructor, with its mod bus. */
    public static void start(IEventBus modBus) {
        modBus.addListener(RegisterPayloadHandlersEvent.class, event -> event.registrar("1")
                .playToServer(PayloadSetSkinArmor.TYPE, PayloadSetSkinArmor.STREAM_CODEC, (msg, context) -> {
                    if (msg.slot() >= 0 && msg.slot() < 4) {
                        CosArmorAPI.getCAStacks(context.player().getUUID()).setSkinArmor(msg.slot(), msg.isSkinArmor());
                    }
                })
                // The stand-in has no cosmetic armor screen of its own to open.
                .playToServer(PayloadOpenCosArmorInventory.TYPE, PayloadOpenCosArmorInventory.STREAM_CODEC, (msg, context) -> {
                }));
    }
}
