// Stand-in of the host (Minecraft 1.21.1): a crossbow (loads arrows, or fireworks from a hand): held in use for its
// charge time and let go, it loads one found through Player.getProjectile; the next use shoots it.
package net.minecraft.world.item;

import java.util.function.Predicate;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.ChargedProjectiles;
import net.minecraft.world.level.Level;

public class CrossbowItem extends ProjectileWeaponItem {
    /** Ticks of use that charge a crossbow. */
    private static final int CHARGE_DURATION = 25;

    public CrossbowItem(Properties properties) {
        super(properties);
    }

    @Override
    public Predicate<ItemStack> getSupportedHeldProjectiles() {
        return ARROW_OR_FIREWORK;
    }

    @Override
    public Predicate<ItemStack> getAllSupportedProjectiles() {
        return ARROW_ONLY;
    }

    @Override
    public int getDefaultProjectileRange() {
        return 8;
    }

    public static boolean isCharged(ItemStack crossbow) {
        return !crossbow.getOrDefault(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.EMPTY).isEmpty();
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return CHARGE_DURATION + 3;
    }

    /** Charged, it shoots what it holds and wears by one; else it starts charging if there is something to load. */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack crossbow = player.getItemInHand(hand);
        if (isCharged(crossbow)) {
            if (!level.isClientSide) {
                crossbow.set(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.EMPTY);
                crossbow.hurtAndBreak(1, player, LivingEntity.getSlotForHand(hand));
            }
            return InteractionResultHolder.consume(crossbow);
        }
        if (player.getProjectile(crossbow).isEmpty()) {
            return InteractionResultHolder.fail(crossbow);
        }
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(crossbow);
    }

    /** Let go after the whole charge time: one round is taken and loaded. */
    @Override
    public void releaseUsing(ItemStack crossbow, Level level, LivingEntity entity, int timeLeft) {
        if (!(entity instanceof Player player) || level.isClientSide || isCharged(crossbow)
                || getUseDuration(crossbow, entity) - timeLeft < CHARGE_DURATION) {
            return;
        }
        ItemStack ammo = player.getProjectile(crossbow);
        if (!ammo.isEmpty()) {
            crossbow.set(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.of(useAmmo(ammo, player)));
        }
    }
}
