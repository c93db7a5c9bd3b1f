// Stand-in of the host (Minecraft 1.21.1): the vanilla armor materials.
package net.minecraft.world.item;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

public final class ArmorMaterials {
    public static final Holder<ArmorMaterial> LEATHER = of(1, 3, 2, 1, 15, SoundEvents.ARMOR_EQUIP_LEATHER, 0.0F, 0.0F);
    public static final Holder<ArmorMaterial> CHAIN = of(1, 5, 4, 2, 12, SoundEvents.ARMOR_EQUIP_CHAIN, 0.0F, 0.0F);
    public static final Holder<ArmorMaterial> IRON = of(2, 6, 5, 2, 9, SoundEvents.ARMOR_EQUIP_IRON, 0.0F, 0.0F);
    public static final Holder<ArmorMaterial> GOLD = of(1, 5, 3, 2, 25, SoundEvents.ARMOR_EQUIP_GOLD, 0.0F, 0.0F);
    public static final Holder<ArmorMaterial> DIAMOND = of(3, 8, 6, 3, 10, SoundEvents.ARMOR_EQUIP_DIAMOND, 2.0F, 0.0F);
    public static final Holder<ArmorMaterial> NETHERITE = of(3, 8, 6, 3, 15, SoundEvents.ARMOR_EQUIP_NETHERITE, 3.0F, 0.1F);

    private ArmorMaterials() {
    }

    private static Holder<ArmorMaterial> of(int boots, int chest, int legs, int helmet, int enchantment, Holder<SoundEvent> sound,
                                            float toughness, float knockback) {
        Map<ArmorItem.Type, Integer> defense = new EnumMap<>(ArmorItem.Type.class);
        defense.put(ArmorItem.Type.BOOTS, boots);
        defense.put(ArmorItem.Type.LEGGINGS, legs);
        defense.put(ArmorItem.Type.CHESTPLATE, chest);
        defense.put(ArmorItem.Type.HELMET, helmet);
        // Body defense copies the chestplate in this stub; the game sets its own body values, for
        // example iron 5, gold 7 and diamond 11 against 6, 5 and 8 here.
        defense.put(ArmorItem.Type.BODY, chest);
        return Holder.direct(new ArmorMaterial(defense, enchantment, sound, toughness, knockback));
    }
}
