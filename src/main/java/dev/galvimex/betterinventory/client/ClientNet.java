/*
 * Registers the receiver that hands each SyncLoadout payload to ClientSync, then gives Net the
 * Fabric send function so shared code's sendToServer calls reach the server.
 */
package dev.galvimex.betterinventory.client;

import dev.galvimex.betterinventory.net.BetterInventoryPayloads;
import dev.galvimex.betterinventory.net.Net;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

/**
 * Client half of the mod's network channel.
 */
public final class ClientNet {

    private ClientNet() {
    }

    public static void register() {
        ClientPlayNetworking.registerGlobalReceiver(BetterInventoryPayloads.SyncLoadout.TYPE, (payload, context) -> ClientSync.apply(payload));

        Net.setClientSender(ClientPlayNetworking::send);
    }
}
