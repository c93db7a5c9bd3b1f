// Stand-in of Better Combat (net.bettercombat 2 for 1.21.1): the client's swing state, which Better Combat mixes into
// Minecraft (here net.bettercombat.mixin.MinecraftClientInject).
package net.bettercombat.api;

public interface MinecraftClient_BetterCombat {
    int getComboCount();

    float getSwingProgress();

    int getUpswingTicks();

    boolean isWeaponSwingInProgress();

    boolean hasTargetsInReach();
}
