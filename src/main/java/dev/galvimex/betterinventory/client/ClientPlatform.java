package dev.galvimex.betterinventory.client;

import dev.galvimex.betterinventory.net.BetterInventoryPayloads;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_304;
import net.minecraft.class_3675;
import net.minecraft.class_437;

/**
 * The handful of platform-keyed lookups, so callers stay platform-blind.
 * {@code KeyBindingHelper} and the payload {@code canSend} are Fabric-only.
 */
public final class ClientPlatform {

    private ClientPlatform() {
    }

    public static class_3675.class_306 boundKey(class_304 mapping) {
        return KeyBindingHelper.getBoundKeyOf(mapping);
    }

    /** With the vanilla-inventory key unbound, holding shift asks for vanilla's inventory instead. */
    public static boolean shiftAsksForVanilla() {
        return BetterInventoryClient.OPEN_VANILLA_INVENTORY.method_1415() && class_437.method_25442();
    }

    public static boolean serverSorts() {
        return ClientPlayNetworking.canSend(BetterInventoryPayloads.SortSection.TYPE);
    }
}
