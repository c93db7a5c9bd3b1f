// Stand-in of Corpse (de.maxhenkel.corpse 1.21.1): a dead player's corpse, holding their death.
package de.maxhenkel.corpse.entities;

import de.maxhenkel.corpse.corelib.death.Death;
import de.maxhenkel.corpse.standin.CorpseStandIn;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class CorpseEntity extends Entity {
    private Death death = new Death();

    public CorpseEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public static CorpseEntity createFromDeath(Level level, Death death) {
        CorpseEntity corpse = new CorpseEntity(CorpseStandIn.CORPSE.get(), level);
        corpse.death = death;
        return corpse;
    }

    public Death getDeath() {
        return death;
    }
}
