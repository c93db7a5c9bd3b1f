// Stand-in of the host (Minecraft 1.21.1 net.minecraft.world.effect): effect text helpers.
package net.minecraft.world.effect;

import net.minecraft.network.chat.Component;

public final class MobEffectUtil {
    private MobEffectUtil() {
    }

    public static Component formatDuration(MobEffectInstance effect, float durationFactor, float ticksPerSecond) {
        if (effect.isInfiniteDuration()) {
            return Component.translatable("effect.duration.infinite");
        }
        int ticks = (int) Math.floor(effect.getDuration() * durationFactor);
        int seconds = (int) Math.floor(ticks / ticksPerSecond);
        int hours = seconds / 3600;
        int minutes = seconds / 60 % 60;
        int secs = seconds % 60;
        // Vanilla zero-pads the leading field (01:05 for 65 seconds); this stub prints 1:05.
        String text = hours > 0 ? String.format("%d:%02d:%02d", hours, minutes, secs) : String.format("%d:%02d", minutes, secs);
        return Component.literal(text);
    }
}
