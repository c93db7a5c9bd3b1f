// Stand-in of Corpse (de.maxhenkel.corpse 1.21.1): posted on NeoForge's bus when a player's death
// is made, before the corpse appears.
package de.maxhenkel.corpse.corelib.death;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.Event;

public class PlayerDeathEvent extends Event {
    private final Death death;
    private final ServerPlayer player;

    public PlayerDeathEvent(Death death, ServerPlayer player) {
        this.death = death;
        this.player = player;
    }

    public Death getDeath() {
        return death;
    }

    public ServerPlayer getPlayer() {
        return player;
    }
}
