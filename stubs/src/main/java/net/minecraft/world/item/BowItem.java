// Stand-in of the host (Minecraft 1.21.1): a bow (shoots arrows; drawing is not part of the stand-in).
package net.minecraft.world.item;

import java.util.function.Predicate;

public class BowItem extends ProjectileWeaponItem {
    public BowItem(Properties properties) {
        super(properties);
    }

    @Override
    public Predicate<ItemStack> getAllSupportedProjectiles() {
        return ARROW_ONLY;
    }

    @Override
    public int getDefaultProjectileRange() {
        return 15;
    }
}
