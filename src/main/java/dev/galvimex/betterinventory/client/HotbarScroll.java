/*
 * Drives the second hotbar from client input. The swap key and a wheel scroll that crosses between
 * the bars both apply the swap locally through HotbarSwapService.predict, then send a single
 * SwapHotbars packet so the server performs the same swap. scroll returns false whenever it
 * declines, which leaves the input to the default handler.
 */
package dev.galvimex.betterinventory.client;

import dev.galvimex.betterinventory.inv.PlayerLoadout;
import dev.galvimex.betterinventory.logic.HotbarSwapService;
import dev.galvimex.betterinventory.net.BetterInventoryPayloads;
import dev.galvimex.betterinventory.registry.ModAttachments;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.PacketDistributor;

/** Client-side controls on the two-hotbar loadout: Swap and scroll navigation. */
public final class HotbarScroll {
    private HotbarScroll() {}

    /**
     * The Swap action: predicts the swap locally and sends
     * {@link BetterInventoryPayloads.SwapHotbars} to the server. Does nothing when
     * there is no second hotbar.
     */
    public static void swapKey(Player player) {
        var loadout = player.getData(ModAttachments.LOADOUT);
        // A size of zero or less means there is no second bar, so neither the prediction nor the
        // packet happens.
        if (loadout.hotbar2Size() <= 0) {
            return;
        }
        HotbarSwapService.predict(player, loadout);
        PacketDistributor.sendToServer(new BetterInventoryPayloads.SwapHotbars());
    }

    /**
     * Scroll, which walks the hotbar: when the scroll crosses into the other bar, the
     * bars are swapped and the selection moves to the target slot. Returns whether the
     * scroll was handled here.
     */
    public static boolean scroll(Inventory inventory, double direction) {
        Player player = inventory.player;
        // Only the client predicts and sends packets, and a zero delta has no direction to step
        // in.
        if (!player.level().isClientSide || direction == 0.0) {
            return false;
        }
        PlayerLoadout loadout = player.getData(ModAttachments.LOADOUT);
        // A negative wheel delta is passed as true, and a negative result means no swap is needed
        // for this step.
        int target = HotbarSwapService.scrollTarget(
                inventory.selected, loadout.hotbar2Size(), loadout.hotbar2Swapped, direction < 0.0);
        if (target < 0) {
            return false; // nothing to swap - let vanilla handle the plain scroll
        }
        HotbarSwapService.predict(player, loadout);
        // The selection is changed on the client right away rather than after the server answers.
        inventory.selected = target;
        PacketDistributor.sendToServer(new BetterInventoryPayloads.SwapHotbars());
        return true;
    }
}
