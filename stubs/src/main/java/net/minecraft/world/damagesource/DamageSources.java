// Stand-in of the host (Minecraft 1.21.1 net.minecraft.world.damagesource): factories of the common damage sources.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * The damage types are fixed here instead of being read from the level's registry. Each call also
 * builds a new source, whereas vanilla keeps one cached instance each for generic, generic kill,
 * out-of-world and starve.
 */
public class DamageSources {
    private final Holder<DamageType> generic = Holder.direct(new DamageType("generic", 0.0F));
    private final Holder<DamageType> genericKill = Holder.direct(new DamageType("genericKill", 0.0F));
    private final Holder<DamageType> outOfWorld = Holder.direct(new DamageType("outOfWorld", 0.0F));
    private final Holder<DamageType> playerAttack = Holder.direct(new DamageType("player", 0.1F));
    private final Holder<DamageType> mobAttack = Holder.direct(new DamageType("mob", 0.1F));
    private final Holder<DamageType> starve = Holder.direct(new DamageType("starve", 0.0F));

    public DamageSource generic() {
        return new DamageSource(generic);
    }

    public DamageSource genericKill() {
        return new DamageSource(genericKill);
    }

    public DamageSource fellOutOfWorld() {
        return new DamageSource(outOfWorld);
    }

    public DamageSource starve() {
        return new DamageSource(starve);
    }

    public DamageSource playerAttack(Player player) {
        return new DamageSource(playerAttack, player);
    }

    public DamageSource mobAttack(LivingEntity mob) {
        return new DamageSource(mobAttack, mob);
    }
}
