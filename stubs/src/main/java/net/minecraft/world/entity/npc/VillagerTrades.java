// Stand-in of the host (Minecraft 1.21.1 net.minecraft.world.entity.npc): the trade lists by profession and level (filled by NeoForge's trade events).
package net.minecraft.world.entity.npc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.trading.MerchantOffer;

public final class VillagerTrades {
    /** Per profession, the listings of levels 1 (novice) to 5 (master). */
    public static final Map<VillagerProfession, Map<Integer, List<ItemListing>>> TRADES = new LinkedHashMap<>();
    /** The wandering trader's generic (level 1) and rare (level 2) listings. */
    public static final Map<Integer, List<ItemListing>> WANDERING_TRADER_TRADES = new HashMap<>();

    static {
        for (VillagerProfession profession : VillagerProfession.values()) {
            Map<Integer, List<ItemListing>> levels = new HashMap<>();
            for (int level = 1; level <= 5; level++) {
                levels.put(level, new ArrayList<>());
            }
            TRADES.put(profession, levels);
        }
        WANDERING_TRADER_TRADES.put(1, new ArrayList<>());
        WANDERING_TRADER_TRADES.put(2, new ArrayList<>());
    }

    private VillagerTrades() {
    }

    public interface ItemListing {
        @Nullable
        MerchantOffer getOffer(Entity trader, RandomSource random);
    }
}
