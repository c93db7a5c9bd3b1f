// Stand-in of the host (Minecraft 1.21.1): vanilla enchantment keys; the stand-in registers their data here too.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Unit;
import net.minecraft.world.item.Item;

public final class Enchantments {
    public static final ResourceKey<Enchantment> PROTECTION = register("protection", ItemTags.ARMOR_ENCHANTABLE, 10, 4, 1, 11, DataComponentMap.EMPTY);
    public static final ResourceKey<Enchantment> FEATHER_FALLING = register("feather_falling", ItemTags.FOOT_ARMOR_ENCHANTABLE, 5, 4, 5, 6, DataComponentMap.EMPTY);
    public static final ResourceKey<Enchantment> BINDING_CURSE = register("binding_curse", ItemTags.EQUIPPABLE_ENCHANTABLE, 1, 1, 25, 25,
            DataComponentMap.builder().set(EnchantmentEffectComponents.PREVENT_ARMOR_CHANGE, Unit.INSTANCE).build());
    public static final ResourceKey<Enchantment> SHARPNESS = register("sharpness", ItemTags.SWORD_ENCHANTABLE, 10, 5, 1, 11, DataComponentMap.EMPTY);
    public static final ResourceKey<Enchantment> EFFICIENCY = register("efficiency", ItemTags.MINING_ENCHANTABLE, 10, 5, 1, 10, DataComponentMap.EMPTY);
    public static final ResourceKey<Enchantment> UNBREAKING = register("unbreaking", ItemTags.DURABILITY_ENCHANTABLE, 5, 3, 5, 8, DataComponentMap.EMPTY);
    public static final ResourceKey<Enchantment> POWER = register("power", ItemTags.BOW_ENCHANTABLE, 10, 5, 1, 10, DataComponentMap.EMPTY);
    public static final ResourceKey<Enchantment> MENDING = register("mending", ItemTags.DURABILITY_ENCHANTABLE, 2, 1, 25, 25, DataComponentMap.EMPTY);
    public static final ResourceKey<Enchantment> VANISHING_CURSE = register("vanishing_curse", ItemTags.VANISHING_ENCHANTABLE, 1, 1, 25, 25,
            DataComponentMap.builder().set(EnchantmentEffectComponents.PREVENT_EQUIPMENT_DROP, Unit.INSTANCE).build());

    private Enchantments() {
    }

    private static ResourceKey<Enchantment> register(String name, TagKey<Item> supported, int weight, int maxLevel, int minCost,
                                                     int perLevel, DataComponentMap effects) {
        ResourceKey<Enchantment> key = ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.withDefaultNamespace(name));
        // The game marks curses through the curse enchantment tag rather than by name; here any
        // name ending in _curse counts.
        boolean curse = name.endsWith("_curse");
        // In the game enchantments are data-driven entries of a per-world registry loaded from
        // data packs, not entries of a built-in registry as here.
        Registry.register(BuiltInRegistries.ENCHANTMENT, key, new Enchantment(Component.translatable("enchantment.minecraft." + name),
                new Enchantment.EnchantmentDefinition(supported, weight, maxLevel, minCost, perLevel, curse), effects));
        return key;
    }
}
