// Stand-in of Better Combat (net.bettercombat 2 for 1.21.1): the client's swing state. Better Combat mixes
// this into Minecraft; the stand-in has no such mixin, so the client does not implement it.
package net.bettercombat.api;

public interface MinecraftClient_BetterCombat {
    int getComboCount();

    float getSwingProgress();

    int getUpswingTicks();
}
