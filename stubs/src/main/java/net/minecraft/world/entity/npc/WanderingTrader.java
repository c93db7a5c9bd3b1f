// Stand-in of the host (Minecraft 1.21.1 net.minecraft.world.entity.npc): the wandering trader (no AI).
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class WanderingTrader extends AbstractVillager {
    public WanderingTrader(EntityType<? extends WanderingTrader> type, Level level) {
        super(type, level);
    }

    /** Five of the common listings and one rare one. */
    @Override
    protected void updateTrades() {
        addOffersFromItemListings(getOffers(), VillagerTrades.WANDERING_TRADER_TRADES.get(1), 5);
        var rare = VillagerTrades.WANDERING_TRADER_TRADES.get(2);
        if (!rare.isEmpty()) {
            var offer = rare.get(random.nextInt(rare.size())).getOffer(this, random);
            if (offer != null) {
                getOffers().add(offer);
            }
        }
    }
}
