package dev.galvimex.betterinventory.logic;

import dev.galvimex.betterinventory.inv.PlayerLoadout;
import dev.galvimex.betterinventory.net.BetterInventoryPayloads;
import dev.galvimex.betterinventory.net.Net;
import dev.galvimex.betterinventory.platform.Platform;

import net.minecraft.class_1657;
import net.minecraft.class_2487;
import net.minecraft.class_3222;

/**
 * Server-side synchronization of a player's extended loadout to their own client.
 *
 * <p>State changes mark the loadout dirty; {@link #syncIfDirty} then sends one
 * full snapshot. Clients update their mirror through {@link #applyClientSync}.
 */
public final class SyncService {

    private SyncService() {
    }

    /** Sends the full loadout snapshot to one player and clears the dirty flag. */
    public static void syncNow(class_3222 player) {
        PlayerLoadout loadout = PlayerLoadout.of(player);
        loadout.dirty = false;
        Net.sendToPlayer(player, new BetterInventoryPayloads.SyncLoadout(loadout.serializeNBT(player.method_56673())));
    }

    /** Sends a snapshot only if the loadout changed since the last one. */
    public static void syncIfDirty(class_3222 player) {
        if (PlayerLoadout.of(player).dirty) {
            syncNow(player);
        }
    }

    /** Applies a snapshot received from the server (runs on the client). */
    public static void applyClientSync(class_1657 clientPlayer, class_2487 data) {
        PlayerLoadout loadout = PlayerLoadout.of(clientPlayer);
        loadout.deserializeNBT(clientPlayer.method_56673(), data);
        loadout.dirty = false;
        // With a server in this process it already holds the gear rules; only a
        // client without one takes them from the snapshot.
        if (Platform.currentServer() == null) {
            GearRules.accept(loadout.rules);
        }
    }
}
