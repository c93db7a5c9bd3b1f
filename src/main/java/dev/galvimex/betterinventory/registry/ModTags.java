/*
 * Item tag key betterinventory:aux_upgrades. Only the key is created here; the tag's members come
 * from data files.
 */
package dev.galvimex.betterinventory.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

public final class ModTags {

    public static final TagKey<Item> AUX_UPGRADES =
            TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("betterinventory", "aux_upgrades"));

    private ModTags() {}
}
