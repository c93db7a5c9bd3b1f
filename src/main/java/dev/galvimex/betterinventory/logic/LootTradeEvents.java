/*
 * Hooks the mod's items into vanilla loot tables and trades as NeoForge fires its events, leaving
 * the building of the pools and offers to LootTradeTables.
 */
package dev.galvimex.betterinventory.logic;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.level.storage.loot.LootTable;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.LootTableLoadEvent;
import net.neoforged.neoforge.event.village.VillagerTradesEvent;
import net.neoforged.neoforge.event.village.WandererTradesEvent;

@EventBusSubscriber(modid = "betterinventory")
public final class LootTradeEvents {
    private LootTradeEvents() {}

    @SubscribeEvent
    public static void onLootTableLoad(LootTableLoadEvent event) {
        ResourceKey<LootTable> key = event.getKey();
        // A table can match both checks; a simple dungeon, for example, is both an early chest and
        // a knot chest, and then gains two separate pools.
        if (LootTradeTables.isKnotChest(key)) {
            event.getTable().addPool(LootTradeTables.knotPool().build());
        }
        int tier = LootTradeTables.chestTier(key);
        // hasTier rejects the -1 returned for unlisted tables and any tier with no items, so no
        // empty pool is added.
        if (LootTradeTables.hasTier(tier)) {
            event.getTable().addPool(LootTradeTables.upgradePool(tier).build());
        }
    }

    @SubscribeEvent
    public static void onVillagerTrades(VillagerTradesEvent event) {
        VillagerProfession profession = event.getType();
        if (profession == VillagerProfession.LEATHERWORKER) {
            // Keys of getTrades are villager levels, and upgradeOffer takes tier, lowest price,
            // highest price and uses, so this is an early-tier upgrade at level 3 for 10 to 16
            // emeralds, tradable four times.
            event.getTrades().get(3).add(LootTradeTables.upgradeOffer(0, 10, 16, 4));
            event.getTrades().get(5).add(LootTradeTables.knotOffer(18, 3));
        } else if (profession == VillagerProfession.TOOLSMITH) {
            event.getTrades().get(4).add(LootTradeTables.upgradeOffer(1, 20, 28, 3));
        } else if (profession == VillagerProfession.LIBRARIAN) {
            event.getTrades().get(5).add(LootTradeTables.upgradeOffer(1, 18, 26, 2));
        } else if (profession == VillagerProfession.CARTOGRAPHER) {
            event.getTrades().get(5).add(LootTradeTables.upgradeOffer(2, 32, 45, 2));
        }
    }

    @SubscribeEvent
    public static void onWandererTrades(WandererTradesEvent event) {
        // Rare wandering-trader offers: a knot for 22 emeralds and a mid-tier upgrade for 24 to 32
        // emeralds, each tradable once.
        event.getRareTrades().add(LootTradeTables.knotOffer(22, 1));
        event.getRareTrades().add(LootTradeTables.upgradeOffer(1, 24, 32, 1));
    }
}
