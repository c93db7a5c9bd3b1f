/*
 * A stack upgrade card for the personal stack slot. Its tier indexes
 * BetterInventoryConfig.tierValue, so tier 0 grants 96 (VANILLA) and tier 6 grants 1024; the
 * size applies only inside the mod's own storage.
 */
package dev.galvimex.betterinventory.item;

import net.minecraft.world.item.Item;

/** Raises the stack size of the mod's storage to the value of its tier. */
public class StackUpgradeItem extends Item {

    private final int tier; // 0-indexed, as BetterInventoryConfig.tierValue reads it

    public StackUpgradeItem(int tier, Properties properties) {
        super(properties);
        this.tier = tier;
    }

    public int tier() {
        return tier;
    }
}
