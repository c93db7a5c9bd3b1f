/*
 * Runs the backpack's ability upgrades each server tick. An upgrade acts at the highest level
 * fitted in the pack's upgrade slots, while the server allows its kind and the player has not
 * switched it off. The Magnet pulls nearby loose items toward the player every magnetInterval
 * ticks, over a radius that grows with the level up to magnetRadius. The Feeding upgrade eats
 * once a second when hunger is at or below its level's threshold, from the pages first and then
 * the inventory, taking only plain food (no effects, not always edible).
 */
package dev.galvimex.betterinventory.logic;

import dev.galvimex.betterinventory.BetterInventoryConfig;
import dev.galvimex.betterinventory.inv.BetterInventorySettings;
import dev.galvimex.betterinventory.inv.BigStackHandler;
import dev.galvimex.betterinventory.inv.PlayerLoadout;
import dev.galvimex.betterinventory.item.UpgradeItem;
import dev.galvimex.betterinventory.registry.ModAttachments;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * The Magnet and Feeding upgrades.
 */
public final class UpgradeService {
    private UpgradeService() {}

    /** The level an upgrade acts at for the player: 0 when absent, disallowed or switched off. */
    static int level(Player player, PlayerLoadout loadout, UpgradeItem.Kind kind) {
        if (!GearRules.upgradeEnabled(kind) || !BetterInventorySettings.upgradeEnabled(player, kind.id())) return 0;
        return loadout.upgradeLevel(kind);
    }

    public static void tick(ServerPlayer player) {
        if (player.isSpectator()) return;
        PlayerLoadout loadout = player.getData(ModAttachments.LOADOUT);
        int magnet = level(player, loadout, UpgradeItem.Kind.MAGNET);
        if (magnet > 0 && player.tickCount % BetterInventoryConfig.MAGNET_INTERVAL.get() == 0) {
            pull(player, magnet);
        }
        int feeding = level(player, loadout, UpgradeItem.Kind.FEEDING);
        if (feeding > 0 && player.tickCount % 20 == 0) {
            feed(player, loadout, feeding);
        }
    }

    /** Level V reaches magnetRadius; each level below reaches a sixth of it less (level I a third). */
    private static void pull(ServerPlayer player, int level) {
        double radius = BetterInventoryConfig.MAGNET_RADIUS.get() * (Math.min(level, UpgradeItem.MAX_LEVEL) + 1) / 6.0;
        double strength = BetterInventoryConfig.MAGNET_PULL_STRENGTH.get();
        Vec3 target = player.position().add(0.0, player.getBbHeight() / 2.0, 0.0);
        // Items still in their pickup delay (just thrown) and items meant for someone else stay put.
        for (ItemEntity item : player.level().getEntitiesOfClass(ItemEntity.class,
                player.getBoundingBox().inflate(radius), item -> !item.hasPickUpDelay()
                        && (item.getTarget() == null || item.getTarget().equals(player.getUUID()))
                        && item.distanceToSqr(player) <= radius * radius)) {
            Vec3 way = target.subtract(item.position());
            double distance = way.length();
            if (distance < 0.5) continue;
            // Fast enough to cover the interval's distance, never faster than the gap itself.
            item.setDeltaMovement(way.normalize().scale(Math.min(distance, 0.35 * strength)));
            item.hasImpulse = true;
        }
    }

    /** Level V eats at feedingThreshold; each level below triggers 3 hunger points later. */
    private static void feed(ServerPlayer player, PlayerLoadout loadout, int level) {
        int threshold = BetterInventoryConfig.FEEDING_THRESHOLD.get() - 3 * (UpgradeItem.MAX_LEVEL - level);
        if (player.getFoodData().getFoodLevel() > threshold) return;
        BigStackHandler pages = loadout.pageStore();
        for (int tab = 1; pages != null && tab <= loadout.pages(); tab++) {
            int base = PlayerLoadout.pageBase(tab);
            for (int slot = base; slot < base + 72; slot++) {
                if (plainFood(pages.getStackInSlot(slot))) {
                    eat(player, pages.extractItem(slot, 1, false));
                    loadout.dirty = true;
                    return;
                }
            }
        }
        for (int i = 0; i < player.getInventory().items.size(); i++) {
            if (plainFood(player.getInventory().items.get(i))) {
                eat(player, player.getInventory().removeItem(i, 1));
                return;
            }
        }
    }

    private static boolean plainFood(ItemStack stack) {
        FoodProperties food = stack.get(DataComponents.FOOD);
        return food != null && food.nutrition() > 0 && food.effects().isEmpty() && !food.canAlwaysEat();
    }

    private static void eat(ServerPlayer player, ItemStack one) {
        FoodProperties food = one.get(DataComponents.FOOD);
        if (food == null) return;
        player.eat(player.level(), one, food);
        // A bowl or bottle left over goes to the inventory, or to the ground without room.
        food.usingConvertsTo().ifPresent(rest -> player.getInventory().placeItemBackInInventory(rest.copy()));
    }
}
