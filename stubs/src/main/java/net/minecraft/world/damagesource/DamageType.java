// Stand-in of the host (Minecraft 1.21.1 net.minecraft.world.damagesource): a kind of damage.
package net.minecraft.world.damagesource;

public record DamageType(String msgId, float exhaustion) {
}
