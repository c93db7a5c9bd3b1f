// Stand-in of the Accessories API (io.wispforest.accessories 1.1 for 1.21.1): a menu slot of one accessory.
package io.wispforest.accessories.api.menu;

import io.wispforest.accessories.api.AccessoriesContainer;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class AccessoriesBasedSlot extends Slot {
    public final AccessoriesContainer accessoriesContainer;

    public AccessoriesBasedSlot(AccessoriesContainer accessoriesContainer, Container container, int slot, int x, int y) {
        super(container, slot, x, y);
        this.accessoriesContainer = accessoriesContainer;
    }

    /** Items tagged for this slot (accessories:ring for ring and aether:ring_slot), or for any slot. */
    @Override
    public boolean mayPlace(ItemStack stack) {
        String name = accessoriesContainer.getSlotName();
        return stack.is(TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("accessories",
                name.substring(name.indexOf(':') + 1).replace("_slot", ""))))
                || stack.is(TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("accessories", "any")));
    }

    @Override
    public int getMaxStackSize() {
        return 1;
    }
}
