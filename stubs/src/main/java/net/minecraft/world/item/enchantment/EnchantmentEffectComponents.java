// Stand-in of the host (Minecraft 1.21.1): the effect components an enchantment can carry (those the mod asks about).
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.Unit;

public final class EnchantmentEffectComponents {
    public static final DataComponentType<Unit> PREVENT_EQUIPMENT_DROP = register("prevent_equipment_drop");
    public static final DataComponentType<Unit> PREVENT_ARMOR_CHANGE = register("prevent_armor_change");

    private EnchantmentEffectComponents() {
    }

    private static DataComponentType<Unit> register(String name) {
        return Registry.register(BuiltInRegistries.ENCHANTMENT_EFFECT_COMPONENT_TYPE, name,
                DataComponentType.<Unit>builder().persistent(Unit.CODEC).networkSynchronized(StreamCodec.unit(Unit.INSTANCE)).build());
    }
}
