/*
 * A crafting card for the personal crafting slot; the loadout opens the crafting panel's grid by
 * which card is in (2x3 for the plain one, 3x3 for the advanced one, 2x2 without). The legacy 1.x
 * Furnace Crafting Upgrade is the one card with furnace() set; GearRules swaps it for an Advanced
 * Crafting Upgrade plus a Furnace Upgrade.
 */
package dev.galvimex.betterinventory.item;

import net.minecraft.world.item.Item;

/** Unlocks a larger crafting grid. */
public class CraftingUpgradeItem extends Item {

    private final boolean furnace;

    public CraftingUpgradeItem(boolean furnace, Properties properties) {
        super(properties);
        this.furnace = furnace;
    }

    /** True only for the legacy card that also carried a furnace. */
    public boolean furnace() {
        return furnace;
    }
}
