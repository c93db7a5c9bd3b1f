package dev.galvimex.betterinventory.logic;

import dev.galvimex.betterinventory.inv.PlayerLoadout;
import dev.galvimex.betterinventory.net.BetterInventoryPayloads;
import dev.galvimex.betterinventory.registry.ModAttachments;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Server-side synchronization of a player's extended loadout to their own client.
 *
 * <p>State changes mark the loadout dirty; {@link #syncIfDirty} then sends one
 * full snapshot. Clients update their mirror through {@link #applyClientSync}.
 */
public final class SyncService {

    /** The belt tools as last sent, per player, to notice changes made to a tool in place. */
    private static final Map<ServerPlayer, ItemStack[]> SENT_TOOLS = new WeakHashMap<>();

    private SyncService() {
    }

    /** Sends the full loadout snapshot to one player and clears the dirty flag. */
    public static void syncNow(ServerPlayer player) {
        PlayerLoadout loadout = player.getData(ModAttachments.LOADOUT);
        loadout.dirty = false;
        SENT_TOOLS.put(player, copyTools(loadout));
        PacketDistributor.sendToPlayer(player, new BetterInventoryPayloads.SyncLoadout(loadout.serializeNBT(player.registryAccess())));
    }

    /** Sends a snapshot only if the loadout changed since the last one. */
    public static void syncIfDirty(ServerPlayer player) {
        if (player.getData(ModAttachments.LOADOUT).dirty) {
            syncNow(player);
        }
    }

    /**
     * A belt tool changed in place (worn down, renamed) leaves the loadout clean; comparing
     * against what was last sent marks it dirty, so the tool in the client's hand follows.
     */
    public static void syncBeltTools(ServerPlayer player, PlayerLoadout loadout) {
        ItemStack[] sent = SENT_TOOLS.get(player);
        if (sent == null || sent.length != loadout.tools.getSlots()) {
            loadout.dirty = true;
            return;
        }
        for (int i = 0; i < sent.length; i++) {
            if (!ItemStack.matches(sent[i], loadout.tools.getStackInSlot(i))) {
                loadout.dirty = true;
                return;
            }
        }
    }

    private static ItemStack[] copyTools(PlayerLoadout loadout) {
        ItemStack[] tools = new ItemStack[loadout.tools.getSlots()];
        for (int i = 0; i < tools.length; i++) tools[i] = loadout.tools.getStackInSlot(i).copy();
        return tools;
    }

    /** Applies a snapshot received from the server (runs on the client). */
    public static void applyClientSync(Player clientPlayer, CompoundTag data) {
        PlayerLoadout loadout = clientPlayer.getData(ModAttachments.LOADOUT);
        loadout.deserializeNBT(clientPlayer.registryAccess(), data);
        loadout.dirty = false;
        // With a server in this process it already holds the gear rules; only a
        // client without one takes them from the snapshot.
        if (ServerLifecycleHooks.getCurrentServer() == null) {
            GearRules.accept(loadout.rules);
        }
    }
}
