// Stand-in of the host (Minecraft 1.21.1 net.minecraft.world.entity.animal): a cow (a living target here; no AI).
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Cow extends LivingEntity {
    public Cow(EntityType<? extends Cow> type, Level level) {
        super(type, level);
        getAttributes().getInstance(Attributes.MAX_HEALTH).setBaseValue(10.0);
        setHealth(10.0F);
    }
}
