// Stand-in of the host (Minecraft 1.21.1): a ranged weapon and the ammunition it takes.
package net.minecraft.world.item;

import java.util.function.Predicate;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public abstract class ProjectileWeaponItem extends Item {
    public static final Predicate<ItemStack> ARROW_ONLY = stack -> stack.is(ItemTags.ARROWS);
    public static final Predicate<ItemStack> ARROW_OR_FIREWORK = ARROW_ONLY.or(stack -> stack.is(Items.FIREWORK_ROCKET));

    public ProjectileWeaponItem(Properties properties) {
        super(properties);
    }

    public Predicate<ItemStack> getSupportedHeldProjectiles() {
        return getAllSupportedProjectiles();
    }

    public abstract Predicate<ItemStack> getAllSupportedProjectiles();

    /** NeoForge: the ammunition this weapon stack takes. */
    public Predicate<ItemStack> getAllSupportedProjectiles(ItemStack weapon) {
        return getAllSupportedProjectiles();
    }

    public abstract int getDefaultProjectileRange();

    public static ItemStack getHeldProjectile(LivingEntity entity, Predicate<ItemStack> supported) {
        if (supported.test(entity.getItemInHand(InteractionHand.OFF_HAND))) {
            return entity.getItemInHand(InteractionHand.OFF_HAND);
        }
        return supported.test(entity.getItemInHand(InteractionHand.MAIN_HAND)) ? entity.getItemInHand(InteractionHand.MAIN_HAND) : ItemStack.EMPTY;
    }

    /**
     * One round of the ammo the shooter found, taken off its stack; a player with infinite materials keeps the stack
     * whole, and a stack shot empty leaves the inventory. The round flies off (the stand-in has no arrow entity).
     */
    protected static ItemStack useAmmo(ItemStack ammo, LivingEntity shooter) {
        if (shooter instanceof Player player && player.hasInfiniteMaterials()) {
            return ammo.copyWithCount(1);
        }
        ItemStack round = ammo.split(1);
        if (ammo.isEmpty() && shooter instanceof Player player) {
            player.getInventory().removeItem(ammo);
        }
        return round;
    }

    @Override
    public int getEnchantmentValue() {
        return 1;
    }
}
