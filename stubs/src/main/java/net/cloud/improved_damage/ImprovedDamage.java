// Stand-in of Improved Damage (net.cloud.improved_damage for 1.21.1): tools wear down to a broken state
// instead of breaking; while the mod is not loaded, nothing is broken.
package net.cloud.improved_damage;

import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

public final class ImprovedDamage {
    private ImprovedDamage() {
    }

    /** Worn to its last point of durability. */
    public static boolean isBroken(ItemStack stack) {
        return ModList.get() != null && ModList.get().isLoaded("improved_damage")
                && stack.isDamageableItem() && stack.getDamageValue() >= stack.getMaxDamage() - 1;
    }
}
