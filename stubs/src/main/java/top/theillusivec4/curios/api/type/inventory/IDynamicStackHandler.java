// Stand-in of Curios's API (top.theillusivec4.curios 9 for 1.21.1): the stacks of one curio type.
package top.theillusivec4.curios.api.type.inventory;

import net.neoforged.neoforge.items.IItemHandlerModifiable;

public interface IDynamicStackHandler extends IItemHandlerModifiable {
}
