// Stand-in of the host (Minecraft 1.21.1 net.minecraft.world.inventory): told of each slot or data change broadcastChanges finds.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

public interface ContainerListener {
    void slotChanged(AbstractContainerMenu menu, int slotIndex, ItemStack stack);

    void dataChanged(AbstractContainerMenu menu, int dataSlotIndex, int value);
}
