// Stand-in of the Accessories API (io.wispforest.accessories 1.1 for 1.21.1): an entity's accessory containers.
package io.wispforest.accessories.api;

import java.util.Map;

import io.wispforest.accessories.standin.AccessoriesStandIn;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

public interface AccessoriesCapability {
    /** A player's accessories; other entities have none here. */
    static @Nullable AccessoriesCapability get(LivingEntity entity) {
        return entity instanceof Player player ? player.getData(AccessoriesStandIn.HOLDER) : null;
    }

    Map<String, AccessoriesContainer> getContainers();
}
