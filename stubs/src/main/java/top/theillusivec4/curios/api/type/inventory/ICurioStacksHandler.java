// Stand-in of Curios's API (top.theillusivec4.curios 9 for 1.21.1): the slots of one curio type.
package top.theillusivec4.curios.api.type.inventory;

import net.minecraft.core.NonNullList;

public interface ICurioStacksHandler {
    IDynamicStackHandler getStacks();

    NonNullList<Boolean> getRenders();

    boolean isVisible();

    boolean canToggleRendering();
}
