// Stand-in of the host (Minecraft 1.21.1 net.minecraft.server.network): a player's connection on the server: handles the client's packets, sends vanilla packets through a hook the host's loopback sets.
package net.minecraft.server.network;

import com.mojang.logging.LogUtils;
import java.util.function.BiConsumer;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ServerboundChatCommandPacket;
import net.minecraft.network.protocol.game.ServerboundClientCommandPacket;
import net.minecraft.network.protocol.game.ServerboundContainerButtonClickPacket;
import net.minecraft.network.protocol.game.ServerboundContainerClickPacket;
import net.minecraft.network.protocol.game.ServerboundContainerClosePacket;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.network.protocol.game.ServerboundSetCarriedItemPacket;
import net.minecraft.network.protocol.game.ServerboundSetCreativeModeSlotPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.slf4j.Logger;

/**
 * Handles the client's packets on the calling thread, where the real listener moves them to the
 * server thread, and sends vanilla packets to a static sink rather than a connection; until the
 * host sets one, they are logged and dropped.
 */
public class ServerGamePacketListenerImpl {
    private static final Logger LOGGER = LogUtils.getLogger();
    /** Where vanilla clientbound packets go; the host's loopback replaces this. */
    private static volatile BiConsumer<ServerPlayer, Packet<?>> packetSink =
            (player, packet) -> LOGGER.debug("No client for {}: dropped {}", player.getScoreboardName(), packet);

    private final MinecraftServer server;
    public ServerPlayer player;
    private int dropSpamTickCount;

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
        player.connection = this;
    }

    public static void setPacketSink(BiConsumer<ServerPlayer, Packet<?>> sink) {
        packetSink = sink;
    }

    public void send(Packet<?> packet) {
        packetSink.accept(player, packet);
    }

    /** NeoForge: sends a mod payload to this player. */
    public void send(CustomPacketPayload payload) {
        NetworkRegistry.sendToPlayer(player, payload);
    }

    /** NeoForge: whether the other side knows this payload. */
    public boolean hasChannel(CustomPacketPayload.Type<?> type) {
        return NetworkRegistry.hasChannel(type);
    }

    /**
     * The real tick also keeps the connection alive and kicks idle players.
     */
    public void tick() {
        if (dropSpamTickCount > 0) {
            dropSpamTickCount--;
        }
        player.doTick();
    }

    public void handleChatCommand(ServerboundChatCommandPacket packet) {
        server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), packet.command());
    }

    public void handleClientCommand(ServerboundClientCommandPacket packet) {
        // Only a dead player's respawn is handled; the real listener also ends the credits and
        // answers stats requests.
        if (packet.action() == ServerboundClientCommandPacket.Action.PERFORM_RESPAWN && player.isDeadOrDying()) {
            player = server.getPlayerList().respawn(player, false);
        }
    }

    public void handleSetCarriedItem(ServerboundSetCarriedItemPacket packet) {
        if (Inventory.isHotbarSlot(packet.slot())) {
            player.getInventory().selected = packet.slot();
        }
    }

    public void handlePlayerAction(ServerboundPlayerActionPacket packet) {
        switch (packet.getAction()) {
            // The real handler ignores this and the drop actions for spectators.
            case SWAP_ITEM_WITH_OFFHAND -> {
                ItemStack offhand = player.getItemInHand(InteractionHand.OFF_HAND);
                player.setItemInHand(InteractionHand.OFF_HAND, player.getItemInHand(InteractionHand.MAIN_HAND));
                player.setItemInHand(InteractionHand.MAIN_HAND, offhand);
            }
            case DROP_ITEM -> player.drop(false);
            case DROP_ALL_ITEMS -> player.drop(true);
            case RELEASE_USE_ITEM -> player.releaseUsingItem();
            case START_DESTROY_BLOCK, STOP_DESTROY_BLOCK, ABORT_DESTROY_BLOCK -> player.gameMode.handleBlockBreakAction(
                    packet.getPos(), packet.getAction(), packet.getDirection(), player.level().getMaxBuildHeight(),
                    packet.getSequence());
            default -> {
            }
        }
    }

    public void handleContainerClick(ServerboundContainerClickPacket packet) {
        // The real handler also rejects a stale state id or an invalid slot and resends the menu.
        if (player.containerMenu.containerId != packet.containerId() || player.isSpectator()) {
            return;
        }
        if (!player.containerMenu.stillValid(player)) {
            return;
        }
        player.containerMenu.clicked(packet.slotNum(), packet.buttonNum(), packet.clickType(), player);
        player.containerMenu.broadcastChanges();
    }

    /** The open menu's button: the menu says whether it acted, and then its slots are sent again. */
    public void handleContainerButtonClick(ServerboundContainerButtonClickPacket packet) {
        if (player.containerMenu.containerId == packet.containerId() && !player.isSpectator()
                && player.containerMenu.stillValid(player) && player.containerMenu.clickMenuButton(player, packet.buttonId())) {
            player.containerMenu.broadcastChanges();
        }
    }

    public void handleContainerClose(ServerboundContainerClosePacket packet) {
        player.doCloseContainer();
    }

    public void handleSetCreativeModeSlot(ServerboundSetCreativeModeSlotPacket packet) {
        if (!player.gameMode.isCreative()) {
            return;
        }
        boolean drop = packet.slotNum() < 0;
        ItemStack stack = packet.itemStack();
        if (!stack.isItemEnabled(player.level().enabledFeatures())) {
            return;
        }
        boolean validSlot = packet.slotNum() >= 1 && packet.slotNum() <= 45;
        boolean validCount = stack.isEmpty() || stack.getCount() <= stack.getMaxStackSize();
        if (validSlot && validCount) {
            player.inventoryMenu.getSlot(packet.slotNum()).setByPlayer(stack);
            player.inventoryMenu.broadcastChanges();
        } else if (drop && validCount && dropSpamTickCount < 200) {
            dropSpamTickCount += 20;
            player.drop(stack, true);
        }
    }
}
