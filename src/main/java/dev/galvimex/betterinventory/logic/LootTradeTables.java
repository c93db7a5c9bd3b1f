/*
 * Supplies the loot pools and trade offers through which the mod's items appear outside crafting.
 * Items are sorted once into three tiers by the path of their registry id, and the result is
 * cached. Chest tables are matched to a tier through fixed sets of vanilla loot table keys, and
 * each tier feeds both a chest pool and a random-item trade. LootTradeEvents is the caller: it
 * asks first which chest or tier applies, then for the pool or offer.
 */
package dev.galvimex.betterinventory.logic;

import dev.galvimex.betterinventory.registry.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;

/**
 * Where our items come from apart from crafting: loot chests, villagers and wandering traders.
 *
 * Items are grouped by progression tier by their registry path, so every upgrade that exists now
 * and ones added later fall into a tier without this class being touched.
 */
public final class LootTradeTables {
    private LootTradeTables() {}

    // === Tiers === //
    public static final int TIER_EARLY = 0;
    public static final int TIER_MID = 1;
    public static final int TIER_LATE = 2;

    /**
     * Built on first use by tiers() and never rebuilt; indexes 0, 1 and 2 hold the early, mid and
     * late lists.
     */
    private static List<List<Item>> tiers;

    /**
     * Synchronized so two first calls cannot both build the lists. Sorting reads registry paths,
     * so the items must already be registered when this first runs, and items added to
     * ModItems.all() later are not seen.
     */
    private static synchronized List<List<Item>> tiers() {
        if (tiers != null) return tiers;
        List<Item> early = new ArrayList<>();
        List<Item> mid = new ArrayList<>();
        List<Item> late = new ArrayList<>();
        for (Item item : ModItems.all()) {
            String id = BuiltInRegistries.ITEM.getKey(item).getPath();
            if (id.equals("crafting_upgrade")) {
                early.add(item);
            } else if (id.equals("advanced_crafting_upgrade")) {
                mid.add(item);
            } else if (id.startsWith("stack_upgrade_")) {
                // Stack upgrades split at 2 and 5: stack_upgrade_2 is early, stack_upgrade_5 is
                // mid and stack_upgrade_6 is late. A path without a trailing number counts as 1,
                // which makes it early.
                int n = level(id, 1);
                (n <= 2 ? early : n <= 5 ? mid : late).add(item);
            } else if (id.startsWith("upgrade_")) {
                // Plain upgrades split at 1 and 3: upgrade_1 is early, upgrade_3 is mid and
                // upgrade_4 is late.
                int n = level(id, 1);
                (n <= 1 ? early : n <= 3 ? mid : late).add(item);
            }
        }
        // The lists are immutable copies, so callers of tier cannot alter the cached lists.
        tiers = List.of(List.copyOf(early), List.copyOf(mid), List.copyOf(late));
        return tiers;
    }

    /**
     * Reads the number after the last underscore and returns fallback when there is no underscore,
     * nothing after it, or text that is not an integer; level("upgrade_4", 1) gives 4, and
     * level("crafting_upgrade", 1) gives 1.
     */
    private static int level(String id, int fallback) {
        int cut = id.lastIndexOf('_');
        if (cut < 0 || cut == id.length() - 1) return fallback;
        try {
            return Integer.parseInt(id.substring(cut + 1));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * which must be 0, 1 or 2; any other value makes List.get throw.
     */
    public static List<Item> tier(int which) {
        return tiers().get(which);
    }

    // === Loot chests === //
    private static final Set<ResourceKey<LootTable>> EARLY_CHESTS = Set.of(
            BuiltInLootTables.VILLAGE_TANNERY,
            BuiltInLootTables.VILLAGE_TOOLSMITH,
            BuiltInLootTables.VILLAGE_WEAPONSMITH,
            BuiltInLootTables.SIMPLE_DUNGEON,
            BuiltInLootTables.ABANDONED_MINESHAFT,
            BuiltInLootTables.SHIPWRECK_SUPPLY,
            BuiltInLootTables.IGLOO_CHEST,
            BuiltInLootTables.RUINED_PORTAL);
    private static final Set<ResourceKey<LootTable>> MID_CHESTS = Set.of(
            BuiltInLootTables.STRONGHOLD_CORRIDOR,
            BuiltInLootTables.STRONGHOLD_CROSSING,
            BuiltInLootTables.DESERT_PYRAMID,
            BuiltInLootTables.JUNGLE_TEMPLE,
            BuiltInLootTables.PILLAGER_OUTPOST,
            BuiltInLootTables.BURIED_TREASURE,
            BuiltInLootTables.UNDERWATER_RUIN_BIG,
            BuiltInLootTables.NETHER_BRIDGE,
            BuiltInLootTables.BASTION_OTHER);
    private static final Set<ResourceKey<LootTable>> LATE_CHESTS = Set.of(
            BuiltInLootTables.END_CITY_TREASURE,
            BuiltInLootTables.ANCIENT_CITY,
            BuiltInLootTables.BASTION_TREASURE,
            BuiltInLootTables.WOODLAND_MANSION,
            BuiltInLootTables.TRIAL_CHAMBERS_REWARD);
    /**
     * Checked apart from the tier sets, so a table listed here gets the knot pool whether or not
     * it also has a tier.
     */
    private static final Set<ResourceKey<LootTable>> KNOT_CHESTS = Set.of(
            BuiltInLootTables.SIMPLE_DUNGEON,
            BuiltInLootTables.ABANDONED_MINESHAFT,
            BuiltInLootTables.STRONGHOLD_CORRIDOR,
            BuiltInLootTables.DESERT_PYRAMID,
            BuiltInLootTables.JUNGLE_TEMPLE,
            BuiltInLootTables.IGLOO_CHEST,
            BuiltInLootTables.PILLAGER_OUTPOST,
            BuiltInLootTables.SHIPWRECK_SUPPLY,
            BuiltInLootTables.WOODLAND_MANSION,
            BuiltInLootTables.VILLAGE_TANNERY);

    /** -1 when not one of our chests. */
    public static int chestTier(ResourceKey<LootTable> table) {
        // The sets are tested in the order early, mid, late, so a key placed in two sets takes the
        // earlier tier.
        if (EARLY_CHESTS.contains(table)) return TIER_EARLY;
        if (MID_CHESTS.contains(table)) return TIER_MID;
        if (LATE_CHESTS.contains(table)) return TIER_LATE;
        return -1;
    }

    /**
     * Indexed by tier: a matching chest has a 25%, 22% or 30% chance of gaining one upgrade.
     */
    private static final float[] CHEST_CHANCE = {0.25F, 0.22F, 0.30F};

    public static boolean isKnotChest(ResourceKey<LootTable> table) {
        return KNOT_CHESTS.contains(table);
    }

    /** A pool of its own, rolled apart from the upgrade pool. */
    public static LootPool.Builder knotPool() {
        // One roll that succeeds 18% of the time and gives one knot.
        return LootPool.lootPool()
                .setRolls(ConstantValue.exactly(1.0F))
                .when(LootItemRandomChanceCondition.randomChance(0.18F))
                .add(LootItem.lootTableItem(ModItems.TRAVELERS_KNOT.get()));
    }

    public static LootPool.Builder upgradePool(int tier) {
        LootPool.Builder pool = LootPool.lootPool()
                .setRolls(ConstantValue.exactly(1.0F))
                .when(LootItemRandomChanceCondition.randomChance(CHEST_CHANCE[tier]));
        // The entries share the default weight, so each item of the tier is equally likely; with
        // four early items, each one lands in a given early chest 6.25% of the time.
        for (Item item : tier(tier)) pool.add(LootItem.lootTableItem(item));
        return pool;
    }

    public static boolean hasTier(int tier) {
        // Short-circuits on -1 before tier is called, since tier(-1) would throw.
        return tier >= 0 && !tier(tier).isEmpty();
    }

    // === Trades === //

    public static VillagerTrades.ItemListing knotOffer(int emeralds, int uses) {
        // The price is fixed; the offer gives 15 villager experience and has a 0.05 price
        // multiplier.
        return (trader, random) -> new MerchantOffer(
                new ItemCost(Items.EMERALD, emeralds),
                new ItemStack(ModItems.TRAVELERS_KNOT.get()),
                uses, 15, 0.05F);
    }

    /** A random upgrade of the given tier for a price in the given range. */
    public static VillagerTrades.ItemListing upgradeOffer(int tier, int minEmeralds, int maxEmeralds, int uses) {
        return new UpgradeForEmeralds(tier, minEmeralds, maxEmeralds, uses);
    }

    /**
     * The item and price are chosen each time getOffer is called, not when the listing is made, so
     * two villagers of one profession can offer different upgrades.
     */
    private record UpgradeForEmeralds(int tier, int minEmeralds, int maxEmeralds, int uses)
            implements VillagerTrades.ItemListing {
        @Override
        public MerchantOffer getOffer(Entity trader, RandomSource random) {
            List<Item> pool = LootTradeTables.tier(tier);
            // An empty tier yields no offer at all.
            if (pool.isEmpty()) return null;
            Item item = pool.get(random.nextInt(pool.size()));
            // Mth.nextInt includes both ends, so bounds of 10 and 16 give one of seven prices.
            int price = Mth.nextInt(random, minEmeralds, maxEmeralds);
            return new MerchantOffer(new ItemCost(Items.EMERALD, price),
                    new ItemStack(item), uses, 12, 0.05F);
        }
    }
}
