// Stand-in of the host (Minecraft 1.21.1): the client's game mode: clicks menus locally and tells the server.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MultiPlayerGameMode {
    private static final Logger LOGGER = LoggerFactory.getLogger(MultiPlayerGameMode.class);
    private final Minecraft minecraft;
    private final ClientPacketListener connection;
    private GameType localPlayerMode = GameType.SURVIVAL;
    private boolean isDestroying;
    private int carriedIndex = -1;

    public MultiPlayerGameMode(Minecraft minecraft, ClientPacketListener connection) {
        this.minecraft = minecraft;
        this.connection = connection;
    }

    public GameType getPlayerMode() {
        return localPlayerMode;
    }

    /** The server changed the player's game mode. */
    public void setLocalMode(GameType mode) {
        this.localPlayerMode = mode;
        if (minecraft.player != null) mode.updatePlayerAbilities(minecraft.player.getAbilities());
    }

    public boolean hasInfiniteItems() {
        return localPlayerMode.isCreative();
    }

    public boolean isServerControlledInventory() {
        return false;
    }

    public boolean isDestroying() {
        return isDestroying;
    }

    public void setDestroying(boolean destroying) {
        this.isDestroying = destroying;
    }

    public void tick() {
        ensureHasSentCarriedItem();
    }

    private void ensureHasSentCarriedItem() {
        if (minecraft.player == null) return;
        int selected = minecraft.player.getInventory().selected;
        if (selected != carriedIndex) {
            carriedIndex = selected;
            connection.link().setCarriedItem(selected);
        }
    }

    /** Clicks the client's menu, then sends the same click to the server. */
    public void handleInventoryMouseClick(int containerId, int slotId, int mouseButton, ClickType clickType, Player player) {
        AbstractContainerMenu menu = player.containerMenu;
        if (containerId != menu.containerId) {
            LOGGER.warn("Ignoring click in mismatching container. Click in {}, player has {}.", containerId, menu.containerId);
            return;
        }
        menu.clicked(slotId, mouseButton, clickType, player);
        connection.link().containerClick(containerId, menu.getStateId(), slotId, mouseButton, clickType,
                menu.getCarried().copy());
    }

    public void handleCreativeModeItemAdd(ItemStack stack, int slotId) {
        if (localPlayerMode.isCreative()) connection.link().creativeSlot(slotId, stack.copy());
    }

    public void handleCreativeModeItemDrop(ItemStack stack) {
        if (localPlayerMode.isCreative() && !stack.isEmpty()) connection.link().creativeSlot(-1, stack.copy());
    }

    public InteractionResult useItem(Player player, InteractionHand hand) {
        if (localPlayerMode == GameType.SPECTATOR) return InteractionResult.PASS;
        ensureHasSentCarriedItem();
        connection.link().useItem(hand);
        return InteractionResult.SUCCESS;
    }

    public void attack(Player player, Entity target) {
        ensureHasSentCarriedItem();
        connection.link().attack(target.getId());
        player.resetAttackStrengthTicker();
    }

    public void handlePickItem(int slot) {
        connection.link().pickItem(slot);
    }
}
