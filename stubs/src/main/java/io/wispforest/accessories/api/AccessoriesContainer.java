// Stand-in of the Accessories API (io.wispforest.accessories 1.1 for 1.21.1): the slots of one slot name.
package io.wispforest.accessories.api;

import io.wispforest.accessories.api.slot.SlotType;

import net.minecraft.world.SimpleContainer;

import org.jetbrains.annotations.Nullable;

public interface AccessoriesContainer {
    String getSlotName();

    @Nullable SlotType slotType();

    SimpleContainer getAccessories();

    default int getSize() {
        return getAccessories().getContainerSize();
    }
}
