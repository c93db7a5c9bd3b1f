/*
 * The trash upgrade card. In the personal trash slot it opens the trash slot; the item itself
 * has no behaviour beyond being recognised there.
 */
package dev.galvimex.betterinventory.item;

import net.minecraft.world.item.Item;

/** Opens the trash slot while installed. */
public class TrashUpgradeItem extends Item {

    public TrashUpgradeItem(Properties properties) {
        super(properties);
    }
}
