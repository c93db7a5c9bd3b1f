// Stand-in of the host (Minecraft 1.21.1 net.minecraft.world.inventory): the trade result slot; taking from it pays the offer.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;

public class MerchantResultSlot extends Slot {
    private final MerchantContainer slots;
    private final Merchant merchant;

    public MerchantResultSlot(Player player, Merchant merchant, MerchantContainer slots, int slot, int x, int y) {
        super(slots, slot, x, y);
        this.merchant = merchant;
        this.slots = slots;
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        return false;
    }

    @Override
    public void onTake(Player player, ItemStack stack) {
        MerchantOffer offer = slots.getActiveOffer();
        if (offer != null) {
            ItemStack a = slots.getItem(0);
            ItemStack b = slots.getItem(1);
            // On a completed trade the game's slot also awards the traded-with-villager statistic
            // to the player, which this stub leaves out.
            if (offer.take(a, b) || offer.take(b, a)) {
                merchant.notifyTrade(offer);
                merchant.overrideXp(merchant.getVillagerXp() + offer.getXp());
                slots.setItem(0, a);
                slots.setItem(1, b);
            }
        }
        setChanged();
    }
}
