// Stand-in of the Accessories API (io.wispforest.accessories 1.1 for 1.21.1): slots that belong to one mod.
package io.wispforest.accessories.api.slot;

public final class UniqueSlotHandling {
    private UniqueSlotHandling() {
    }

    /** Unique slots are named with their mod's namespace, like aether:ring_slot. */
    public static boolean isUniqueSlot(String slotType) {
        return slotType.contains(":");
    }
}
