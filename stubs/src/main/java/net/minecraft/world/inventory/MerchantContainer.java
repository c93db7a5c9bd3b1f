// Stand-in of the host (Minecraft 1.21.1 net.minecraft.world.inventory): the trading screen's two payment slots and result slot.
package net.minecraft.world.inventory;

import javax.annotation.Nullable;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

public class MerchantContainer implements Container {
    private final Merchant merchant;
    private final NonNullList<ItemStack> itemStacks = NonNullList.withSize(3, ItemStack.EMPTY);
    @Nullable
    private MerchantOffer activeOffer;
    private int selectionHint;
    private int futureXp;

    public MerchantContainer(Merchant merchant) {
        this.merchant = merchant;
    }

    @Override
    public int getContainerSize() {
        return itemStacks.size();
    }

    @Override
    public boolean isEmpty() {
        for (ItemStack stack : itemStacks) {
            if (!stack.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack getItem(int slot) {
        return itemStacks.get(slot);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack stack = itemStacks.get(slot);
        if (slot == 2 && !stack.isEmpty()) {
            itemStacks.set(slot, ItemStack.EMPTY);
            return stack;
        }
        ItemStack taken = stack.isEmpty() || amount <= 0 ? ItemStack.EMPTY : stack.split(amount);
        if (!taken.isEmpty() && isPaymentSlot(slot)) {
            updateSellItem();
        }
        return taken;
    }

    private static boolean isPaymentSlot(int slot) {
        return slot == 0 || slot == 1;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack stack = itemStacks.get(slot);
        itemStacks.set(slot, ItemStack.EMPTY);
        return stack;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        itemStacks.set(slot, stack);
        stack.limitSize(getMaxStackSize(stack));
        if (isPaymentSlot(slot)) {
            updateSellItem();
        }
    }

    @Override
    public boolean stillValid(Player player) {
        return merchant.getTradingPlayer() == player;
    }

    @Override
    public void setChanged() {
        updateSellItem();
    }

    /** Puts the result of the offer the payment satisfies (the hinted one first) into slot 2. */
    public void updateSellItem() {
        activeOffer = null;
        ItemStack a = itemStacks.get(0);
        ItemStack b = itemStacks.get(1);
        if (a.isEmpty()) {
            a = b;
            b = ItemStack.EMPTY;
        }
        // The host also retries with the two payments swapped when this order finds no in-stock
        // offer; this stub tries only this order.
        MerchantOffer offer = a.isEmpty() ? null : findOffer(merchant.getOffers(), a, b);
        if (offer != null && !offer.isOutOfStock()) {
            activeOffer = offer;
            itemStacks.set(2, offer.assemble());
            futureXp = offer.getXp();
        } else {
            itemStacks.set(2, ItemStack.EMPTY);
            futureXp = 0;
        }
        merchant.notifyTradeUpdated(getItem(2));
    }

    @Nullable
    private MerchantOffer findOffer(MerchantOffers offers, ItemStack a, ItemStack b) {
        // With a hint above 0 inside the list, the host checks only that offer, and otherwise it
        // takes the first satisfied offer even when that offer is out of stock; this stub accepts
        // a hint of 0, falls back to a full scan and skips out-of-stock offers.
        if (selectionHint >= 0 && selectionHint < offers.size()) {
            MerchantOffer hinted = offers.get(selectionHint);
            if (!hinted.isOutOfStock() && hinted.satisfiedBy(a, b)) {
                return hinted;
            }
        }
        for (MerchantOffer offer : offers) {
            if (!offer.isOutOfStock() && offer.satisfiedBy(a, b)) {
                return offer;
            }
        }
        return null;
    }

    @Nullable
    public MerchantOffer getActiveOffer() {
        return activeOffer;
    }

    public void setSelectionHint(int selectionHint) {
        this.selectionHint = selectionHint;
        updateSellItem();
    }

    @Override
    public void clearContent() {
        for (int i = 0; i < itemStacks.size(); i++) {
            itemStacks.set(i, ItemStack.EMPTY);
        }
    }

    public int getFutureXp() {
        return futureXp;
    }
}
