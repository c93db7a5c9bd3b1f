/*
 * Holds the deferred register for every item of the mod, under the betterinventory namespace.
 * Items with levels are kept in arrays indexed by level - 1; the first level takes the plain id
 * (backpack, tool_belt, upgrade_magnet) and later ones add the level (backpack_3, upgrade_magnet_3).
 * Stack upgrades are numbered from 1 (stack_upgrade_1 to stack_upgrade_7), index = tier. all()
 * lists the items in registration order, which the creative tab and the loot tables walk.
 */
package dev.galvimex.betterinventory.registry;

import dev.galvimex.betterinventory.item.BackpackItem;
import dev.galvimex.betterinventory.item.CraftingUpgradeItem;
import dev.galvimex.betterinventory.item.FurnaceUpgradeItem;
import dev.galvimex.betterinventory.item.GearItem;
import dev.galvimex.betterinventory.item.StackUpgradeItem;
import dev.galvimex.betterinventory.item.TrashUpgradeItem;
import dev.galvimex.betterinventory.item.UpgradeItem;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntFunction;

import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems {

    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("betterinventory");

    /** Levels 1 to 5; the last is the top tier. */
    public static final DeferredItem<BackpackItem>[] BACKPACKS =
            levels("backpack", BackpackItem.MAX_LEVEL, level -> new BackpackItem(level, single()));

    public static final DeferredItem<GearItem>[] TOOL_BELTS = gear(GearItem.Kind.TOOL_BELT);
    public static final DeferredItem<GearItem> ARMOR_PACK = gear(GearItem.Kind.ARMOR_PACK)[0];
    public static final DeferredItem<GearItem>[] QUIVERS = gear(GearItem.Kind.QUIVER);
    public static final DeferredItem<GearItem> JUKEBOX_UPGRADE = gear(GearItem.Kind.JUKEBOX)[0];

    /** Ability upgrades by kind, each list holding levels I to V at index level - 1. */
    public static final Map<UpgradeItem.Kind, List<DeferredItem<UpgradeItem>>> UPGRADES = upgrades();

    /** Index = tier, as BetterInventoryConfig.tierValue reads it. */
    public static final DeferredItem<StackUpgradeItem>[] STACK_UPGRADES = stackUpgrades(7);

    public static final DeferredItem<CraftingUpgradeItem> CRAFTING_UPGRADE = ITEMS.register("crafting_upgrade",
            () -> new CraftingUpgradeItem(false, single()));
    public static final DeferredItem<CraftingUpgradeItem> ADVANCED_CRAFTING_UPGRADE = ITEMS.register(
            "advanced_crafting_upgrade", () -> new CraftingUpgradeItem(false, single()));
    /** The 1.x card that held both a 3x3 grid and a furnace; GearRules splits it on sight. */
    public static final DeferredItem<CraftingUpgradeItem> FURNACE_CRAFTING_UPGRADE = ITEMS.register(
            "furnace_crafting_upgrade", () -> new CraftingUpgradeItem(true, single()));
    public static final DeferredItem<TrashUpgradeItem> TRASH_UPGRADE = ITEMS.register("trash_upgrade",
            () -> new TrashUpgradeItem(single()));
    public static final DeferredItem<FurnaceUpgradeItem> FURNACE_UPGRADE = ITEMS.register("furnace_upgrade",
            () -> new FurnaceUpgradeItem(single()));

    /** Found in chests and sold by villagers; a crafting ingredient. */
    public static final DeferredItem<Item> TRAVELERS_KNOT = ITEMS.registerSimpleItem("travelers_knot");

    /** Every item of the mod, in registration order. */
    public static List<Item> all() {
        return ITEMS.getEntries().stream().<Item>map(holder -> holder.get()).toList();
    }

    private static Item.Properties single() {
        return new Item.Properties().stacksTo(1);
    }

    /** Registers id, id_2, ... id_count, built by factory from the level. */
    @SuppressWarnings("unchecked")
    private static <T extends Item> DeferredItem<T>[] levels(String id, int count, IntFunction<T> factory) {
        DeferredItem<T>[] items = new DeferredItem[count];
        for (int i = 0; i < count; i++) {
            int level = i + 1;
            items[i] = ITEMS.register(level == 1 ? id : id + "_" + level, () -> factory.apply(level));
        }
        return items;
    }

    private static DeferredItem<GearItem>[] gear(GearItem.Kind kind) {
        return levels(kind.id(), kind.maxLevel(), level -> new GearItem(kind, level, single()));
    }

    private static Map<UpgradeItem.Kind, List<DeferredItem<UpgradeItem>>> upgrades() {
        Map<UpgradeItem.Kind, List<DeferredItem<UpgradeItem>>> map = new EnumMap<>(UpgradeItem.Kind.class);
        for (UpgradeItem.Kind kind : UpgradeItem.Kind.values()) {
            map.put(kind, List.of(levels("upgrade_" + kind.id(), UpgradeItem.MAX_LEVEL,
                    level -> new UpgradeItem(kind, level, single()))));
        }
        return Collections.unmodifiableMap(map);
    }

    @SuppressWarnings("unchecked")
    private static DeferredItem<StackUpgradeItem>[] stackUpgrades(int count) {
        DeferredItem<StackUpgradeItem>[] items = new DeferredItem[count];
        for (int tier = 0; tier < count; tier++) {
            int t = tier;
            items[tier] = ITEMS.register("stack_upgrade_" + (tier + 1), () -> new StackUpgradeItem(t, single()));
        }
        return items;
    }

    private ModItems() {}
}
