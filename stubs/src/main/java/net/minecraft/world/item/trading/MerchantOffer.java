// Stand-in of the host (Minecraft 1.21.1): one villager trade (costs, result, uses, price changes).
package net.minecraft.world.item.trading;

import java.util.Optional;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

public class MerchantOffer {
    /**
     * The game also has a map Codec for saving offers with villager data; this stub has only the
     * network codec.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, MerchantOffer> STREAM_CODEC = StreamCodec.of(
            (buf, o) -> {
                ItemCost.STREAM_CODEC.encode(buf, o.baseCostA);
                ItemStack.STREAM_CODEC.encode(buf, o.result);
                buf.writeBoolean(o.costB.isPresent());
                o.costB.ifPresent(c -> ItemCost.STREAM_CODEC.encode(buf, c));
                buf.writeBoolean(o.isOutOfStock());
                buf.writeInt(o.uses);
                buf.writeInt(o.maxUses);
                buf.writeInt(o.xp);
                buf.writeInt(o.specialPriceDiff);
                buf.writeFloat(o.priceMultiplier);
                buf.writeInt(o.demand);
            },
            buf -> {
                ItemCost a = ItemCost.STREAM_CODEC.decode(buf);
                ItemStack result = ItemStack.STREAM_CODEC.decode(buf);
                Optional<ItemCost> b = buf.readBoolean() ? Optional.of(ItemCost.STREAM_CODEC.decode(buf)) : Optional.empty();
                boolean outOfStock = buf.readBoolean();
                int uses = buf.readInt();
                int maxUses = buf.readInt();
                int xp = buf.readInt();
                int special = buf.readInt();
                float multiplier = buf.readFloat();
                int demand = buf.readInt();
                MerchantOffer offer = new MerchantOffer(a, b, result, uses, maxUses, xp, multiplier, demand);
                offer.specialPriceDiff = special;
                if (outOfStock) {
                    offer.setToOutOfStock();
                }
                return offer;
            });

    private final ItemCost baseCostA;
    private final Optional<ItemCost> costB;
    private final ItemStack result;
    private int uses;
    private final int maxUses;
    /**
     * Always true here, while the game reads rewardExp from saved offer data, so an offer that
     * grants no experience can't be built.
     */
    private final boolean rewardExp = true;
    private int specialPriceDiff;
    /**
     * The game changes demand through updateDemand, adding uses and subtracting the uses left;
     * this stub has no such method, so demand keeps its constructed or decoded value.
     */
    private int demand;
    private final float priceMultiplier;
    private final int xp;

    public MerchantOffer(ItemCost baseCostA, ItemStack result, int maxUses, int xp, float priceMultiplier) {
        this(baseCostA, Optional.empty(), result, maxUses, xp, priceMultiplier);
    }

    public MerchantOffer(ItemCost baseCostA, Optional<ItemCost> costB, ItemStack result, int maxUses, int xp, float priceMultiplier) {
        this(baseCostA, costB, result, 0, maxUses, xp, priceMultiplier, 0);
    }

    public MerchantOffer(ItemCost baseCostA, Optional<ItemCost> costB, ItemStack result, int uses, int maxUses, int xp,
                         float priceMultiplier, int demand) {
        this.baseCostA = baseCostA;
        this.costB = costB;
        this.result = result;
        this.uses = uses;
        this.maxUses = maxUses;
        this.xp = xp;
        this.priceMultiplier = priceMultiplier;
        this.demand = demand;
    }

    public ItemStack getBaseCostA() {
        return baseCostA.itemStack();
    }

    public ItemStack getCostA() {
        return baseCostA.itemStack().copyWithCount(getModifiedCostCount(baseCostA));
    }

    private int getModifiedCostCount(ItemCost cost) {
        int base = cost.count();
        int extra = Math.max(0, Mth.floor(base * demand * priceMultiplier));
        return Mth.clamp(base + extra + specialPriceDiff, 1, cost.itemStack().getMaxStackSize());
    }

    public ItemStack getCostB() {
        return costB.map(ItemCost::itemStack).orElse(ItemStack.EMPTY);
    }

    public ItemCost getItemCostA() {
        return baseCostA;
    }

    public Optional<ItemCost> getItemCostB() {
        return costB;
    }

    public ItemStack getResult() {
        return result;
    }

    public ItemStack assemble() {
        return result.copy();
    }

    public int getUses() {
        return uses;
    }

    public int getMaxUses() {
        return maxUses;
    }

    public void increaseUses() {
        uses++;
    }

    public void resetUses() {
        uses = 0;
    }

    public boolean isOutOfStock() {
        return uses >= maxUses;
    }

    public void setToOutOfStock() {
        uses = maxUses;
    }

    public int getXp() {
        return xp;
    }

    public float getPriceMultiplier() {
        return priceMultiplier;
    }

    public int getSpecialPriceDiff() {
        return specialPriceDiff;
    }

    public void setSpecialPriceDiff(int diff) {
        specialPriceDiff = diff;
    }

    public void addToSpecialPriceDiff(int diff) {
        specialPriceDiff += diff;
    }

    public int getDemand() {
        return demand;
    }

    public boolean shouldRewardExp() {
        return rewardExp;
    }

    public boolean satisfiedBy(ItemStack a, ItemStack b) {
        if (!baseCostA.test(a) || a.getCount() < getCostA().getCount()) {
            return false;
        }
        return costB.isEmpty() ? b.isEmpty() : costB.get().test(b) && b.getCount() >= costB.get().count();
    }

    public boolean take(ItemStack a, ItemStack b) {
        if (!satisfiedBy(a, b)) {
            return false;
        }
        a.shrink(getCostA().getCount());
        if (!getCostB().isEmpty()) {
            b.shrink(getCostB().getCount());
        }
        return true;
    }

    public MerchantOffer copy() {
        MerchantOffer copy = new MerchantOffer(baseCostA, costB, result.copy(), uses, maxUses, xp, priceMultiplier, demand);
        copy.specialPriceDiff = specialPriceDiff;
        return copy;
    }
}
