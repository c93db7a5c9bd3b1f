// Stand-in of the host (NeoForge 21.1): rebuilds the villager and wandering-trader trade lists from the vanilla ones and lets mods add to them through the trade events.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.neoforged.neoforge.event.village.VillagerTradesEvent;
import net.neoforged.neoforge.event.village.WandererTradesEvent;

public class VillagerTradingManager {
    /** The vanilla lists as first seen, so each load starts from them and events never stack up. */
    private static final Map<VillagerProfession, Map<Integer, List<VillagerTrades.ItemListing>>> VANILLA_TRADES = new HashMap<>();
    private static final Map<Integer, List<VillagerTrades.ItemListing>> WANDERER_TRADES = copy(VillagerTrades.WANDERING_TRADER_TRADES);

    static {
        VillagerTrades.TRADES.forEach((profession, levels) -> VANILLA_TRADES.put(profession, copy(levels)));
    }

    private VillagerTradingManager() {
    }

    /** At server data load: posts VillagerTradesEvent per profession and WandererTradesEvent, and installs the results. */
    public static void loadTrades() {
        VANILLA_TRADES.forEach((profession, vanilla) -> {
            Map<Integer, List<VillagerTrades.ItemListing>> trades = copy(vanilla);
            NeoForge.EVENT_BUS.post(new VillagerTradesEvent(trades, profession));
            VillagerTrades.TRADES.put(profession, trades);
        });
        List<VillagerTrades.ItemListing> generic = new ArrayList<>(WANDERER_TRADES.get(1));
        List<VillagerTrades.ItemListing> rare = new ArrayList<>(WANDERER_TRADES.get(2));
        NeoForge.EVENT_BUS.post(new WandererTradesEvent(generic, rare));
        VillagerTrades.WANDERING_TRADER_TRADES.put(1, generic);
        VillagerTrades.WANDERING_TRADER_TRADES.put(2, rare);
    }

    private static Map<Integer, List<VillagerTrades.ItemListing>> copy(Map<Integer, List<VillagerTrades.ItemListing>> levels) {
        Map<Integer, List<VillagerTrades.ItemListing>> out = new HashMap<>();
        levels.forEach((level, listings) -> out.put(level, new ArrayList<>(listings)));
        return out;
    }
}
