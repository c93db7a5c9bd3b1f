// Stand-in of the host (Minecraft 1.21.1 with NeoForge 21.1 patches): the client's connection; what it sends goes to the server through the Link the host sets.
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;

public class ClientPacketListener {
    /** What the client sends to the server; the host's loopback implements it (each is one serverbound packet). */
    public interface Link {
        void sendCommand(String command);

        void sendChat(String message);

        void sendPayload(CustomPacketPayload payload);

        /** ServerboundContainerClickPacket: the server runs the same click on its menu. */
        void containerClick(int containerId, int stateId, int slot, int button, ClickType type, ItemStack carried);

        /** ServerboundContainerButtonClickPacket: the server presses the same button of its menu. */
        void containerButtonClick(int containerId, int buttonId);

        void containerClose(int containerId);

        /** ServerboundSetCreativeModeSlotPacket (slot -1 drops the stack). */
        void creativeSlot(int slot, ItemStack stack);

        void setCarriedItem(int hotbarSlot);

        void swapOffhand();

        void drop(boolean fullStack);

        void useItem(InteractionHand hand);

        void attack(int entityId);

        void pickItem(int slot);

        void openInventory();

        void respawn();

        void abilities(boolean flying);

        /** ServerboundPlayerCommandPacket PRESS_SHIFT_KEY / RELEASE_SHIFT_KEY. */
        void shiftKey(boolean down);

        void useItemOn(InteractionHand hand, BlockHitResult hit);

        void blockAction(ServerboundPlayerActionPacket.Action action, BlockPos pos, Direction face);
    }

    private Link link;

    public ClientPacketListener(Link link) {
        this.link = link;
    }

    public Link link() {
        return link;
    }

    public void setLink(Link link) {
        this.link = link;
    }

    public void sendCommand(String command) {
        link.sendCommand(command);
    }

    public void sendChat(String message) {
        link.sendChat(message);
    }

    public void send(CustomPacketPayload payload) {
        link.sendPayload(payload);
    }

    /** Whether the server takes this payload (the loopback's server registered it). */
    public boolean hasChannel(CustomPacketPayload.Type<?> type) {
        return net.neoforged.neoforge.network.registration.NetworkRegistry.hasChannel(type);
    }
}
