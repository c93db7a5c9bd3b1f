// Stand-in of Corpse (de.maxhenkel.corpse 1.21.1): a dying player's inventory and drops go into a corpse at
// the place of death, announced first with its PlayerDeathEvent.
package de.maxhenkel.corpse.standin;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import de.maxhenkel.corpse.corelib.death.Death;
import de.maxhenkel.corpse.corelib.death.PlayerDeathEvent;
import de.maxhenkel.corpse.entities.CorpseEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class CorpseStandIn {
    private static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(Registries.ENTITY_TYPE, "corpse");
    public static final Supplier<EntityType<CorpseEntity>> CORPSE =
            ENTITIES.register("corpse", () -> new EntityType<>(CorpseEntity::new, MobCategory.MISC, 2F, 0.5F));

    /** The death made when a player died, completed when their drops are made. */
    private static final Map<UUID, Death> DYING = new ConcurrentHashMap<>();

    private CorpseStandIn() {
    }

    /** Called by the launcher when Corpse is loaded, like a mod constructor, with its mod bus. */
    public static void start(IEventBus modBus) {
        ENTITIES.register(modBus);
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, LivingDeathEvent.class, event -> {
            if (event.getEntity() instanceof ServerPlayer player) {
                DYING.put(player.getUUID(), Death.fromPlayer(player.getInventory()));
            }
        });
        // What still drops (items other mods add) goes into the corpse as its additional items.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, LivingDropsEvent.class, event -> {
            Death death = DYING.remove(event.getEntity().getUUID());
            if (death != null && event.getEntity() instanceof ServerPlayer player) {
                event.getDrops().forEach(drop -> death.getAdditionalItems().add(drop.getItem()));
                event.setCanceled(true);
                NeoForge.EVENT_BUS.post(new PlayerDeathEvent(death, player));
                CorpseEntity corpse = CorpseEntity.createFromDeath(player.level(), death);
                corpse.setPos(player.position());
                player.level().addFreshEntity(corpse);
            }
        });
    }
}
