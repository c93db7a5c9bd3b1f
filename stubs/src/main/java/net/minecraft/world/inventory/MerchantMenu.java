// Stand-in of the host (Minecraft 1.21.1 net.minecraft.world.inventory): the villager trading menu.
package net.minecraft.world.inventory;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.npc.ClientSideMerchant;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

public class MerchantMenu extends AbstractContainerMenu {
    private static final int PAYMENT1_SLOT = 0;
    private static final int PAYMENT2_SLOT = 1;
    private static final int RESULT_SLOT = 2;
    private static final int INV_SLOT_START = 3;
    private static final int INV_SLOT_END = 30;
    private static final int USE_ROW_SLOT_END = 39;
    private final Merchant trader;
    private final MerchantContainer tradeContainer;

    public MerchantMenu(int containerId, Inventory playerInventory) {
        this(containerId, playerInventory, new ClientSideMerchant(playerInventory.player));
    }

    public MerchantMenu(int containerId, Inventory playerInventory, Merchant trader) {
        super(MenuType.MERCHANT, containerId);
        this.trader = trader;
        this.tradeContainer = new MerchantContainer(trader);
        addSlot(new Slot(tradeContainer, PAYMENT1_SLOT, 136, 37));
        addSlot(new Slot(tradeContainer, PAYMENT2_SLOT, 162, 37));
        addSlot(new MerchantResultSlot(playerInventory.player, trader, tradeContainer, RESULT_SLOT, 220, 37));
        ChestMenu.addPlayerInventory(this, playerInventory, 108, 84);
    }

    @Override
    public void slotsChanged(Container container) {
        tradeContainer.updateSellItem();
        super.slotsChanged(container);
    }

    public void setSelectionHint(int index) {
        tradeContainer.setSelectionHint(index);
    }

    @Override
    public boolean stillValid(Player player) {
        return trader.getTradingPlayer() == player;
    }

    public int getTraderXp() {
        return trader.getVillagerXp();
    }

    public int getFutureTraderXp() {
        return tradeContainer.getFutureXp();
    }

    public void setXp(int xp) {
        trader.overrideXp(xp);
    }

    @Override
    public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) {
        return false;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack before = stack.copy();
        if (index == RESULT_SLOT) {
            if (!moveItemStackTo(stack, INV_SLOT_START, USE_ROW_SLOT_END, true)) {
                return ItemStack.EMPTY;
            }
            // The host also plays the trader's trade sound after a shift-click on the result; this
            // stub plays none.
            slot.onQuickCraft(stack, before);
        } else if (index != PAYMENT1_SLOT && index != PAYMENT2_SLOT) {
            if (index < INV_SLOT_END) {
                if (!moveItemStackTo(stack, INV_SLOT_END, USE_ROW_SLOT_END, false)) {
                    return ItemStack.EMPTY;
                }
            } else if (!moveItemStackTo(stack, INV_SLOT_START, INV_SLOT_END, false)) {
                return ItemStack.EMPTY;
            }
        } else if (!moveItemStackTo(stack, INV_SLOT_START, USE_ROW_SLOT_END, false)) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        if (stack.getCount() == before.getCount()) {
            return ItemStack.EMPTY;
        }
        slot.onTake(player, stack);
        return before;
    }

    /** Closing hands the payment back (dropped if the player is gone). */
    @Override
    public void removed(Player player) {
        super.removed(player);
        trader.setTradingPlayer(null);
        if (trader.isClientSide()) {
            return;
        }
        boolean gone = !player.isAlive() || player instanceof ServerPlayer serverPlayer && serverPlayer.hasDisconnected();
        for (int slot = PAYMENT1_SLOT; slot <= PAYMENT2_SLOT; slot++) {
            ItemStack stack = tradeContainer.removeItemNoUpdate(slot);
            if (stack.isEmpty()) {
                continue;
            }
            if (gone) {
                player.drop(stack, false);
            } else {
                // The host places payments back only for a server player; here any player who is
                // still present gets them back.
                player.getInventory().placeItemBackInInventory(stack);
            }
        }
    }

    /** Clicking an offer: clears the payment slots back into the inventory, then fills them for that offer. */
    public void tryMoveItems(int selectedOffer) {
        if (selectedOffer < 0 || selectedOffer >= getOffers().size()) {
            return;
        }
        for (int slot = PAYMENT1_SLOT; slot <= PAYMENT2_SLOT; slot++) {
            ItemStack payment = tradeContainer.getItem(slot);
            if (!payment.isEmpty()) {
                if (!moveItemStackTo(payment, INV_SLOT_START, USE_ROW_SLOT_END, true)) {
                    return;
                }
                tradeContainer.setItem(slot, payment);
            }
        }
        if (tradeContainer.getItem(PAYMENT1_SLOT).isEmpty() && tradeContainer.getItem(PAYMENT2_SLOT).isEmpty()) {
            MerchantOffer offer = getOffers().get(selectedOffer);
            moveFromInventoryToPaymentSlot(PAYMENT1_SLOT, offer.getItemCostA());
            offer.getItemCostB().ifPresent(cost -> moveFromInventoryToPaymentSlot(PAYMENT2_SLOT, cost));
        }
    }

    /** Gathers matching stacks from the player's slots into the payment slot, up to one stack. */
    private void moveFromInventoryToPaymentSlot(int paymentSlot, ItemCost cost) {
        for (int i = INV_SLOT_START; i < USE_ROW_SLOT_END; i++) {
            ItemStack stack = slots.get(i).getItem();
            if (stack.isEmpty() || !cost.test(stack)) {
                continue;
            }
            ItemStack paid = tradeContainer.getItem(paymentSlot);
            if (paid.isEmpty() || ItemStack.isSameItemSameComponents(stack, paid)) {
                int max = stack.getMaxStackSize();
                int moved = Math.min(max - paid.getCount(), stack.getCount());
                ItemStack now = stack.copyWithCount(paid.getCount() + moved);
                stack.shrink(moved);
                tradeContainer.setItem(paymentSlot, now);
                if (now.getCount() >= max) {
                    break;
                }
            }
        }
    }

    public void setOffers(MerchantOffers offers) {
        trader.overrideOffers(offers);
    }

    public MerchantOffers getOffers() {
        return trader.getOffers();
    }

    public boolean showProgressBar() {
        return trader.showProgressBar();
    }
}
