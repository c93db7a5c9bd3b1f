/*
 * Applies a SyncLoadout payload's data to the local player through SyncService; a payload that
 * arrives while there is no player is dropped.
 */
package dev.galvimex.betterinventory.client;

import dev.galvimex.betterinventory.logic.SyncService;
import dev.galvimex.betterinventory.net.BetterInventoryPayloads;

import net.minecraft.class_310;

/**
 * The one place the server's sync is applied client-side.
 */
public final class ClientSync {

    private ClientSync() {
    }

    public static void apply(BetterInventoryPayloads.SyncLoadout payload) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 != null) {
            SyncService.applyClientSync(mc.field_1724, payload.data());
        }
    }
}
