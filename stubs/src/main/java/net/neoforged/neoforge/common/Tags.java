// Stand-in of the host (NeoForge 21.1): the common ("c") tags NeoForge defines.
package net.neoforged.neoforge.common;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

public final class Tags {
    private Tags() {
    }

    /**
     * Only these seven item tags exist here, while NeoForge's Tags defines many more, plus block,
     * entity and fluid tags.
     */
    public static final class Items {
        public static final TagKey<Item> TOOLS = tag("tools");
        public static final TagKey<Item> TOOLS_SHIELD = tag("tools/shield");
        public static final TagKey<Item> TOOLS_SPEAR = tag("tools/spear");
        public static final TagKey<Item> TOOLS_MACE = tag("tools/mace");
        public static final TagKey<Item> MELEE_WEAPON_TOOLS = tag("tools/melee_weapon");
        public static final TagKey<Item> RANGED_WEAPON_TOOLS = tag("tools/ranged_weapon");
        public static final TagKey<Item> MINING_TOOL_TOOLS = tag("tools/mining_tool");

        private Items() {
        }

        private static TagKey<Item> tag(String name) {
            return TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("c", name));
        }
    }
}
