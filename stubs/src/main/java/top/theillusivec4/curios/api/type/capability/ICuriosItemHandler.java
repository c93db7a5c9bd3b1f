// Stand-in of Curios's API (top.theillusivec4.curios 9 for 1.21.1): a player's curios.
package top.theillusivec4.curios.api.type.capability;

import java.util.Map;

import net.neoforged.neoforge.items.IItemHandlerModifiable;

import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

public interface ICuriosItemHandler {
    Map<String, ICurioStacksHandler> getCurios();

    /** Every curio slot of every type, as one handler. */
    IItemHandlerModifiable getEquippedCurios();
}
