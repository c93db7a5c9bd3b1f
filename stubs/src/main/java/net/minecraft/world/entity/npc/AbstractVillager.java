// Stand-in of the host (Minecraft 1.21.1 net.minecraft.world.entity.npc): a trader whose offers are picked from the VillagerTrades listings on first ask.
package net.minecraft.world.entity.npc;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

public abstract class AbstractVillager extends LivingEntity {
    @Nullable
    protected MerchantOffers offers;

    protected AbstractVillager(EntityType<? extends AbstractVillager> type, Level level) {
        super(type, level);
    }

    /**
     * The game throws IllegalStateException when offers are requested on the client side; this
     * stub builds them on either side.
     */
    public MerchantOffers getOffers() {
        if (offers == null) {
            offers = new MerchantOffers();
            updateTrades();
        }
        return offers;
    }

    protected abstract void updateTrades();

    /** Adds up to count offers from distinct listings chosen at random; a listing that makes no offer adds none. */
    protected void addOffersFromItemListings(MerchantOffers givenOffers, List<VillagerTrades.ItemListing> listings, int count) {
        List<VillagerTrades.ItemListing> left = new ArrayList<>(listings);
        int added = 0;
        while (added < count && !left.isEmpty()) {
            MerchantOffer offer = left.remove(random.nextInt(left.size())).getOffer(this, random);
            if (offer != null) {
                givenOffers.add(offer);
                added++;
            }
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        MerchantOffers offers = getOffers();
        if (!offers.isEmpty()) {
            ListTag recipes = new ListTag();
            for (MerchantOffer offer : offers) {
                CompoundTag recipe = new CompoundTag();
                recipe.put("buy", offer.getBaseCostA().save(registryAccess()));
                recipe.put("sell", offer.getResult().save(registryAccess()));
                recipe.putInt("uses", offer.getUses());
                recipe.putInt("maxUses", offer.getMaxUses());
                recipe.putInt("xp", offer.getXp());
                recipe.putFloat("priceMultiplier", offer.getPriceMultiplier());
                recipes.add(recipe);
            }
            CompoundTag saved = new CompoundTag();
            saved.put("Recipes", recipes);
            tag.put("Offers", saved);
        }
    }
}
