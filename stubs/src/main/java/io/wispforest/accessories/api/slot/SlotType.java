// Stand-in of the Accessories API (io.wispforest.accessories 1.1 for 1.21.1): a kind of accessory slot.
package io.wispforest.accessories.api.slot;

public interface SlotType {
    String name();

    int order();

    int amount();
}
