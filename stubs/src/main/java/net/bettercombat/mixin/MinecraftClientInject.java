// Stand-in of Better Combat (net.bettercombat 2 for 1.21.1): its client half, mixed into Minecraft. The attack key with
// a weapon in the main hand starts a swing of the weapon's combo instead of the vanilla attack; halfway through (the
// upswing) it hits every living thing in the weapon's reach in front of the player. The combo starts over when no
// swing follows within a second.
package net.bettercombat.mixin;

import java.util.List;

import net.bettercombat.api.AttackHand;
import net.bettercombat.api.MinecraftClient_BetterCombat;
import net.bettercombat.logic.PlayerAttackHelper;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Minecraft.class)
public abstract class MinecraftClientInject implements MinecraftClient_BetterCombat {
    @Unique
    private static final int COMBO_RESET_TICKS = 20;
    @Unique
    private int comboCount;
    @Unique
    private int swingLength;
    @Unique
    private int swingTicks;
    @Unique
    private int upswingTicks;
    @Unique
    private int idleTicks;
    @Unique
    private AttackHand swing;

    @Inject(method = "startAttack", at = @At("HEAD"), cancellable = true)
    private void bettercombat$startSwing(CallbackInfo ci) {
        LocalPlayer player = ((Minecraft) (Object) this).player;
        if (player == null) return;
        AttackHand attack = PlayerAttackHelper.getCurrentAttack(player, comboCount + 1);
        if (attack == null) return;
        ci.cancel();
        if (isWeaponSwingInProgress()) return;
        comboCount++;
        swing = attack;
        swingLength = Math.max(2, Math.round(player.getCurrentItemAttackStrengthDelay()));
        swingTicks = swingLength;
        upswingTicks = swingLength / 2;
        idleTicks = 0;
    }

    @Inject(method = "tick", at = @At("HEAD"))
    private void bettercombat$tickSwing(CallbackInfo ci) {
        Minecraft minecraft = (Minecraft) (Object) this;
        if (minecraft.player == null) {
            comboCount = swingTicks = upswingTicks = 0;
            return;
        }
        if (swingTicks > 0) {
            swingTicks--;
            if (upswingTicks > 0 && --upswingTicks == 0) {
                for (Entity target : bettercombat$targets()) minecraft.gameMode.attack(minecraft.player, target);
            }
        } else if (comboCount > 0 && ++idleTicks >= COMBO_RESET_TICKS) {
            comboCount = 0;
        }
    }

    /** The living things within the swing's reach, less than 60 degrees off where the player looks. */
    @Unique
    private List<Entity> bettercombat$targets() {
        Minecraft minecraft = (Minecraft) (Object) this;
        LocalPlayer player = minecraft.player;
        AttackHand attack = swing != null ? swing : PlayerAttackHelper.getCurrentAttack(player, comboCount + 1);
        if (attack == null || minecraft.level == null) return List.of();
        double range = attack.attributes().attackRange();
        return minecraft.level.getEntities(player, player.getBoundingBox().inflate(range), entity ->
                entity instanceof LivingEntity && entity.isAlive() && entity.isAttackable()
                        && player.distanceTo(entity) <= range
                        && entity.position().subtract(player.position()).normalize().dot(player.getLookAngle()) > 0.5);
    }

    @Override
    public int getComboCount() {
        return comboCount;
    }

    @Override
    public float getSwingProgress() {
        return swingTicks == 0 ? 1.0F : 1.0F - (float) swingTicks / swingLength;
    }

    @Override
    public int getUpswingTicks() {
        return upswingTicks;
    }

    @Override
    public boolean isWeaponSwingInProgress() {
        return swingTicks > 0;
    }

    @Override
    public boolean hasTargetsInReach() {
        return !bettercombat$targets().isEmpty();
    }
}
