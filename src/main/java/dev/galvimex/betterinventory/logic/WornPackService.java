/*
 * Tells other players which backpack a player wears, so their clients can draw it. The server
 * sends the pack's bare item (air while the player hides it) to everyone tracking the player
 * whenever it changes, and to a player who starts tracking them. On the receiving client, apply
 * puts that item into the tracked player's copy of the loadout, where BackpackLayer finds it.
 */
package dev.galvimex.betterinventory.logic;

import dev.galvimex.betterinventory.inv.PlayerLoadout;
import dev.galvimex.betterinventory.net.BetterInventoryPayloads;
import dev.galvimex.betterinventory.registry.ModAttachments;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The worn backpack as other players see it.
 */
public final class WornPackService {
    private WornPackService() {}

    /** Announces the worn pack to everyone in range when what they should see has changed. */
    public static void tick(ServerPlayer player, PlayerLoadout loadout) {
        Item shown = shown(loadout);
        if (shown == loadout.wornPackShown) return;
        loadout.wornPackShown = shown;
        PacketDistributor.sendToPlayersTrackingEntity(player, payload(player, shown));
    }

    /** Sends {@code player}'s worn pack to {@code watcher}, who has just started tracking them. */
    public static void startTracking(ServerPlayer watcher, ServerPlayer player) {
        PacketDistributor.sendToPlayer(watcher, payload(player, shown(player.getData(ModAttachments.LOADOUT))));
    }

    /** Client side: shows {@code pack} (EMPTY for none) on that player's back. */
    public static void apply(Player player, ItemStack pack) {
        PlayerLoadout loadout = player.getData(ModAttachments.LOADOUT);
        loadout.backpacks.setStackInSlot(0, pack.copy());
    }

    /** The pack others should see: the worn one's item, or air while hidden or with none. */
    private static Item shown(PlayerLoadout loadout) {
        return loadout.backpackHidden ? Items.AIR : loadout.highestBackpack().getItem();
    }

    private static BetterInventoryPayloads.WornPack payload(ServerPlayer player, Item shown) {
        // Only the item goes out: other players draw the pack and never see what it holds.
        return new BetterInventoryPayloads.WornPack(player.getId(), new ItemStack(shown));
    }
}
