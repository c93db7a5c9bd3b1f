// Stand-in of the host (Minecraft 1.21.1): vanilla item tags, with the members the mod's jobs rely on.
package net.minecraft.tags;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.MaceItem;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;

public final class ItemTags {
    public static final TagKey<Item> ARROWS = bind("arrows");
    public static final TagKey<Item> SWORDS = bind("swords");
    public static final TagKey<Item> AXES = bind("axes");
    public static final TagKey<Item> PICKAXES = bind("pickaxes");
    public static final TagKey<Item> SHOVELS = bind("shovels");
    public static final TagKey<Item> HOES = bind("hoes");
    public static final TagKey<Item> MUSIC_DISCS = bind("music_discs");
    public static final TagKey<Item> FOOT_ARMOR = bind("foot_armor");
    public static final TagKey<Item> LEG_ARMOR = bind("leg_armor");
    public static final TagKey<Item> CHEST_ARMOR = bind("chest_armor");
    public static final TagKey<Item> HEAD_ARMOR = bind("head_armor");
    public static final TagKey<Item> ARMOR_ENCHANTABLE = bind("enchantable/armor");
    public static final TagKey<Item> FOOT_ARMOR_ENCHANTABLE = bind("enchantable/foot_armor");
    public static final TagKey<Item> EQUIPPABLE_ENCHANTABLE = bind("enchantable/equippable");
    public static final TagKey<Item> SWORD_ENCHANTABLE = bind("enchantable/sword");
    public static final TagKey<Item> WEAPON_ENCHANTABLE = bind("enchantable/weapon");
    public static final TagKey<Item> MINING_ENCHANTABLE = bind("enchantable/mining");
    public static final TagKey<Item> DURABILITY_ENCHANTABLE = bind("enchantable/durability");
    public static final TagKey<Item> BOW_ENCHANTABLE = bind("enchantable/bow");
    public static final TagKey<Item> VANISHING_ENCHANTABLE = bind("enchantable/vanishing");

    static {
        fillVanilla();
    }

    private ItemTags() {
    }

    private static TagKey<Item> bind(String name) {
        return TagKey.create(Registries.ITEM, ResourceLocation.withDefaultNamespace(name));
    }

    /** Vanilla members, taken from the vanilla items' kinds (the game reads them from its data pack). */
    private static void fillVanilla() {
        // The registry is read once, at class load, so items registered later or outside the
        // default namespace join no tag. The game binds tags from data packs, which may list any
        // item, and binds them again on reload.
        for (Holder.Reference<Item> holder : BuiltInRegistries.ITEM.holders().toList()) {
            ResourceLocation id = holder.key().location();
            if (!id.getNamespace().equals(ResourceLocation.DEFAULT_NAMESPACE)) {
                continue;
            }
            Item item = holder.value();
            String path = id.getPath();
            if (item instanceof ArrowItem) {
                add(ARROWS, id);
            }
            if (item instanceof SwordItem) {
                add(SWORDS, id);
                add(SWORD_ENCHANTABLE, id);
                add(WEAPON_ENCHANTABLE, id);
            }
            if (item instanceof AxeItem) {
                add(AXES, id);
                add(WEAPON_ENCHANTABLE, id);
            }
            if (item instanceof PickaxeItem) {
                add(PICKAXES, id);
            }
            if (item instanceof ShovelItem) {
                add(SHOVELS, id);
            }
            if (item instanceof HoeItem) {
                add(HOES, id);
            }
            if (item instanceof DiggerItem || item.components().has(DataComponents.TOOL)) {
                add(MINING_ENCHANTABLE, id);
            }
            if (item instanceof MaceItem) {
                add(WEAPON_ENCHANTABLE, id);
            }
            // Crossbows are added too, while the game's bow tag holds only the bow.
            if (item instanceof BowItem || item instanceof CrossbowItem) {
                add(BOW_ENCHANTABLE, id);
            }
            // The game's equippable tag also holds the elytra, the carved pumpkin and mob heads;
            // here only armor joins it.
            if (item instanceof ArmorItem armor) {
                add(ARMOR_ENCHANTABLE, id);
                add(EQUIPPABLE_ENCHANTABLE, id);
                switch (armor.getType()) {
                    case HELMET -> add(HEAD_ARMOR, id);
                    case CHESTPLATE -> add(CHEST_ARMOR, id);
                    case LEGGINGS -> add(LEG_ARMOR, id);
                    case BOOTS -> {
                        add(FOOT_ARMOR, id);
                        add(FOOT_ARMOR_ENCHANTABLE, id);
                    }
                    default -> {
                    }
                }
            }
            if (path.startsWith("music_disc_")) {
                add(MUSIC_DISCS, id);
            }
            // The game's vanishing tag also names compasses, the carved pumpkin and mob heads.
            if (item.components().has(DataComponents.MAX_DAMAGE)) {
                add(DURABILITY_ENCHANTABLE, id);
                add(VANISHING_ENCHANTABLE, id);
            }
            if (item instanceof TridentItem || item instanceof FishingRodItem) {
                add(VANISHING_ENCHANTABLE, id);
            }
        }
    }

    private static void add(TagKey<Item> tag, ResourceLocation id) {
        BuiltInRegistries.ITEM.addToTag(tag, id);
    }
}
