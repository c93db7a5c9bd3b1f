/*
 * The furnace upgrade card. In the personal furnace slot it gives the player a furnace of their
 * own in a tab under the crafting tab; the item itself has no behaviour beyond being recognised
 * there.
 */
package dev.galvimex.betterinventory.item;

import net.minecraft.world.item.Item;

/** Gives the loadout its own furnace while installed. */
public class FurnaceUpgradeItem extends Item {

    public FurnaceUpgradeItem(Properties properties) {
        super(properties);
    }
}
