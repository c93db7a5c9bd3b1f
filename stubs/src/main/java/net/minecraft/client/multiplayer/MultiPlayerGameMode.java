// Stand-in of the host (Minecraft 1.21.1): the client's game mode: clicks menus locally and tells the server.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MultiPlayerGameMode {
    private static final Logger LOGGER = LoggerFactory.getLogger(MultiPlayerGameMode.class);
    private final Minecraft minecraft;
    private final ClientPacketListener connection;
    private GameType localPlayerMode = GameType.SURVIVAL;
    private boolean isDestroying;
    private BlockPos destroyBlockPos = BlockPos.ZERO;
    private float destroyProgress;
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

    /** The attack key pressed at a block: creative breaks it at once, survival starts digging it. */
    public void startDestroyBlock(BlockPos pos, Direction face) {
        if (leftClick(pos, face, PlayerInteractEvent.LeftClickBlock.Action.START)) return;
        connection.link().blockAction(ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK, pos, face);
        if (localPlayerMode.isCreative() || minecraft.level.getBlockState(pos).getDestroyProgress(minecraft.player, minecraft.level, pos) >= 1.0F) {
            minecraft.level.removeBlock(pos, false);
            return;
        }
        isDestroying = true;
        destroyBlockPos = pos;
        destroyProgress = 0.0F;
    }

    /** Each tick the key stays down, the digging grows by the block's progress; at a whole block it is broken. */
    public void continueDestroyBlock(BlockPos pos, Direction face) {
        if (!isDestroying || !pos.equals(destroyBlockPos)) {
            startDestroyBlock(pos, face);
            return;
        }
        if (leftClick(pos, face, PlayerInteractEvent.LeftClickBlock.Action.CLIENT_HOLD)) return;
        destroyProgress += minecraft.level.getBlockState(pos).getDestroyProgress(minecraft.player, minecraft.level, pos);
        if (destroyProgress >= 1.0F) {
            isDestroying = false;
            connection.link().blockAction(ServerboundPlayerActionPacket.Action.STOP_DESTROY_BLOCK, pos, face);
            minecraft.level.removeBlock(pos, false);
        }
    }

    /** The client's left click on a block, as NeoForge posts it; true when a handler cancelled it. */
    private boolean leftClick(BlockPos pos, Direction face, PlayerInteractEvent.LeftClickBlock.Action action) {
        return NeoForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(minecraft.player, pos, face, action)).isCanceled();
    }

    public void stopDestroyBlock() {
        if (isDestroying) {
            connection.link().blockAction(ServerboundPlayerActionPacket.Action.ABORT_DESTROY_BLOCK, destroyBlockPos, Direction.DOWN);
        }
        isDestroying = false;
    }

    /** The use key at a block: the server uses the held item on it, or the block itself, else the item in the air. */
    public InteractionResult useItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hit) {
        connection.link().useItemOn(hand, hit);
        return InteractionResult.SUCCESS;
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

    /** A menu's button: only the server's menu acts on it. */
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        connection.link().containerButtonClick(containerId, buttonId);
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

    /** The use key let go of an item in use: the server releases it (a bow shoots), the client stops using it. */
    public void releaseUsingItem(Player player) {
        ensureHasSentCarriedItem();
        connection.link().blockAction(ServerboundPlayerActionPacket.Action.RELEASE_USE_ITEM, BlockPos.ZERO, Direction.DOWN);
        player.stopUsingItem();
    }

    /** The attack key at a creature: the server hits it, and the client runs the attack too (its events). */
    public void attack(Player player, Entity target) {
        ensureHasSentCarriedItem();
        connection.link().attack(target.getId());
        player.attack(target);
        player.resetAttackStrengthTicker();
    }

    public void handlePickItem(int slot) {
        connection.link().pickItem(slot);
    }
}
