/*
 * Wipes a player's inventory and refills it with a generated loadout, reached through the
 * /betterinventory command tree that build() returns. The stage, preset and style from the command
 * go through run() to apply(). apply() writes the loadout attachment in a fixed order: backpack,
 * personal upgrades, pack upgrades, tool belt and rack, armour pack, quiver and arrows, then worn
 * armour. After that it writes the hotbar, offhand, main grid and backpack tabs. Piles come from
 * static tables chosen by stage and preset; place() shuffles them and leaves holes in realistic
 * style, roll() sizes each stack and dress() enchants and wears it. One RandomSource per call
 * drives every draw, and the hotbar and offhand kinds are gathered into sets so later piles skip
 * them.
 */
package dev.galvimex.betterinventory.logic;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import dev.galvimex.betterinventory.compat.CorpseCompat;
import dev.galvimex.betterinventory.inv.ComponentBackedHandler;
import dev.galvimex.betterinventory.inv.PlayerLoadout;
import dev.galvimex.betterinventory.registry.ModAttachments;
import dev.galvimex.betterinventory.registry.ModComponents;
import dev.galvimex.betterinventory.registry.ModItems;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Random;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

/**
 * One-command loadout for testing — {@code /betterinventory fill <1-5> [preset] [style]}. Stages
 * 1-5 give an early-game to late-game setup: hotbar, offhand, main inventory, backpack tabs, the
 * tool rack, armour, upgrades, quiver and arrows.
 *
 * <p>The {@code preset} focuses hotbar, offhand and tab order. The {@code style} controls how
 * things look:
 * <ul>
 *   <li><b>realistic</b> (default) — shuffled piles with random empty slots, a lower, jittered
 *       enchantment budget, worn gear, and an elytra instead of a chestplate at stage 5.</li>
 *   <li><b>pretty</b> — ordered piles without holes, a higher enchantment budget, full matching
 *       armour sets and themed kits in the tabs.</li>
 * </ul>
 *
 * <p>Needs permission 2; the other self-test subcommands also need the
 * {@code betterinventory.selftest} system property.
 */
public final class LoadoutFiller {
    /**
     * Never instantiated: the class has no fields and every member is static, so all state travels
     * through parameters and the player's loadout attachment.
     */
    private LoadoutFiller() {
    }

    /** What the loadout focuses on — shapes hotbar, offhand, main inventory and tab order. */
    public enum Preset {GENERAL, BUILDING, COMBAT, MINING, FARMING, EXPLORING}

    /** How full things look: realistic messes vs. pretty sets (see the type doc). */
    public enum Style {REALISTIC, PRETTY}

    /** Item plus a stack-size range — rolled sizes are capped by the item's stack cap. */
    private record Entry(Item item, int min, int max) {
    }

    /**
     * Shorthand that keeps the tables readable. Nothing is checked here: roll() uses min whenever
     * max is not above it and clamps every count to the stack limits, so a table may list 512 for
     * an item that cannot hold that many in one slot.
     */
    private static Entry e(Item item, int min, int max) {
        return new Entry(item, min, max);
    }

    /** One write seam for storage behind slot indices — live inventory and the components
     * behind the backpack page slots. */
    private interface SlotSink {
        /**
         * Takes an absolute slot index, because place() adds its offset to the running slot
         * number. This lets the player's inventory and the backpack page handler share one filling
         * loop through method references.
         */
        void set(int slot, ItemStack stack);
    }

    /** Capable-player catch-all for the main inventory: tools, supplies and mid-game piles. */
    private static List<Entry> grid(int stage) {
        // Realistic main inventory pool. apply() first removes every kind the hotbar or offhand
        // holds, then place() spreads the rest over the 27 grid slots. The longest list here has
        // 26 entries, so no entry is ever cut off; the spare slots become random holes or trailing
        // empties.
        return switch (stage) {
            // Stage 1 has 20 entries. Under the general preset the hotbar already holds oak log,
            // planks, cobblestone, dirt, sand, chest and furnace. Pruning drops those 7, so 13
            // piles go into 27 slots and at least 14 stay empty.
            case 1 -> List.of(e(Items.OAK_LOG, 5, 10), e(Items.OAK_PLANKS, 7, 14), e(Items.STICK, 3, 7),
                    e(Items.COBBLESTONE, 9, 19), e(Items.DIRT, 4, 12), e(Items.SAND, 3, 8),
                    e(Items.GRAVEL, 2, 7), e(Items.FLINT, 1, 3), e(Items.COAL, 2, 6),
                    e(Items.RAW_IRON, 1, 4), e(Items.CHEST, 1, 3), e(Items.FURNACE, 1, 2),
                    e(Items.WHEAT_SEEDS, 2, 5), e(Items.OAK_SAPLING, 2, 8), e(Items.APPLE, 2, 7),
                    e(Items.COOKED_COD, 1, 3), e(Items.STRING, 1, 3), e(Items.BONE, 1, 4),
                    e(Items.ROTTEN_FLESH, 2, 6), e(Items.WOODEN_HOE, 1, 1));
            // 22 entries. At general stage 2 the hotbar shares cobblestone, oak log, chest and
            // furnace with this list, so 18 reach place(). The offhand's shield, torch, porkchop
            // and water bucket do not appear here.
            case 2 -> List.of(e(Items.IRON_INGOT, 4, 10), e(Items.RAW_IRON, 4, 14),
                    e(Items.RAW_COPPER, 6, 16), e(Items.COAL, 7, 19), e(Items.COBBLESTONE, 14, 32),
                    e(Items.COBBLED_DEEPSLATE, 12, 28), e(Items.OAK_PLANKS, 9, 22),
                    e(Items.OAK_LOG, 6, 14), e(Items.SAND, 6, 17), e(Items.GRAVEL, 4, 12),
                    e(Items.DIRT, 8, 22), e(Items.FLINT, 2, 6), e(Items.LAPIS_LAZULI, 2, 8),
                    e(Items.REDSTONE, 4, 13), e(Items.CHEST, 1, 4), e(Items.FURNACE, 1, 3),
                    e(Items.STRING, 2, 6), e(Items.BONE, 2, 8), e(Items.ROTTEN_FLESH, 4, 10),
                    e(Items.WHEAT_SEEDS, 3, 9), e(Items.BUCKET, 1, 2), e(Items.APPLE, 2, 4));
            // 24 entries. General stage 3 shares stone bricks, cobbled deepslate and glass with
            // the hotbar, so 21 piles fill the grid and leave 6 slots for holes or trailing
            // empties.
            case 3 -> List.of(e(Items.DIAMOND, 4, 15), e(Items.GOLD_INGOT, 8, 24),
                    e(Items.IRON_INGOT, 17, 43), e(Items.REDSTONE, 20, 52),
                    e(Items.LAPIS_LAZULI, 13, 34), e(Items.QUARTZ, 15, 41),
                    e(Items.OBSIDIAN, 6, 18), e(Items.COAL, 27, 62), e(Items.STONE_BRICKS, 38, 85),
                    e(Items.COBBLED_DEEPSLATE, 34, 77), e(Items.OAK_PLANKS, 29, 67),
                    e(Items.GLASS, 18, 46), e(Items.NETHERRACK, 24, 59), e(Items.SAND, 21, 50),
                    e(Items.RAW_GOLD, 7, 21), e(Items.RAW_COPPER, 18, 48),
                    e(Items.ENDER_PEARL, 2, 8), e(Items.BLAZE_ROD, 2, 7), e(Items.CHEST, 2, 5),
                    e(Items.BUCKET, 1, 2), e(Items.STRING, 7, 21), e(Items.BONE, 8, 25),
                    e(Items.ROTTEN_FLESH, 11, 32), e(Items.FLINT, 7, 20));
            // From here most ranges exceed one slot. roll() draws inside min..max first and clamps
            // afterwards: with a limit of 64 an iron roll of 150 stores 64, and a shulker box roll
            // of 3 stores 1 because its own stack size is 1. General stage 4 prunes deepslate
            // tiles, stone bricks, glass and rockets, so 20 of the 24 entries remain.
            case 4 -> List.of(e(Items.NETHERITE_SCRAP, 2, 6), e(Items.DIAMOND, 39, 95),
                    e(Items.EMERALD, 25, 74), e(Items.GOLD_INGOT, 49, 120),
                    e(Items.IRON_INGOT, 81, 180), e(Items.REDSTONE, 92, 204),
                    e(Items.QUARTZ, 67, 155), e(Items.OBSIDIAN, 32, 84),
                    e(Items.DEEPSLATE_TILES, 109, 225), e(Items.STONE_BRICKS, 120, 225),
                    e(Items.GLASS, 74, 165), e(Items.SMOOTH_QUARTZ, 95, 197),
                    e(Items.FIREWORK_ROCKET, 81, 215), e(Items.SHULKER_BOX, 1, 3),
                    e(Items.ENDER_PEARL, 18, 49), e(Items.BLAZE_POWDER, 25, 74),
                    e(Items.EXPERIENCE_BOTTLE, 39, 109), e(Items.GOLDEN_APPLE, 2, 7),
                    e(Items.AMETHYST_SHARD, 21, 63), e(Items.ECHO_SHARD, 2, 6),
                    e(Items.ANCIENT_DEBRIS, 1, 4), e(Items.CHORUS_FRUIT, 28, 84),
                    e(Items.ENCHANTED_BOOK, 1, 3), e(Items.NETHERRACK, 67, 155));
            // default covers stage 5 and any stage the switch does not name, since apply() passes
            // the stage on unchecked. Of these 26 entries, general stage 5 prunes smooth quartz,
            // deepslate tiles, glass and rockets (hotbar) and the totem (offhand), so 21 go into
            // the grid.
            default -> List.of(e(Items.NETHERITE_INGOT, 24, 72), e(Items.NETHERITE_SCRAP, 32, 96),
                    e(Items.DIAMOND, 216, 464), e(Items.EMERALD, 152, 352),
                    e(Items.ANCIENT_DEBRIS, 2, 7), e(Items.ECHO_SHARD, 40, 112),
                    e(Items.SHULKER_SHELL, 56, 168), e(Items.AMETHYST_SHARD, 104, 272),
                    e(Items.FIREWORK_ROCKET, 328, 512), e(Items.SHULKER_BOX, 2, 5),
                    e(Items.ENDER_PEARL, 72, 192), e(Items.TOTEM_OF_UNDYING, 1, 3),
                    e(Items.ENCHANTED_GOLDEN_APPLE, 1, 4), e(Items.EXPERIENCE_BOTTLE, 216, 488),
                    e(Items.DRAGON_BREATH, 2, 7), e(Items.END_CRYSTAL, 1, 5),
                    e(Items.SMOOTH_QUARTZ, 296, 512), e(Items.DEEPSLATE_TILES, 328, 512),
                    e(Items.GLASS, 232, 464), e(Items.WHITE_CONCRETE, 264, 488),
                    e(Items.BLAZE_POWDER, 88, 232), e(Items.GLOWSTONE_DUST, 112, 288),
                    e(Items.CHORUS_FRUIT, 136, 328), e(Items.WITHER_SKELETON_SKULL, 1, 3),
                    e(Items.ENCHANTED_BOOK, 2, 5), e(Items.NETHERITE_BLOCK, 1, 3));
        };
    }

    /** Gathered stone kinds and mob drops by stage. */
    private static List<Entry> gather(int stage) {
        return switch (stage) {
            case 1 -> List.of(e(Items.ANDESITE, 4, 12), e(Items.DIORITE, 3, 10), e(Items.GRANITE, 2, 9),
                    e(Items.COBBLED_DEEPSLATE, 2, 8), e(Items.CLAY_BALL, 1, 4),
                    e(Items.SUGAR_CANE, 1, 3), e(Items.POPPY, 2, 6), e(Items.DANDELION, 2, 5));
            case 2 -> List.of(e(Items.ANDESITE, 8, 26), e(Items.DIORITE, 6, 21),
                    e(Items.GRANITE, 6, 18), e(Items.TUFF, 4, 16), e(Items.DEEPSLATE, 10, 29),
                    e(Items.CLAY_BALL, 2, 8), e(Items.GUNPOWDER, 2, 6), e(Items.SPIDER_EYE, 2, 7),
                    e(Items.OAK_SAPLING, 2, 4), e(Items.SUGAR_CANE, 2, 6));
            case 3 -> List.of(e(Items.ANDESITE, 29, 81), e(Items.DIORITE, 24, 66),
                    e(Items.GRANITE, 20, 57), e(Items.TUFF, 17, 50), e(Items.DEEPSLATE, 41, 90),
                    e(Items.COBBLESTONE, 46, 90), e(Items.GRAVEL, 18, 52), e(Items.DIRT, 27, 64),
                    e(Items.CLAY_BALL, 8, 27), e(Items.GUNPOWDER, 6, 18), e(Items.SPIDER_EYE, 4, 13),
                    e(Items.MAGMA_CREAM, 2, 7));
            case 4 -> List.of(e(Items.DEEPSLATE, 130, 225), e(Items.COBBLESTONE, 144, 225),
                    e(Items.ANDESITE, 84, 201), e(Items.TUFF, 60, 155), e(Items.BLACKSTONE, 74, 172),
                    e(Items.END_STONE, 56, 144), e(Items.GRAVEL, 49, 134), e(Items.DIRT, 77, 180),
                    e(Items.MAGMA_CREAM, 11, 39), e(Items.GHAST_TEAR, 2, 6),
                    e(Items.SOUL_SAND, 46, 120), e(Items.GLOWSTONE_DUST, 32, 92));
            default -> List.of(e(Items.DEEPSLATE, 352, 512), e(Items.COBBLESTONE, 376, 512),
                    e(Items.BLACKSTONE, 232, 488), e(Items.END_STONE, 192, 424),
                    e(Items.BASALT, 168, 376), e(Items.SOUL_SAND, 136, 328),
                    e(Items.MAGMA_BLOCK, 104, 272), e(Items.OBSIDIAN, 88, 232),
                    e(Items.GRAVEL, 128, 312), e(Items.NETHERRACK, 264, 512),
                    e(Items.GHAST_TEAR, 24, 72), e(Items.MAGMA_CREAM, 40, 128));
        };
    }

    /** Builder's tab: building blocks of each stage, nice blocks and utility blocks. */
    private static List<Entry> blocks(int stage) {
        // Realistic tab pile, called storage in tabOrder(). A tab has 45 slots and every list here
        // stays well under that, so each tab ends in cleared slots. In realistic style some of the
        // spare slots become holes first.
        return switch (stage) {
            // Under the building preset the stage-1 hotbar holds planks, cobblestone, dirt, sand,
            // slab, stairs and ladder. Tabs skip hotbar kinds, so only 9 of these 16 piles land in
            // that tab.
            case 1 -> List.of(e(Items.OAK_PLANKS, 14, 19), e(Items.COBBLESTONE, 16, 19),
                    e(Items.DIRT, 10, 19), e(Items.SAND, 8, 17), e(Items.OAK_LOG, 6, 13),
                    e(Items.GRAVEL, 5, 12), e(Items.OAK_SLAB, 4, 9), e(Items.OAK_STAIRS, 3, 8),
                    e(Items.COARSE_DIRT, 6, 14), e(Items.OAK_FENCE, 3, 9), e(Items.OAK_DOOR, 1, 3),
                    e(Items.OAK_TRAPDOOR, 1, 4), e(Items.CRAFTING_TABLE, 1, 3),
                    e(Items.TORCH, 8, 18), e(Items.CHEST, 2, 7), e(Items.LADDER, 3, 8));
            // 20 entries. The building hotbar at stage 2 removes cobblestone, stone, stone bricks,
            // glass, stairs, slab, pane and ladder, so the building tab gets 12 of them.
            case 2 -> List.of(e(Items.COBBLESTONE, 28, 32), e(Items.STONE, 22, 32),
                    e(Items.OAK_PLANKS, 26, 32), e(Items.COBBLED_DEEPSLATE, 20, 32),
                    e(Items.SAND, 16, 30), e(Items.GLASS, 8, 21), e(Items.SANDSTONE, 10, 24),
                    e(Items.OAK_STAIRS, 7, 18), e(Items.OAK_SLAB, 10, 22), e(Items.DIRT, 20, 32),
                    e(Items.SMOOTH_STONE, 14, 29), e(Items.STONE_BRICKS, 12, 26),
                    e(Items.COBBLESTONE_STAIRS, 8, 20), e(Items.STONE_SLAB, 10, 24),
                    e(Items.OAK_FENCE, 6, 16), e(Items.TORCH, 16, 32), e(Items.GLASS_PANE, 7, 18),
                    e(Items.OAK_DOOR, 2, 6), e(Items.LADDER, 6, 14), e(Items.CHEST, 2, 4));
            // Worked roll: stone bricks 69..90 draws 69 + nextInt(22), giving 69 to 90 inclusive,
            // and the result is then clamped to the stack limit.
            case 3 -> List.of(e(Items.STONE_BRICKS, 69, 90), e(Items.DEEPSLATE_BRICKS, 57, 90),
                    e(Items.STONE, 74, 90), e(Items.OAK_PLANKS, 66, 90), e(Items.GLASS, 41, 81),
                    e(Items.SANDSTONE, 34, 71), e(Items.TERRACOTTA, 25, 60),
                    e(Items.SMOOTH_STONE, 38, 78), e(Items.OAK_STAIRS, 29, 66),
                    e(Items.OAK_SLAB, 36, 74), e(Items.SAND, 48, 87), e(Items.COBBLESTONE, 62, 90),
                    e(Items.POLISHED_DEEPSLATE, 48, 90), e(Items.SMOOTH_STONE_SLAB, 38, 80),
                    e(Items.STONE_BRICK_STAIRS, 32, 71), e(Items.GLASS_PANE, 27, 62),
                    e(Items.BRICKS, 29, 66), e(Items.TORCH, 57, 90), e(Items.OAK_FENCE, 24, 55),
                    e(Items.CHISELED_STONE_BRICKS, 18, 43), e(Items.LANTERN, 15, 38),
                    e(Items.CHEST, 6, 17), e(Items.OAK_DOOR, 7, 20), e(Items.LADDER, 20, 50));
            // Large minimums such as 201 for deepslate tiles mean the pre-clamp count always
            // exceeds 64. Under a 64 limit every pile here shows the limit, and the ranges only
            // matter where the item's stack size is larger.
            case 4 -> List.of(e(Items.DEEPSLATE_TILES, 201, 225), e(Items.SMOOTH_QUARTZ, 180, 225),
                    e(Items.STONE_BRICKS, 190, 225), e(Items.WHITE_CONCRETE, 165, 225),
                    e(Items.GLASS, 137, 225), e(Items.POLISHED_DEEPSLATE, 151, 225),
                    e(Items.COPPER_BLOCK, 60, 137), e(Items.TERRACOTTA, 95, 197),
                    e(Items.SANDSTONE, 109, 215), e(Items.OAK_PLANKS, 155, 225),
                    e(Items.SEA_LANTERN, 46, 116), e(Items.AMETHYST_BLOCK, 39, 102),
                    e(Items.POLISHED_BLACKSTONE, 120, 225), e(Items.END_STONE_BRICKS, 102, 215),
                    e(Items.PURPUR_BLOCK, 84, 187), e(Items.BRICKS, 95, 201),
                    e(Items.GLASS_PANE, 81, 180), e(Items.PRISMARINE, 67, 155),
                    e(Items.LANTERN, 60, 144), e(Items.CHISELED_DEEPSLATE, 74, 165),
                    e(Items.STONE_BRICK_STAIRS, 92, 197), e(Items.SMOOTH_STONE_SLAB, 109, 218),
                    e(Items.CHEST, 18, 49), e(Items.OAK_DOOR, 21, 60));
            // Any roll from 488..512 collapses to the limit, which is never above
            // getMaxStackSize() of a fresh stack. The stage-5 amounts listed here only show
            // through where that size allows more.
            default -> List.of(e(Items.SMOOTH_QUARTZ, 488, 512), e(Items.DEEPSLATE_TILES, 464, 512),
                    e(Items.WHITE_CONCRETE, 456, 512), e(Items.POLISHED_BLACKSTONE, 408, 512),
                    e(Items.SEA_LANTERN, 272, 512), e(Items.GLASS, 376, 512),
                    e(Items.AMETHYST_BLOCK, 216, 464), e(Items.COPPER_BLOCK, 192, 424),
                    e(Items.PURPUR_BLOCK, 248, 488), e(Items.END_STONE_BRICKS, 296, 512),
                    e(Items.STONE_BRICKS, 392, 512), e(Items.TERRACOTTA, 264, 496),
                    e(Items.PRISMARINE_BRICKS, 272, 512), e(Items.DARK_PRISMARINE, 232, 488),
                    e(Items.BLACKSTONE, 248, 512), e(Items.CHISELED_DEEPSLATE, 216, 456),
                    e(Items.BRICKS, 192, 424), e(Items.GLASS_PANE, 208, 448),
                    e(Items.LANTERN, 168, 376), e(Items.OBSIDIAN, 136, 328),
                    e(Items.CRYING_OBSIDIAN, 72, 192), e(Items.STONE_BRICK_STAIRS, 232, 472),
                    e(Items.SMOOTH_STONE_SLAB, 264, 512), e(Items.CHEST, 48, 136));
        };
    }

    /** Forager's tab: raw materials, ingots and redstone by the stage. */
    private static List<Entry> mats(int stage) {
        // Realistic tab pile, called raw in tabOrder(); it leads the mining order and comes second
        // for building and farming.
        return switch (stage) {
            // 16 entries. None of them is on the mining stage-1 hotbar, so all 16 go into mining's
            // first tab, in shuffled order with possible holes.
            case 1 -> List.of(e(Items.COAL, 5, 13), e(Items.RAW_IRON, 3, 9), e(Items.STICK, 7, 18),
                    e(Items.STRING, 2, 6), e(Items.FLINT, 2, 5), e(Items.BONE, 2, 7),
                    e(Items.GUNPOWDER, 1, 3), e(Items.LEATHER, 1, 4), e(Items.CLAY_BALL, 3, 7),
                    e(Items.SUGAR_CANE, 2, 6), e(Items.PAPER, 2, 5), e(Items.BOOK, 1, 3),
                    e(Items.WHEAT_SEEDS, 4, 10), e(Items.OAK_SAPLING, 2, 6), e(Items.EGG, 1, 4),
                    e(Items.FEATHER, 2, 7));
            // Worked roll: iron ingot 10..24 is 10 + nextInt(15). Coal 14..30 is 14 + nextInt(17).
            case 2 -> List.of(e(Items.IRON_INGOT, 10, 24), e(Items.COAL, 14, 30),
                    e(Items.RAW_COPPER, 9, 22), e(Items.LAPIS_LAZULI, 6, 14),
                    e(Items.REDSTONE, 8, 20), e(Items.STICK, 16, 32), e(Items.STRING, 4, 12),
                    e(Items.LEATHER, 4, 10), e(Items.FLINT, 4, 11), e(Items.GUNPOWDER, 2, 7),
                    e(Items.COPPER_INGOT, 7, 17), e(Items.CLAY_BALL, 6, 14), e(Items.PAPER, 4, 12),
                    e(Items.BOOK, 2, 8), e(Items.EGG, 3, 8), e(Items.FEATHER, 4, 13),
                    e(Items.WHEAT_SEEDS, 8, 22), e(Items.SUGAR_CANE, 6, 14),
                    e(Items.BAMBOO, 6, 17), e(Items.COAL_BLOCK, 2, 6));
            case 3 -> List.of(e(Items.DIAMOND, 13, 34), e(Items.GOLD_INGOT, 24, 55),
                    e(Items.IRON_INGOT, 43, 90), e(Items.REDSTONE, 38, 81),
                    e(Items.LAPIS_LAZULI, 27, 62), e(Items.QUARTZ, 32, 71), e(Items.OBSIDIAN, 15, 41),
                    e(Items.COAL, 50, 90), e(Items.BLAZE_ROD, 8, 24), e(Items.ENDER_PEARL, 7, 20),
                    e(Items.STRING, 18, 46), e(Items.LEATHER, 15, 38), e(Items.COPPER_INGOT, 29, 66),
                    e(Items.AMETHYST_SHARD, 13, 34), e(Items.PAPER, 24, 57), e(Items.BOOK, 15, 38),
                    e(Items.GLOWSTONE_DUST, 18, 46), e(Items.MAGMA_CREAM, 7, 21),
                    e(Items.SLIME_BALL, 10, 29), e(Items.HONEYCOMB, 8, 25), e(Items.CLAY_BALL, 20, 50),
                    e(Items.BAMBOO, 29, 66), e(Items.FEATHER, 18, 48), e(Items.COAL_BLOCK, 7, 24));
            // The netherite scrap range 14..39 and the iron block range 18..60 both draw below a
            // 64 limit, so these counts usually survive the clamp unchanged.
            case 4 -> List.of(e(Items.NETHERITE_SCRAP, 14, 39), e(Items.DIAMOND, 95, 204),
                    e(Items.EMERALD, 67, 155), e(Items.GOLD_INGOT, 120, 225),
                    e(Items.IRON_INGOT, 165, 225), e(Items.REDSTONE, 144, 225),
                    e(Items.QUARTZ, 130, 225), e(Items.OBSIDIAN, 74, 165),
                    e(Items.AMETHYST_SHARD, 60, 137), e(Items.ECHO_SHARD, 18, 49),
                    e(Items.BLAZE_ROD, 39, 95), e(Items.ENDER_PEARL, 32, 81),
                    e(Items.COPPER_INGOT, 109, 225), e(Items.GLOWSTONE_DUST, 74, 165),
                    e(Items.SLIME_BALL, 46, 120), e(Items.HONEYCOMB, 39, 102),
                    e(Items.PAPER, 84, 187), e(Items.BOOK, 60, 137),
                    e(Items.PRISMARINE_SHARD, 49, 127), e(Items.NAUTILUS_SHELL, 11, 32),
                    e(Items.PHANTOM_MEMBRANE, 18, 56), e(Items.GOLD_BLOCK, 11, 39),
                    e(Items.IRON_BLOCK, 18, 60), e(Items.COAL_BLOCK, 25, 74));
            default -> List.of(e(Items.NETHERITE_INGOT, 40, 112), e(Items.DIAMOND_BLOCK, 24, 72),
                    e(Items.EMERALD_BLOCK, 2, 8), e(Items.IRON_BLOCK, 56, 168),
                    e(Items.GOLD_BLOCK, 40, 136), e(Items.DIAMOND, 352, 512),
                    e(Items.EMERALD, 248, 488), e(Items.REDSTONE, 408, 512), e(Items.QUARTZ, 376, 512),
                    e(Items.ECHO_SHARD, 56, 152), e(Items.SHULKER_SHELL, 88, 216),
                    e(Items.ANCIENT_DEBRIS, 24, 88), e(Items.COPPER_INGOT, 328, 512),
                    e(Items.GLOWSTONE_DUST, 216, 464), e(Items.SLIME_BALL, 152, 352),
                    e(Items.HONEYCOMB, 136, 312), e(Items.PAPER, 248, 512), e(Items.BOOK, 168, 376),
                    e(Items.PRISMARINE_SHARD, 184, 408), e(Items.NAUTILUS_SHELL, 40, 112),
                    e(Items.PHANTOM_MEMBRANE, 72, 192), e(Items.COAL_BLOCK, 88, 232),
                    e(Items.COPPER_BLOCK, 56, 168), e(Items.GOLD_INGOT, 296, 512));
        };
    }

    /** Food tab: eatables and farming inputs up the stages. */
    private static List<Entry> food(int stage) {
        // Realistic tab pile, called grub in tabOrder(); it is the first tab for farming and
        // exploring and the last for building and mining.
        return switch (stage) {
            // The milk bucket's 1..1 range has max equal to min, so roll() skips the random draw
            // and makes exactly one.
            case 1 -> List.of(e(Items.BREAD, 4, 10), e(Items.APPLE, 2, 6), e(Items.CARROT, 3, 8),
                    e(Items.POTATO, 3, 7), e(Items.COOKED_COD, 2, 6), e(Items.COOKED_PORKCHOP, 2, 5),
                    e(Items.WHEAT, 4, 11), e(Items.MELON_SLICE, 2, 4), e(Items.COOKED_CHICKEN, 3, 7),
                    e(Items.COOKED_MUTTON, 2, 6), e(Items.BEETROOT, 2, 7), e(Items.DRIED_KELP, 3, 9),
                    e(Items.PUMPKIN_PIE, 1, 3), e(Items.COOKIE, 2, 5), e(Items.MILK_BUCKET, 1, 1),
                    e(Items.SWEET_BERRIES, 2, 6));
            // The golden apple 1..3 and the stews 1..3 are clamped to their own stack sizes. Where
            // that size is 1, the stews always store one.
            case 2 -> List.of(e(Items.COOKED_PORKCHOP, 8, 20), e(Items.BREAD, 7, 17),
                    e(Items.COOKED_BEEF, 6, 14), e(Items.CARROT, 8, 19), e(Items.POTATO, 6, 16),
                    e(Items.BAKED_POTATO, 6, 14), e(Items.APPLE, 4, 10), e(Items.WHEAT, 10, 26),
                    e(Items.MELON_SLICE, 3, 8), e(Items.SWEET_BERRIES, 2, 7),
                    e(Items.COOKED_CHICKEN, 6, 16), e(Items.COOKED_MUTTON, 6, 14),
                    e(Items.BEETROOT, 6, 14), e(Items.DRIED_KELP, 8, 20), e(Items.PUMPKIN_PIE, 2, 7),
                    e(Items.COOKIE, 4, 12), e(Items.MILK_BUCKET, 1, 2), e(Items.GOLDEN_APPLE, 1, 3),
                    e(Items.BEETROOT_SOUP, 1, 3), e(Items.MUSHROOM_STEW, 1, 3));
            case 3 -> List.of(e(Items.COOKED_BEEF, 34, 77), e(Items.GOLDEN_CARROT, 13, 32),
                    e(Items.BREAD, 27, 62), e(Items.COOKED_PORKCHOP, 24, 55),
                    e(Items.BAKED_POTATO, 29, 66), e(Items.CARROT, 25, 59), e(Items.WHEAT, 38, 85),
                    e(Items.NETHER_WART, 18, 48), e(Items.GLASS_BOTTLE, 10, 27),
                    e(Items.SUGAR, 15, 39), e(Items.MELON_SLICE, 13, 34), e(Items.APPLE, 17, 43),
                    e(Items.COOKED_CHICKEN, 24, 55), e(Items.COOKED_MUTTON, 20, 48),
                    e(Items.BEETROOT, 22, 53), e(Items.DRIED_KELP, 29, 66),
                    e(Items.PUMPKIN_PIE, 10, 27), e(Items.COOKIE, 18, 43), e(Items.MILK_BUCKET, 1, 3),
                    e(Items.HONEY_BOTTLE, 6, 17), e(Items.BEETROOT_SOUP, 1, 4),
                    e(Items.RABBIT_STEW, 1, 3), e(Items.SPIDER_EYE, 7, 22),
                    e(Items.BROWN_MUSHROOM, 13, 38));
            case 4 -> List.of(e(Items.GOLDEN_CARROT, 95, 215), e(Items.COOKED_BEEF, 109, 225),
                    e(Items.GOLDEN_APPLE, 21, 60), e(Items.BREAD, 84, 187),
                    e(Items.BAKED_POTATO, 92, 201), e(Items.POTION, 2, 5),
                    e(Items.SPLASH_POTION, 2, 4), e(Items.NETHER_WART, 74, 165),
                    e(Items.GLASS_BOTTLE, 46, 120), e(Items.SUGAR, 60, 144),
                    e(Items.GLISTERING_MELON_SLICE, 32, 84), e(Items.FERMENTED_SPIDER_EYE, 14, 46),
                    e(Items.COOKED_CHICKEN, 74, 165), e(Items.COOKED_MUTTON, 67, 155),
                    e(Items.DRIED_KELP, 95, 204), e(Items.PUMPKIN_PIE, 39, 95),
                    e(Items.COOKIE, 60, 144), e(Items.HONEY_BOTTLE, 25, 67),
                    e(Items.MILK_BUCKET, 1, 4), e(Items.RABBIT_STEW, 1, 5),
                    e(Items.BEETROOT, 74, 165), e(Items.BROWN_MUSHROOM, 46, 120),
                    e(Items.SPIDER_EYE, 32, 84), e(Items.SUGAR_CANE, 60, 144));
            default -> List.of(e(Items.ENCHANTED_GOLDEN_APPLE, 2, 6), e(Items.GOLDEN_APPLE, 88, 232),
                    e(Items.GOLDEN_CARROT, 272, 512), e(Items.COOKED_BEEF, 328, 512),
                    e(Items.POTION, 3, 7), e(Items.SPLASH_POTION, 2, 6),
                    e(Items.LINGERING_POTION, 1, 4), e(Items.NETHER_WART, 216, 464),
                    e(Items.GLASS_BOTTLE, 136, 352), e(Items.SUGAR, 168, 408),
                    e(Items.GLISTERING_MELON_SLICE, 104, 272), e(Items.BLAZE_POWDER, 152, 376),
                    e(Items.COOKED_CHICKEN, 216, 464), e(Items.COOKED_MUTTON, 192, 424),
                    e(Items.DRIED_KELP, 272, 512), e(Items.PUMPKIN_PIE, 136, 312),
                    e(Items.COOKIE, 168, 376), e(Items.HONEY_BOTTLE, 88, 216),
                    e(Items.MILK_BUCKET, 2, 5), e(Items.RABBIT_STEW, 1, 6),
                    e(Items.BEETROOT, 208, 448), e(Items.BROWN_MUSHROOM, 136, 328),
                    e(Items.SPIDER_EYE, 104, 272), e(Items.SUGAR_CANE, 192, 424));
        };
    }

    /** Spares tab: extra tools, utility and travel gear. */
    private static List<Entry> spares(int stage) {
        // Realistic tab pile, called extra in tabOrder(). Single tools with 1..1 ranges go through
        // dress() like everything else, so spares get an enchanting roll from stage 2 and, in
        // realistic style, usually wear.
        return switch (stage) {
            case 1 -> List.of(e(Items.WOODEN_PICKAXE, 1, 1), e(Items.STONE_AXE, 1, 1),
                    e(Items.TORCH, 7, 16), e(Items.CHEST, 2, 6), e(Items.CRAFTING_TABLE, 1, 3),
                    e(Items.FURNACE, 1, 3), e(Items.LADDER, 2, 7), e(Items.BOWL, 1, 3),
                    e(Items.WOODEN_SHOVEL, 1, 1), e(Items.WOODEN_AXE, 1, 1), e(Items.BOW, 1, 1),
                    e(Items.ARROW, 4, 11), e(Items.FISHING_ROD, 1, 1), e(Items.OAK_SIGN, 1, 3),
                    e(Items.OAK_BOAT, 1, 1), e(Items.FLINT_AND_STEEL, 1, 1));
            case 2 -> List.of(e(Items.STONE_PICKAXE, 1, 1), e(Items.IRON_SHOVEL, 1, 1),
                    e(Items.TORCH, 17, 32), e(Items.BOW, 1, 1), e(Items.ARROW, 8, 22),
                    e(Items.CHEST, 3, 8), e(Items.LADDER, 6, 16), e(Items.BUCKET, 1, 3),
                    e(Items.CRAFTING_TABLE, 1, 2), e(Items.FISHING_ROD, 1, 1),
                    e(Items.IRON_AXE, 1, 1), e(Items.SHIELD, 1, 1), e(Items.FLINT_AND_STEEL, 1, 1),
                    e(Items.OAK_BOAT, 1, 1), e(Items.OAK_SIGN, 2, 6), e(Items.SHEARS, 1, 1),
                    e(Items.COMPASS, 1, 1), e(Items.CLOCK, 1, 1), e(Items.NAME_TAG, 1, 2),
                    e(Items.LEAD, 1, 3));
            case 3 -> List.of(e(Items.IRON_PICKAXE, 1, 1), e(Items.DIAMOND_AXE, 1, 1),
                    e(Items.TORCH, 62, 90), e(Items.BOW, 1, 1), e(Items.ARROW, 38, 85),
                    e(Items.ENDER_CHEST, 1, 1), e(Items.ANVIL, 1, 2), e(Items.CHEST, 6, 15),
                    e(Items.LADDER, 24, 57), e(Items.TNT, 4, 15), e(Items.FLINT_AND_STEEL, 1, 1),
                    e(Items.SPYGLASS, 1, 1), e(Items.IRON_AXE, 1, 1), e(Items.SHIELD, 1, 1),
                    e(Items.SHEARS, 1, 1), e(Items.OAK_BOAT, 1, 1), e(Items.OAK_SIGN, 8, 24),
                    e(Items.COMPASS, 1, 2), e(Items.CLOCK, 1, 1), e(Items.NAME_TAG, 1, 3),
                    e(Items.LEAD, 2, 6), e(Items.BUCKET, 1, 3), e(Items.MINECART, 1, 4),
                    e(Items.POWERED_RAIL, 7, 24));
            // The elytra here is dressed as a damageable item, so in realistic style it has three
            // chances in four of starting worn, just like the worn elytra at stage 5.
            case 4 -> List.of(e(Items.DIAMOND_PICKAXE, 1, 1), e(Items.NETHERITE_SWORD, 1, 1),
                    e(Items.ELYTRA, 1, 1), e(Items.FIREWORK_ROCKET, 155, 225),
                    e(Items.TOTEM_OF_UNDYING, 1, 3), e(Items.SHULKER_BOX, 2, 5),
                    e(Items.ENDER_CHEST, 1, 2), e(Items.ANVIL, 1, 3), e(Items.LANTERN, 95, 204),
                    e(Items.ARROW, 120, 225), e(Items.CROSSBOW, 1, 1),
                    e(Items.EXPERIENCE_BOTTLE, 74, 180), e(Items.DIAMOND_SHOVEL, 1, 1),
                    e(Items.SHIELD, 1, 2), e(Items.SHEARS, 1, 1), e(Items.OAK_BOAT, 1, 1),
                    e(Items.COMPASS, 1, 2), e(Items.CLOCK, 1, 2), e(Items.NAME_TAG, 2, 5),
                    e(Items.LEAD, 3, 8), e(Items.BUCKET, 2, 5), e(Items.MINECART, 2, 6),
                    e(Items.POWERED_RAIL, 32, 92), e(Items.SPYGLASS, 1, 1));
            default -> List.of(e(Items.NETHERITE_PICKAXE, 1, 1), e(Items.NETHERITE_AXE, 1, 1),
                    e(Items.TRIDENT, 1, 1), e(Items.ELYTRA, 1, 1),
                    e(Items.FIREWORK_ROCKET, 456, 512), e(Items.TOTEM_OF_UNDYING, 2, 4),
                    e(Items.SHULKER_BOX, 3, 7), e(Items.BEACON, 1, 2), e(Items.ENDER_CHEST, 1, 3),
                    e(Items.LANTERN, 312, 512), e(Items.ARROW, 376, 512),
                    e(Items.CROSSBOW, 1, 1), e(Items.NETHERITE_SHOVEL, 1, 1), e(Items.SHIELD, 2, 3),
                    e(Items.SHEARS, 1, 2), e(Items.OAK_BOAT, 1, 2), e(Items.COMPASS, 2, 4),
                    e(Items.CLOCK, 1, 3), e(Items.NAME_TAG, 3, 7), e(Items.LEAD, 32, 88),
                    e(Items.BUCKET, 3, 7), e(Items.MINECART, 3, 8), e(Items.POWERED_RAIL, 112, 296),
                    e(Items.SPYGLASS, 1, 2));
        };
    }

    /** Pretty main-inventory pools, themed per preset and scaled by stage. */
    private static List<Entry> prettyGrid(int stage, Preset preset) {
        // Pretty main inventory, used instead of grid() when the style is pretty. place() neither
        // shuffles nor leaves holes for pretty, so the entries that survive hotbar and offhand
        // pruning fill the grid from slot 9 in this order.
        return switch (preset) {
            // Worked: general stage 1 has 15 entries. The hotbar removes planks, cobblestone, oak
            // log, ladder, chest and crafting table, and the offhand removes the water bucket. The
            // remaining 8 take slots 9-16, and slots 17-35 are cleared.
            case GENERAL -> switch (stage) {
                case 1 -> List.of(e(Items.OAK_PLANKS, 10, 19), e(Items.COBBLESTONE, 8, 17),
                        e(Items.GLASS, 6, 14), e(Items.OAK_LOG, 7, 16), e(Items.OAK_STAIRS, 5, 12),
                        e(Items.OAK_SLAB, 6, 13), e(Items.LADDER, 4, 10), e(Items.COAL, 3, 9),
                        e(Items.IRON_INGOT, 4, 10), e(Items.GOLD_INGOT, 4, 11), e(Items.REDSTONE, 7, 16),
                        e(Items.CHEST, 1, 4), e(Items.CRAFTING_TABLE, 1, 2), e(Items.WATER_BUCKET, 1, 1),
                        e(Items.ARROW, 6, 14));
                case 2 -> List.of(e(Items.COBBLESTONE, 17, 32), e(Items.STONE, 14, 29),
                        e(Items.GLASS, 10, 24), e(Items.OAK_LOG, 12, 26), e(Items.OAK_PLANKS, 16, 31),
                        e(Items.STONE_BRICK_STAIRS, 8, 20), e(Items.STONE_SLAB, 10, 22), e(Items.LADDER, 7, 17),
                        e(Items.LAPIS_LAZULI, 6, 14), e(Items.IRON_INGOT, 6, 16), e(Items.GOLD_INGOT, 7, 18),
                        e(Items.REDSTONE, 12, 26), e(Items.COAL, 14, 29), e(Items.CHEST, 1, 4),
                        e(Items.CRAFTING_TABLE, 1, 2), e(Items.WATER_BUCKET, 1, 1), e(Items.ARROW, 10, 24));
                case 3 -> List.of(e(Items.STONE_BRICKS, 48, 90), e(Items.POLISHED_DEEPSLATE, 38, 81),
                        e(Items.GLASS, 29, 66), e(Items.OAK_LOG, 34, 74), e(Items.OAK_PLANKS, 43, 87),
                        e(Items.STONE_BRICK_STAIRS, 24, 57), e(Items.SMOOTH_STONE_SLAB, 27, 62),
                        e(Items.LADDER, 20, 48), e(Items.DIAMOND, 15, 41), e(Items.GOLD_INGOT, 18, 46),
                        e(Items.IRON_INGOT, 29, 66), e(Items.REDSTONE, 34, 74), e(Items.COAL, 38, 81),
                        e(Items.ENDER_CHEST, 1, 4), e(Items.CRAFTING_TABLE, 1, 2), e(Items.WATER_BUCKET, 1, 1),
                        e(Items.ARROW, 29, 66));
                case 4 -> List.of(e(Items.DEEPSLATE_TILES, 120, 225),
                        e(Items.POLISHED_BLACKSTONE, 95, 204), e(Items.GLASS, 74, 165),
                        e(Items.OAK_LOG, 84, 187), e(Items.OAK_PLANKS, 109, 218),
                        e(Items.STONE_BRICK_STAIRS, 60, 144), e(Items.SMOOTH_STONE_SLAB, 67, 155),
                        e(Items.LADDER, 49, 120), e(Items.DIAMOND, 39, 102), e(Items.NETHERITE_SCRAP, 46, 116),
                        e(Items.IRON_INGOT, 74, 165), e(Items.GOLD_INGOT, 49, 127), e(Items.REDSTONE, 84, 187),
                        e(Items.COAL, 95, 204), e(Items.SHULKER_BOX, 1, 4), e(Items.CRAFTING_TABLE, 1, 2),
                        e(Items.WATER_BUCKET, 1, 1), e(Items.ARROW, 74, 165));
                default -> List.of(e(Items.SMOOTH_QUARTZ, 272, 512),
                        e(Items.POLISHED_BLACKSTONE, 216, 464), e(Items.GLASS, 168, 376),
                        e(Items.OAK_LOG, 192, 424), e(Items.OAK_PLANKS, 248, 496),
                        e(Items.STONE_BRICK_STAIRS, 136, 328), e(Items.SMOOTH_STONE_SLAB, 152, 352),
                        e(Items.LADDER, 112, 272), e(Items.DIAMOND_BLOCK, 88, 232),
                        e(Items.NETHERITE_INGOT, 104, 264), e(Items.IRON_INGOT, 168, 376),
                        e(Items.GOLD_INGOT, 112, 288), e(Items.REDSTONE, 192, 424), e(Items.COAL, 216, 464),
                        e(Items.SHULKER_BOX, 1, 4), e(Items.CRAFTING_TABLE, 1, 2), e(Items.WATER_BUCKET, 1, 1),
                        e(Items.ARROW, 168, 376));
            };
            // Building stage 1 has 16 entries. The building hotbar removes planks, cobblestone,
            // stairs, slab, scaffolding, ladder and pane, so 9 reach the grid.
            case BUILDING -> switch (stage) {
                case 1 -> List.of(e(Items.OAK_PLANKS, 12, 19), e(Items.COBBLESTONE, 11, 19),
                        e(Items.OAK_STAIRS, 8, 17), e(Items.OAK_SLAB, 9, 18), e(Items.GLASS, 7, 16),
                        e(Items.GLASS_PANE, 6, 14), e(Items.FLOWER_POT, 8, 17),
                        e(Items.COBBLESTONE_WALL, 6, 13), e(Items.OAK_FENCE, 4, 10),
                        e(Items.OAK_DOOR, 2, 4), e(Items.OAK_TRAPDOOR, 2, 5),
                        e(Items.SCAFFOLDING, 5, 12), e(Items.LADDER, 4, 10), e(Items.OAK_LOG, 6, 14),
                        e(Items.CRAFTING_TABLE, 7, 15), e(Items.CHEST, 1, 4));
                case 2 -> List.of(e(Items.COBBLESTONE, 20, 32), e(Items.STONE, 18, 32),
                        e(Items.STONE_BRICK_STAIRS, 14, 29), e(Items.STONE_SLAB, 16, 30),
                        e(Items.GLASS, 12, 26), e(Items.GLASS_PANE, 10, 24),
                        e(Items.FLOWER_POT, 13, 28), e(Items.COBBLESTONE_WALL, 10, 22),
                        e(Items.OAK_FENCE, 7, 17), e(Items.OAK_DOOR, 2, 7),
                        e(Items.OAK_TRAPDOOR, 3, 8), e(Items.SCAFFOLDING, 8, 20), e(Items.LADDER, 6, 16),
                        e(Items.OAK_LOG, 10, 24), e(Items.OAK_PLANKS, 17, 32),
                        e(Items.SMOOTH_STONE, 12, 26), e(Items.CRAFTING_TABLE, 1, 2), e(Items.CHEST, 1, 4));
                case 3 -> List.of(e(Items.STONE_BRICKS, 57, 90), e(Items.POLISHED_DEEPSLATE, 52, 90),
                        e(Items.STONE_BRICK_STAIRS, 38, 81), e(Items.SMOOTH_STONE_SLAB, 43, 85),
                        e(Items.GLASS, 34, 74), e(Items.GLASS_PANE, 29, 66), e(Items.TERRACOTTA, 36, 78),
                        e(Items.STONE_BRICK_WALL, 27, 62), e(Items.OAK_FENCE, 20, 48),
                        e(Items.OAK_DOOR, 7, 20), e(Items.OAK_TRAPDOOR, 8, 24),
                        e(Items.SCAFFOLDING, 24, 57), e(Items.LADDER, 18, 46), e(Items.OAK_LOG, 29, 66),
                        e(Items.OAK_PLANKS, 48, 90), e(Items.CHISELED_STONE_BRICKS, 32, 71),
                        e(Items.CRAFTING_TABLE, 1, 2), e(Items.ENDER_CHEST, 1, 4));
                case 4 -> List.of(e(Items.DEEPSLATE_TILES, 144, 225), e(Items.POLISHED_BLACKSTONE, 130, 225),
                        e(Items.STONE_BRICK_STAIRS, 95, 204), e(Items.SMOOTH_STONE_SLAB, 109, 215),
                        e(Items.GLASS, 84, 187), e(Items.GLASS_PANE, 74, 165),
                        e(Items.WHITE_CONCRETE, 92, 197), e(Items.DEEPSLATE_BRICK_WALL, 67, 155),
                        e(Items.OAK_FENCE, 49, 120), e(Items.OAK_DOOR, 18, 49),
                        e(Items.OAK_TRAPDOOR, 21, 60), e(Items.SCAFFOLDING, 60, 144),
                        e(Items.LADDER, 46, 116), e(Items.OAK_LOG, 74, 165),
                        e(Items.OAK_PLANKS, 120, 225), e(Items.CHISELED_DEEPSLATE, 81, 180),
                        e(Items.CRAFTING_TABLE, 1, 2), e(Items.SHULKER_BOX, 1, 4));
                default -> List.of(e(Items.SMOOTH_QUARTZ, 328, 512), e(Items.POLISHED_BLACKSTONE, 296, 512),
                        e(Items.STONE_BRICK_STAIRS, 216, 464), e(Items.SMOOTH_STONE_SLAB, 248, 488),
                        e(Items.GLASS, 192, 424), e(Items.GLASS_PANE, 168, 376),
                        e(Items.WHITE_CONCRETE, 208, 448), e(Items.DEEPSLATE_BRICK_WALL, 152, 352),
                        e(Items.OAK_FENCE, 112, 272), e(Items.OAK_DOOR, 40, 112),
                        e(Items.OAK_TRAPDOOR, 48, 136), e(Items.SCAFFOLDING, 136, 328),
                        e(Items.LADDER, 104, 264), e(Items.OAK_LOG, 168, 376),
                        e(Items.OAK_PLANKS, 272, 512), e(Items.PURPUR_BLOCK, 184, 408),
                        e(Items.CRAFTING_TABLE, 1, 2), e(Items.SHULKER_BOX, 1, 4));
            };
            // Potion, splash potion and milk keep the same ranges at every stage. The combat
            // offhand holds milk at stages 1-3, so milk is pruned from the grid there but kept
            // from stage 4, when the offhand switches to enchanted golden apples.
            case COMBAT -> switch (stage) {
                case 1 -> List.of(e(Items.ARROW, 10, 19), e(Items.SPECTRAL_ARROW, 3, 8),
                        e(Items.GOLDEN_APPLE, 2, 4), e(Items.POTION, 2, 5), e(Items.SPLASH_POTION, 1, 4),
                        e(Items.MILK_BUCKET, 1, 1), e(Items.ENDER_PEARL, 1, 3), e(Items.COBWEB, 1, 3),
                        e(Items.OAK_PLANKS, 8, 17), e(Items.OAK_LOG, 5, 12), e(Items.CHEST, 1, 3),
                        e(Items.TIPPED_ARROW, 2, 6), e(Items.COAL, 3, 7), e(Items.IRON_INGOT, 3, 9),
                        e(Items.BONE, 2, 6));
                case 2 -> List.of(e(Items.ARROW, 17, 32), e(Items.SPECTRAL_ARROW, 6, 14),
                        e(Items.GOLDEN_APPLE, 2, 7), e(Items.POTION, 2, 5), e(Items.SPLASH_POTION, 1, 4),
                        e(Items.MILK_BUCKET, 1, 1), e(Items.ENDER_PEARL, 2, 6), e(Items.COBWEB, 2, 4),
                        e(Items.COBBLESTONE, 14, 29), e(Items.OAK_LOG, 8, 20), e(Items.OAK_PLANKS, 12, 26),
                        e(Items.CHEST, 1, 3), e(Items.TIPPED_ARROW, 4, 10), e(Items.LAPIS_LAZULI, 4, 12),
                        e(Items.IRON_INGOT, 6, 14), e(Items.BONE, 4, 10));
                case 3 -> List.of(e(Items.ARROW, 48, 90), e(Items.SPECTRAL_ARROW, 15, 38),
                        e(Items.GOLDEN_APPLE, 7, 20), e(Items.POTION, 2, 5), e(Items.SPLASH_POTION, 1, 4),
                        e(Items.MILK_BUCKET, 1, 1), e(Items.ENDER_PEARL, 6, 15), e(Items.COBWEB, 4, 13),
                        e(Items.STONE_BRICKS, 38, 81), e(Items.OAK_LOG, 24, 55), e(Items.OAK_PLANKS, 34, 74),
                        e(Items.ENDER_CHEST, 1, 3), e(Items.TIPPED_ARROW, 10, 27), e(Items.DIAMOND, 13, 34),
                        e(Items.GOLD_INGOT, 15, 41), e(Items.BONE, 10, 29));
                case 4 -> List.of(e(Items.ARROW, 120, 225), e(Items.SPECTRAL_ARROW, 39, 95),
                        e(Items.GOLDEN_APPLE, 18, 49), e(Items.POTION, 2, 5), e(Items.SPLASH_POTION, 1, 4),
                        e(Items.MILK_BUCKET, 1, 1), e(Items.ENDER_PEARL, 14, 39), e(Items.COBWEB, 11, 32),
                        e(Items.DEEPSLATE_TILES, 95, 204), e(Items.OAK_LOG, 60, 137), e(Items.OAK_PLANKS, 84, 187),
                        e(Items.SHULKER_BOX, 1, 3), e(Items.TIPPED_ARROW, 25, 67), e(Items.DIAMOND, 32, 84),
                        e(Items.NETHERITE_SCRAP, 39, 102), e(Items.BONE, 25, 74));
                default -> List.of(e(Items.ARROW, 272, 512), e(Items.SPECTRAL_ARROW, 88, 216),
                        e(Items.GOLDEN_APPLE, 40, 112), e(Items.POTION, 2, 5), e(Items.SPLASH_POTION, 1, 4),
                        e(Items.MILK_BUCKET, 1, 1), e(Items.ENDER_PEARL, 32, 88), e(Items.COBWEB, 24, 72),
                        e(Items.SMOOTH_QUARTZ, 216, 464), e(Items.OAK_LOG, 136, 312),
                        e(Items.OAK_PLANKS, 192, 424), e(Items.SHULKER_BOX, 1, 3), e(Items.TIPPED_ARROW, 56, 152),
                        e(Items.DIAMOND_BLOCK, 72, 192), e(Items.NETHERITE_INGOT, 88, 232), e(Items.BONE, 56, 168));
            };
            // Mining stage 1 has 16 entries. The hotbar removes ladder, rail, powered rail,
            // minecart, planks and chest, and the offhand removes the torch, so 9 remain.
            case MINING -> switch (stage) {
                case 1 -> List.of(e(Items.TORCH, 13, 19), e(Items.LADDER, 6, 14), e(Items.RAIL, 5, 12),
                        e(Items.POWERED_RAIL, 2, 6), e(Items.MINECART, 1, 4), e(Items.TNT, 1, 4),
                        e(Items.COAL, 5, 12), e(Items.IRON_INGOT, 4, 10), e(Items.GOLD_INGOT, 6, 13),
                        e(Items.REDSTONE, 9, 19), e(Items.LAPIS_LAZULI, 6, 14), e(Items.EMERALD, 3, 9),
                        e(Items.QUARTZ, 7, 16), e(Items.OAK_PLANKS, 8, 17), e(Items.CHEST, 1, 3),
                        e(Items.RAW_IRON, 2, 6));
                case 2 -> List.of(e(Items.TORCH, 22, 32), e(Items.LADDER, 10, 24), e(Items.RAIL, 8, 20),
                        e(Items.POWERED_RAIL, 3, 10), e(Items.MINECART, 1, 4), e(Items.TNT, 2, 6),
                        e(Items.LAPIS_LAZULI, 8, 20), e(Items.IRON_INGOT, 7, 17), e(Items.GOLD_INGOT, 10, 22),
                        e(Items.REDSTONE, 16, 31), e(Items.COAL, 17, 32), e(Items.EMERALD, 6, 14),
                        e(Items.QUARTZ, 12, 26), e(Items.COBBLESTONE, 14, 28), e(Items.CHEST, 1, 3),
                        e(Items.RAW_COPPER, 4, 10));
                case 3 -> List.of(e(Items.TORCH, 62, 90), e(Items.LADDER, 29, 66), e(Items.RAIL, 24, 57),
                        e(Items.POWERED_RAIL, 8, 27), e(Items.MINECART, 1, 4), e(Items.TNT, 6, 18),
                        e(Items.DIAMOND, 24, 55), e(Items.GOLD_INGOT, 20, 48), e(Items.IRON_INGOT, 38, 81),
                        e(Items.REDSTONE, 43, 87), e(Items.LAPIS_LAZULI, 29, 66), e(Items.COAL, 48, 90),
                        e(Items.EMERALD, 15, 41), e(Items.QUARTZ, 34, 74), e(Items.STONE_BRICKS, 38, 80),
                        e(Items.ENDER_CHEST, 1, 3), e(Items.RAW_GOLD, 10, 29));
                case 4 -> List.of(e(Items.LANTERN, 155, 225), e(Items.LADDER, 74, 165), e(Items.RAIL, 60, 144),
                        e(Items.POWERED_RAIL, 21, 67), e(Items.MINECART, 1, 4), e(Items.TNT, 14, 46),
                        e(Items.DIAMOND, 60, 137), e(Items.NETHERITE_SCRAP, 49, 120), e(Items.IRON_INGOT, 95, 204),
                        e(Items.GOLD_INGOT, 67, 155), e(Items.REDSTONE, 109, 218), e(Items.LAPIS_LAZULI, 74, 165),
                        e(Items.COAL, 120, 225), e(Items.EMERALD, 39, 102), e(Items.QUARTZ, 84, 187),
                        e(Items.DEEPSLATE_TILES, 95, 201), e(Items.SHULKER_BOX, 1, 3),
                        e(Items.ANCIENT_DEBRIS, 25, 74));
                default -> List.of(e(Items.LANTERN, 352, 512), e(Items.LADDER, 168, 376), e(Items.RAIL, 136, 328),
                        e(Items.POWERED_RAIL, 48, 152), e(Items.MINECART, 1, 4), e(Items.TNT, 32, 104),
                        e(Items.DIAMOND_BLOCK, 136, 312), e(Items.NETHERITE_INGOT, 112, 272), e(Items.IRON_INGOT, 216, 464),
                        e(Items.GOLD_INGOT, 152, 352), e(Items.REDSTONE, 248, 496), e(Items.LAPIS_LAZULI, 168, 376),
                        e(Items.COAL, 272, 512), e(Items.EMERALD, 88, 232), e(Items.QUARTZ, 192, 424),
                        e(Items.SMOOTH_QUARTZ, 216, 456), e(Items.SHULKER_BOX, 1, 3),
                        e(Items.ANCIENT_DEBRIS, 56, 168));
            };
            // Farming stage 1 has 18 entries, and nine of them are the very kinds on the farming
            // hotbar. What reaches the grid is melon seeds, wheat, beetroot, shears, lead, name
            // tag, eggs, sugar cane and bamboo.
            case FARMING -> switch (stage) {
                case 1 -> List.of(e(Items.WHEAT_SEEDS, 10, 19), e(Items.BEETROOT_SEEDS, 6, 14),
                        e(Items.PUMPKIN_SEEDS, 5, 12), e(Items.MELON_SEEDS, 4, 10),
                        e(Items.BONE_MEAL, 9, 19), e(Items.WHEAT, 8, 17), e(Items.CARROT, 7, 16),
                        e(Items.POTATO, 6, 14), e(Items.BEETROOT, 6, 13), e(Items.HAY_BLOCK, 2, 4),
                        e(Items.OAK_SAPLING, 4, 10), e(Items.SHEARS, 1, 1), e(Items.LEAD, 2, 7),
                        e(Items.NAME_TAG, 1, 4), e(Items.EGG, 2, 6), e(Items.SUGAR_CANE, 5, 12),
                        e(Items.BAMBOO, 4, 11), e(Items.COMPOSTER, 1, 2));
                case 2 -> List.of(e(Items.WHEAT_SEEDS, 17, 32), e(Items.BEETROOT_SEEDS, 10, 24),
                        e(Items.PUMPKIN_SEEDS, 8, 20), e(Items.MELON_SEEDS, 7, 17),
                        e(Items.BONE_MEAL, 16, 32), e(Items.WHEAT, 14, 29), e(Items.CARROT, 12, 26),
                        e(Items.POTATO, 10, 24), e(Items.BEETROOT, 10, 22), e(Items.HAY_BLOCK, 2, 8),
                        e(Items.OAK_SAPLING, 6, 16), e(Items.SHEARS, 1, 1), e(Items.LEAD, 2, 7),
                        e(Items.NAME_TAG, 1, 4), e(Items.EGG, 4, 10), e(Items.SUGAR_CANE, 8, 20),
                        e(Items.BAMBOO, 7, 18), e(Items.COMPOSTER, 1, 2));
                case 3 -> List.of(e(Items.WHEAT_SEEDS, 48, 90), e(Items.BEETROOT_SEEDS, 29, 66),
                        e(Items.PUMPKIN_SEEDS, 24, 55), e(Items.MELON_SEEDS, 20, 48),
                        e(Items.BONE_MEAL, 43, 90), e(Items.WHEAT, 38, 81), e(Items.CARROT, 34, 74),
                        e(Items.POTATO, 29, 66), e(Items.BEETROOT, 27, 62), e(Items.HAY_BLOCK, 7, 21),
                        e(Items.OAK_SAPLING, 18, 46), e(Items.SHEARS, 1, 1), e(Items.LEAD, 2, 7),
                        e(Items.NAME_TAG, 1, 4), e(Items.EGG, 11, 29), e(Items.SUGAR_CANE, 24, 57),
                        e(Items.BAMBOO, 20, 50), e(Items.COMPOSTER, 1, 2));
                case 4 -> List.of(e(Items.WHEAT_SEEDS, 120, 225), e(Items.BEETROOT_SEEDS, 74, 165),
                        e(Items.PUMPKIN_SEEDS, 60, 137), e(Items.MELON_SEEDS, 49, 120),
                        e(Items.BONE_MEAL, 109, 225), e(Items.WHEAT, 95, 204), e(Items.CARROT, 84, 187),
                        e(Items.POTATO, 74, 165), e(Items.BEETROOT, 67, 155), e(Items.HAY_BLOCK, 18, 53),
                        e(Items.OAK_SAPLING, 46, 116), e(Items.SHEARS, 1, 1), e(Items.LEAD, 2, 7),
                        e(Items.NAME_TAG, 1, 4), e(Items.EGG, 28, 74), e(Items.SUGAR_CANE, 60, 144),
                        e(Items.BAMBOO, 49, 127), e(Items.COMPOSTER, 1, 2));
                default -> List.of(e(Items.WHEAT_SEEDS, 272, 512), e(Items.BEETROOT_SEEDS, 168, 376),
                        e(Items.PUMPKIN_SEEDS, 136, 312), e(Items.MELON_SEEDS, 112, 272),
                        e(Items.BONE_MEAL, 248, 512), e(Items.WHEAT, 216, 464), e(Items.CARROT, 192, 424),
                        e(Items.POTATO, 168, 376), e(Items.BEETROOT, 152, 352), e(Items.HAY_BLOCK, 40, 120),
                        e(Items.OAK_SAPLING, 104, 264), e(Items.SHEARS, 1, 1), e(Items.LEAD, 2, 7),
                        e(Items.NAME_TAG, 1, 4), e(Items.EGG, 64, 168), e(Items.SUGAR_CANE, 136, 328),
                        e(Items.BAMBOO, 112, 288), e(Items.COMPOSTER, 1, 2));
            };
            // Exploring stage 1 has 17 entries. The hotbar removes map, compass, clock, planks,
            // chest and ladder; nothing overlaps the offhand, so 11 fill the grid.
            case EXPLORING -> switch (stage) {
                case 1 -> List.of(e(Items.MAP, 1, 3), e(Items.COMPASS, 1, 2), e(Items.CLOCK, 1, 2),
                        e(Items.SPYGLASS, 1, 1), e(Items.ENDER_PEARL, 2, 4), e(Items.OAK_PLANKS, 8, 17),
                        e(Items.LADDER, 5, 12), e(Items.OAK_LOG, 6, 14), e(Items.LEAD, 2, 6),
                        e(Items.NAME_TAG, 1, 3), e(Items.FLINT_AND_STEEL, 1, 1), e(Items.FISHING_ROD, 1, 1),
                        e(Items.OAK_SIGN, 1, 4), e(Items.OAK_FENCE, 3, 9), e(Items.CHEST, 1, 3),
                        e(Items.APPLE, 1, 5), e(Items.COBWEB, 2, 7));
                case 2 -> List.of(e(Items.MAP, 2, 4), e(Items.COMPASS, 1, 2), e(Items.CLOCK, 1, 2),
                        e(Items.SPYGLASS, 1, 1), e(Items.ENDER_PEARL, 3, 8), e(Items.COBBLESTONE, 14, 29),
                        e(Items.OAK_PLANKS, 17, 32), e(Items.LADDER, 8, 20), e(Items.OAK_LOG, 10, 24),
                        e(Items.LEAD, 2, 6), e(Items.NAME_TAG, 1, 3), e(Items.FLINT_AND_STEEL, 1, 1),
                        e(Items.FISHING_ROD, 1, 1), e(Items.OAK_SIGN, 2, 6), e(Items.OAK_FENCE, 6, 14),
                        e(Items.CHEST, 1, 3), e(Items.GOLDEN_APPLE, 1, 5), e(Items.COBWEB, 2, 7));
                case 3 -> List.of(e(Items.MAP, 4, 13), e(Items.COMPASS, 1, 2), e(Items.CLOCK, 1, 2),
                        e(Items.SPYGLASS, 1, 1), e(Items.ENDER_PEARL, 8, 21), e(Items.STONE_BRICKS, 38, 81),
                        e(Items.OAK_PLANKS, 48, 90), e(Items.LADDER, 24, 57), e(Items.OAK_LOG, 29, 66),
                        e(Items.LEAD, 2, 6), e(Items.NAME_TAG, 1, 3), e(Items.FLINT_AND_STEEL, 1, 1),
                        e(Items.FISHING_ROD, 1, 1), e(Items.OAK_SIGN, 6, 17), e(Items.OAK_FENCE, 15, 41),
                        e(Items.ENDER_CHEST, 1, 3), e(Items.GOLDEN_APPLE, 1, 5), e(Items.COBWEB, 2, 7));
                case 4 -> List.of(e(Items.MAP, 11, 32), e(Items.COMPASS, 1, 2), e(Items.CLOCK, 1, 2),
                        e(Items.SPYGLASS, 1, 1), e(Items.ENDER_PEARL, 21, 53), e(Items.DEEPSLATE_TILES, 95, 204),
                        e(Items.OAK_PLANKS, 120, 225), e(Items.LADDER, 60, 144), e(Items.OAK_LOG, 74, 165),
                        e(Items.LEAD, 2, 6), e(Items.NAME_TAG, 1, 3), e(Items.FLINT_AND_STEEL, 1, 1),
                        e(Items.FISHING_ROD, 1, 1), e(Items.OAK_SIGN, 14, 42), e(Items.OAK_FENCE, 39, 102),
                        e(Items.SHULKER_BOX, 1, 3), e(Items.ENCHANTED_GOLDEN_APPLE, 1, 5), e(Items.COBWEB, 2, 7));
                default -> List.of(e(Items.MAP, 24, 72), e(Items.COMPASS, 1, 2), e(Items.CLOCK, 1, 2),
                        e(Items.SPYGLASS, 1, 1), e(Items.ENDER_PEARL, 48, 120), e(Items.SMOOTH_QUARTZ, 216, 464),
                        e(Items.OAK_PLANKS, 272, 512), e(Items.LADDER, 136, 328), e(Items.OAK_LOG, 168, 376),
                        e(Items.LEAD, 2, 6), e(Items.NAME_TAG, 1, 3), e(Items.FLINT_AND_STEEL, 1, 1),
                        e(Items.FISHING_ROD, 1, 1), e(Items.OAK_SIGN, 32, 96), e(Items.OAK_FENCE, 88, 232),
                        e(Items.SHULKER_BOX, 1, 3), e(Items.ENCHANTED_GOLDEN_APPLE, 1, 5), e(Items.COBWEB, 2, 7));
            };
        };
    }

    /** Raw ores and gathered materials by stage. */
    private static List<Entry> prettyGather(int stage) {
        return switch (stage) {
            case 1 -> List.of(e(Items.RAW_IRON, 3, 9), e(Items.RAW_COPPER, 7, 16),
                    e(Items.RAW_GOLD, 5, 12), e(Items.COAL, 10, 19), e(Items.AMETHYST_SHARD, 3, 9),
                    e(Items.CLAY_BALL, 4, 10), e(Items.OAK_LOG, 6, 14), e(Items.SUGAR_CANE, 5, 12),
                    e(Items.BAMBOO, 6, 13), e(Items.HONEYCOMB, 2, 6));
            case 2 -> List.of(e(Items.RAW_COPPER, 6, 16), e(Items.RAW_IRON, 14, 29),
                    e(Items.RAW_GOLD, 8, 20), e(Items.COAL, 17, 32), e(Items.LAPIS_LAZULI, 7, 17),
                    e(Items.AMETHYST_SHARD, 6, 14), e(Items.CLAY_BALL, 6, 16), e(Items.OAK_LOG, 10, 24),
                    e(Items.SUGAR_CANE, 8, 20), e(Items.BAMBOO, 10, 22), e(Items.HONEYCOMB, 4, 10));
            case 3 -> List.of(e(Items.RAW_GOLD, 15, 43), e(Items.RAW_IRON, 38, 81),
                    e(Items.RAW_COPPER, 34, 74), e(Items.COAL, 48, 90), e(Items.DIAMOND, 20, 48),
                    e(Items.AMETHYST_SHARD, 15, 41), e(Items.CLAY_BALL, 18, 46), e(Items.OAK_LOG, 29, 66),
                    e(Items.SUGAR_CANE, 24, 57), e(Items.BAMBOO, 27, 62), e(Items.HONEYCOMB, 10, 29));
            case 4 -> List.of(e(Items.ANCIENT_DEBRIS, 39, 109), e(Items.RAW_IRON, 95, 204),
                    e(Items.RAW_COPPER, 84, 187), e(Items.RAW_GOLD, 60, 137), e(Items.COAL, 120, 225),
                    e(Items.DIAMOND, 49, 120), e(Items.AMETHYST_SHARD, 39, 102), e(Items.CLAY_BALL, 46, 116),
                    e(Items.OAK_LOG, 74, 165), e(Items.SUGAR_CANE, 60, 144), e(Items.BAMBOO, 67, 155),
                    e(Items.HONEYCOMB, 25, 74));
            default -> List.of(e(Items.ANCIENT_DEBRIS, 88, 248), e(Items.RAW_IRON, 216, 464),
                    e(Items.RAW_COPPER, 192, 424), e(Items.RAW_GOLD, 136, 312), e(Items.COAL, 272, 512),
                    e(Items.DIAMOND_BLOCK, 112, 272), e(Items.AMETHYST_SHARD, 88, 232),
                    e(Items.CLAY_BALL, 104, 264), e(Items.OAK_LOG, 168, 376), e(Items.SUGAR_CANE, 136, 328),
                    e(Items.BAMBOO, 152, 352), e(Items.HONEYCOMB, 56, 168));
        };
    }

    /**
     * Pretty tab pile; it leads the building and general orders. Only hotbar kinds are pruned.
     * Worked: with the building hotbar at stage 1, these 18 piles lose planks, cobblestone,
     * stairs, slab, pane, scaffolding and ladder, so 11 fill the tab in listed order and the
     * remaining slots are cleared.
     */
    private static List<Entry> kitBuilding(int stage) {
        return switch (stage) {
            case 1 -> List.of(e(Items.OAK_PLANKS, 14, 19), e(Items.COBBLESTONE, 13, 19),
                    e(Items.CRAFTING_TABLE, 8, 17), e(Items.OAK_STAIRS, 10, 19), e(Items.OAK_SLAB, 11, 19),
                    e(Items.COBBLESTONE_WALL, 7, 15), e(Items.FLOWER_POT, 9, 18), e(Items.GLASS, 9, 19),
                    e(Items.GLASS_PANE, 8, 16), e(Items.OAK_LOG, 8, 17), e(Items.OAK_FENCE, 5, 12),
                    e(Items.OAK_DOOR, 2, 5), e(Items.OAK_TRAPDOOR, 2, 6), e(Items.SCAFFOLDING, 6, 14),
                    e(Items.LADDER, 5, 12), e(Items.TORCH, 4, 10), e(Items.WATER_BUCKET, 1, 1),
                    e(Items.CHEST, 2, 6));
            case 2 -> List.of(e(Items.COBBLESTONE, 24, 32), e(Items.STONE, 22, 32), e(Items.STONE_BRICKS, 20, 32),
                    e(Items.SMOOTH_STONE, 14, 29), e(Items.STONE_BRICK_STAIRS, 17, 32), e(Items.STONE_SLAB, 18, 32),
                    e(Items.COBBLESTONE_WALL, 12, 26), e(Items.FLOWER_POT, 14, 30), e(Items.GLASS, 16, 32),
                    e(Items.GLASS_PANE, 13, 28), e(Items.OAK_LOG, 14, 29), e(Items.OAK_PLANKS, 22, 32),
                    e(Items.OAK_FENCE, 8, 20), e(Items.OAK_DOOR, 3, 8), e(Items.OAK_TRAPDOOR, 4, 10),
                    e(Items.SCAFFOLDING, 10, 24), e(Items.LADDER, 8, 20), e(Items.LANTERN, 6, 17),
                    e(Items.TORCH, 17, 32), e(Items.WATER_BUCKET, 1, 1), e(Items.CHEST, 2, 6),
                    e(Items.CRAFTING_TABLE, 1, 3));
            case 3 -> List.of(e(Items.STONE_BRICKS, 67, 90), e(Items.POLISHED_DEEPSLATE, 62, 90),
                    e(Items.DEEPSLATE_BRICKS, 57, 90), e(Items.CHISELED_STONE_BRICKS, 38, 81),
                    e(Items.STONE_BRICK_STAIRS, 48, 90), e(Items.SMOOTH_STONE_SLAB, 52, 90),
                    e(Items.STONE_BRICK_WALL, 34, 71), e(Items.TERRACOTTA, 41, 85), e(Items.GLASS, 43, 90),
                    e(Items.GLASS_PANE, 36, 77), e(Items.OAK_LOG, 38, 81), e(Items.OAK_PLANKS, 62, 90),
                    e(Items.OAK_FENCE, 24, 55), e(Items.OAK_DOOR, 8, 24), e(Items.OAK_TRAPDOOR, 10, 27),
                    e(Items.SCAFFOLDING, 29, 66), e(Items.LADDER, 24, 57), e(Items.LANTERN, 18, 48),
                    e(Items.TORCH, 48, 90), e(Items.WATER_BUCKET, 1, 1), e(Items.ENDER_CHEST, 2, 6),
                    e(Items.CRAFTING_TABLE, 1, 3));
            case 4 -> List.of(e(Items.DEEPSLATE_TILES, 169, 225), e(Items.POLISHED_BLACKSTONE, 155, 225),
                    e(Items.END_STONE_BRICKS, 144, 225), e(Items.CHISELED_DEEPSLATE, 95, 204),
                    e(Items.STONE_BRICK_STAIRS, 120, 225), e(Items.SMOOTH_STONE_SLAB, 130, 225),
                    e(Items.DEEPSLATE_BRICK_WALL, 84, 180), e(Items.WHITE_CONCRETE, 102, 215),
                    e(Items.GLASS, 109, 225), e(Items.GLASS_PANE, 92, 194), e(Items.OAK_LOG, 95, 204),
                    e(Items.OAK_PLANKS, 155, 225), e(Items.OAK_FENCE, 60, 137), e(Items.OAK_DOOR, 21, 60),
                    e(Items.OAK_TRAPDOOR, 25, 67), e(Items.SCAFFOLDING, 74, 165), e(Items.LADDER, 60, 144),
                    e(Items.SEA_LANTERN, 46, 120), e(Items.LANTERN, 120, 225), e(Items.WATER_BUCKET, 1, 1),
                    e(Items.SHULKER_BOX, 2, 6), e(Items.CRAFTING_TABLE, 1, 3));
            default -> List.of(e(Items.SMOOTH_QUARTZ, 384, 512), e(Items.POLISHED_BLACKSTONE, 352, 512),
                    e(Items.PRISMARINE_BRICKS, 328, 512), e(Items.PURPUR_BLOCK, 216, 464),
                    e(Items.STONE_BRICK_STAIRS, 272, 512), e(Items.SMOOTH_STONE_SLAB, 296, 512),
                    e(Items.DEEPSLATE_BRICK_WALL, 192, 408), e(Items.WHITE_CONCRETE, 232, 488),
                    e(Items.GLASS, 248, 512), e(Items.GLASS_PANE, 208, 440), e(Items.OAK_LOG, 216, 464),
                    e(Items.OAK_PLANKS, 352, 512), e(Items.OAK_FENCE, 136, 312), e(Items.OAK_DOOR, 48, 136),
                    e(Items.OAK_TRAPDOOR, 56, 152), e(Items.SCAFFOLDING, 168, 376), e(Items.LADDER, 136, 328),
                    e(Items.SEA_LANTERN, 104, 272), e(Items.LANTERN, 272, 512), e(Items.WATER_BUCKET, 1, 1),
                    e(Items.SHULKER_BOX, 2, 6), e(Items.CRAFTING_TABLE, 1, 3));
        };
    }

    /**
     * Weapons here have 1..1 ranges, so roll() always makes one and dress() enchants it at the
     * pretty budget. At stage 1 that budget is 0, so the stone sword and axe stay plain. The
     * combat hotbar holds the bow at stages 1-2 and the crossbow from stage 3, so those are pruned
     * from this pile in the combat order.
     */
    private static List<Entry> kitCombat(int stage) {
        return switch (stage) {
            case 1 -> List.of(e(Items.STONE_SWORD, 1, 1), e(Items.STONE_AXE, 1, 1), e(Items.BOW, 1, 1),
                    e(Items.SHIELD, 1, 2), e(Items.ARROW, 14, 19), e(Items.SPECTRAL_ARROW, 4, 10),
                    e(Items.APPLE, 1, 3), e(Items.GOLDEN_APPLE, 2, 6), e(Items.POTION, 3, 7),
                    e(Items.SPLASH_POTION, 2, 5), e(Items.MILK_BUCKET, 1, 2), e(Items.BREAD, 8, 18),
                    e(Items.ENDER_PEARL, 2, 4), e(Items.OAK_PLANKS, 12, 19), e(Items.TORCH, 7, 16),
                    e(Items.COBWEB, 1, 4), e(Items.TIPPED_ARROW, 3, 8), e(Items.CHEST, 1, 4));
            case 2 -> List.of(e(Items.IRON_SWORD, 1, 1), e(Items.IRON_AXE, 1, 1), e(Items.BOW, 1, 1),
                    e(Items.SHIELD, 1, 2), e(Items.ARROW, 24, 32), e(Items.SPECTRAL_ARROW, 7, 17),
                    e(Items.GOLDEN_APPLE, 2, 4), e(Items.POTION, 3, 7), e(Items.SPLASH_POTION, 2, 5),
                    e(Items.MILK_BUCKET, 1, 2), e(Items.COOKED_PORKCHOP, 14, 30), e(Items.ENDER_PEARL, 3, 8),
                    e(Items.COBBLESTONE, 20, 32), e(Items.TORCH, 12, 26), e(Items.COBWEB, 2, 6),
                    e(Items.TIPPED_ARROW, 4, 14), e(Items.CHEST, 1, 4));
            // Both a crossbow and a bow are listed. Under the combat preset the hotbar's crossbow
            // removes the first, so only the bow lands in the tab.
            case 3 -> List.of(e(Items.DIAMOND_SWORD, 1, 1), e(Items.DIAMOND_AXE, 1, 1), e(Items.CROSSBOW, 1, 1),
                    e(Items.SHIELD, 1, 2), e(Items.ARROW, 66, 90), e(Items.SPECTRAL_ARROW, 20, 48),
                    e(Items.GOLDEN_APPLE, 4, 13), e(Items.POTION, 3, 7), e(Items.SPLASH_POTION, 2, 5),
                    e(Items.MILK_BUCKET, 1, 2), e(Items.COOKED_BEEF, 38, 85), e(Items.ENDER_PEARL, 8, 21),
                    e(Items.STONE_BRICKS, 57, 90), e(Items.TORCH, 34, 74), e(Items.COBWEB, 6, 17),
                    e(Items.BOW, 1, 1), e(Items.TIPPED_ARROW, 13, 38), e(Items.ENDER_CHEST, 1, 4));
            case 4 -> List.of(e(Items.NETHERITE_SWORD, 1, 1), e(Items.DIAMOND_AXE, 1, 1), e(Items.CROSSBOW, 1, 1),
                    e(Items.SHIELD, 1, 2), e(Items.ARROW, 165, 225), e(Items.SPECTRAL_ARROW, 49, 120),
                    e(Items.ENCHANTED_GOLDEN_APPLE, 11, 32), e(Items.GOLDEN_APPLE, 25, 74), e(Items.POTION, 3, 7),
                    e(Items.SPLASH_POTION, 2, 5), e(Items.MILK_BUCKET, 1, 2), e(Items.GOLDEN_CARROT, 95, 215),
                    e(Items.ENDER_PEARL, 21, 53), e(Items.DEEPSLATE_TILES, 144, 225), e(Items.LANTERN, 84, 187),
                    e(Items.COBWEB, 14, 42), e(Items.BOW, 1, 1), e(Items.TIPPED_ARROW, 32, 95),
                    e(Items.SHULKER_BOX, 1, 4));
            default -> List.of(e(Items.NETHERITE_SWORD, 1, 1), e(Items.NETHERITE_AXE, 1, 1), e(Items.CROSSBOW, 1, 1),
                    e(Items.SHIELD, 1, 2), e(Items.ARROW, 376, 512), e(Items.SPECTRAL_ARROW, 112, 272),
                    e(Items.ENCHANTED_GOLDEN_APPLE, 24, 72), e(Items.GOLDEN_APPLE, 56, 168), e(Items.POTION, 3, 7),
                    e(Items.SPLASH_POTION, 2, 5), e(Items.MILK_BUCKET, 1, 2), e(Items.GOLDEN_CARROT, 216, 488),
                    e(Items.ENDER_PEARL, 48, 120), e(Items.SMOOTH_QUARTZ, 328, 512), e(Items.LANTERN, 192, 424),
                    e(Items.COBWEB, 32, 96), e(Items.BOW, 1, 1), e(Items.TIPPED_ARROW, 72, 216),
                    e(Items.SHULKER_BOX, 1, 4));
        };
    }

    /**
     * Worked: mining stage 1 has 19 entries. The mining hotbar removes ladder, rail, powered rail,
     * minecart and chest, so 14 piles fill the mining tab, starting with the stone pickaxe and
     * shovel.
     */
    private static List<Entry> kitMining(int stage) {
        return switch (stage) {
            case 1 -> List.of(e(Items.STONE_PICKAXE, 1, 1), e(Items.STONE_SHOVEL, 1, 1), e(Items.TORCH, 15, 19),
                    e(Items.LADDER, 8, 17), e(Items.RAIL, 7, 16), e(Items.POWERED_RAIL, 3, 8),
                    e(Items.MINECART, 2, 6), e(Items.WATER_BUCKET, 1, 1), e(Items.BREAD, 7, 16),
                    e(Items.CHEST, 2, 5), e(Items.TNT, 2, 5), e(Items.COAL, 8, 17), e(Items.IRON_INGOT, 6, 14),
                    e(Items.RAW_IRON, 3, 9), e(Items.GOLD_INGOT, 7, 15), e(Items.REDSTONE, 12, 19),
                    e(Items.LAPIS_LAZULI, 8, 17), e(Items.EMERALD, 5, 12), e(Items.QUARTZ, 9, 19));
            case 2 -> List.of(e(Items.IRON_PICKAXE, 1, 1), e(Items.IRON_SHOVEL, 1, 1), e(Items.TORCH, 26, 32),
                    e(Items.LANTERN, 10, 24), e(Items.LADDER, 14, 29), e(Items.RAIL, 12, 26),
                    e(Items.POWERED_RAIL, 4, 13), e(Items.MINECART, 2, 6), e(Items.WATER_BUCKET, 1, 1),
                    e(Items.COOKED_PORKCHOP, 12, 26), e(Items.CHEST, 2, 5), e(Items.TNT, 2, 8),
                    e(Items.LAPIS_LAZULI, 14, 29), e(Items.IRON_INGOT, 10, 24), e(Items.RAW_COPPER, 6, 14),
                    e(Items.GOLD_INGOT, 12, 26), e(Items.REDSTONE, 20, 32), e(Items.COAL, 22, 32),
                    e(Items.EMERALD, 8, 20), e(Items.QUARTZ, 16, 31));
            case 3 -> List.of(e(Items.DIAMOND_PICKAXE, 1, 1), e(Items.IRON_SHOVEL, 1, 1), e(Items.TORCH, 71, 90),
                    e(Items.LANTERN, 29, 66), e(Items.LADDER, 38, 81), e(Items.RAIL, 34, 74),
                    e(Items.POWERED_RAIL, 13, 36), e(Items.MINECART, 2, 6), e(Items.WATER_BUCKET, 1, 1),
                    e(Items.COOKED_BEEF, 34, 74), e(Items.ENDER_CHEST, 2, 5), e(Items.TNT, 7, 24),
                    e(Items.DIAMOND, 38, 81), e(Items.GOLD_INGOT, 29, 66), e(Items.RAW_GOLD, 15, 41),
                    e(Items.IRON_INGOT, 48, 90), e(Items.REDSTONE, 57, 90), e(Items.LAPIS_LAZULI, 38, 80),
                    e(Items.COAL, 62, 90), e(Items.EMERALD, 24, 55), e(Items.QUARTZ, 43, 87));
            case 4 -> List.of(e(Items.NETHERITE_PICKAXE, 1, 1), e(Items.DIAMOND_SHOVEL, 1, 1), e(Items.LANTERN, 180, 225),
                    e(Items.SEA_LANTERN, 74, 165), e(Items.LADDER, 95, 204), e(Items.RAIL, 84, 187),
                    e(Items.POWERED_RAIL, 32, 92), e(Items.MINECART, 2, 6), e(Items.WATER_BUCKET, 1, 1),
                    e(Items.GOLDEN_CARROT, 84, 187), e(Items.SHULKER_BOX, 2, 5), e(Items.TNT, 18, 60),
                    e(Items.DIAMOND, 95, 204), e(Items.NETHERITE_SCRAP, 74, 165), e(Items.ANCIENT_DEBRIS, 39, 102),
                    e(Items.IRON_INGOT, 120, 225), e(Items.GOLD_INGOT, 84, 180), e(Items.REDSTONE, 144, 225),
                    e(Items.LAPIS_LAZULI, 95, 201), e(Items.COAL, 155, 225), e(Items.EMERALD, 60, 137),
                    e(Items.QUARTZ, 109, 218));
            default -> List.of(e(Items.NETHERITE_PICKAXE, 1, 1), e(Items.NETHERITE_SHOVEL, 1, 1), e(Items.LANTERN, 408, 512),
                    e(Items.SEA_LANTERN, 168, 376), e(Items.LADDER, 216, 464), e(Items.RAIL, 192, 424),
                    e(Items.POWERED_RAIL, 72, 208), e(Items.MINECART, 2, 6), e(Items.WATER_BUCKET, 1, 1),
                    e(Items.GOLDEN_CARROT, 192, 424), e(Items.SHULKER_BOX, 2, 5), e(Items.TNT, 40, 136),
                    e(Items.DIAMOND_BLOCK, 216, 464), e(Items.NETHERITE_INGOT, 168, 376), e(Items.ANCIENT_DEBRIS, 88, 232),
                    e(Items.IRON_INGOT, 272, 512), e(Items.GOLD_INGOT, 192, 408), e(Items.REDSTONE, 328, 512),
                    e(Items.LAPIS_LAZULI, 216, 456), e(Items.COAL, 352, 512), e(Items.EMERALD, 136, 312),
                    e(Items.QUARTZ, 248, 496));
        };
    }

    /**
     * Used only by the farming and general pretty orders. At farming stage 1 the hotbar removes
     * nine seed, crop and farm kinds from these 22 entries, so 13 land in the tab, with the hoe
     * first.
     */
    private static List<Entry> kitFarming(int stage) {
        return switch (stage) {
            case 1 -> List.of(e(Items.WOODEN_HOE, 1, 1), e(Items.WHEAT_SEEDS, 14, 19), e(Items.BEETROOT_SEEDS, 8, 17),
                    e(Items.PUMPKIN_SEEDS, 6, 14), e(Items.MELON_SEEDS, 6, 13), e(Items.BONE_MEAL, 13, 19),
                    e(Items.WATER_BUCKET, 1, 2), e(Items.COMPOSTER, 1, 3), e(Items.WHEAT, 12, 19),
                    e(Items.CARROT, 10, 19), e(Items.POTATO, 9, 19), e(Items.BEETROOT, 8, 17),
                    e(Items.HAY_BLOCK, 2, 6), e(Items.OAK_SAPLING, 5, 12), e(Items.SHEARS, 1, 1),
                    e(Items.LEAD, 1, 3), e(Items.NAME_TAG, 2, 6), e(Items.EGG, 3, 8),
                    e(Items.SUGAR_CANE, 7, 16), e(Items.BAMBOO, 6, 14), e(Items.COOKED_COD, 6, 14),
                    e(Items.PUMPKIN, 2, 5));
            case 2 -> List.of(e(Items.STONE_HOE, 1, 1), e(Items.WHEAT_SEEDS, 24, 32), e(Items.BEETROOT_SEEDS, 14, 29),
                    e(Items.PUMPKIN_SEEDS, 10, 24), e(Items.MELON_SEEDS, 10, 22), e(Items.BONE_MEAL, 22, 32),
                    e(Items.WATER_BUCKET, 1, 2), e(Items.COMPOSTER, 1, 3), e(Items.WHEAT, 20, 32),
                    e(Items.CARROT, 17, 32), e(Items.POTATO, 16, 31), e(Items.BEETROOT, 14, 28),
                    e(Items.HAY_BLOCK, 4, 10), e(Items.OAK_SAPLING, 8, 20), e(Items.SHEARS, 1, 1),
                    e(Items.LEAD, 2, 4), e(Items.NAME_TAG, 2, 6), e(Items.EGG, 6, 14),
                    e(Items.SUGAR_CANE, 12, 26), e(Items.BAMBOO, 10, 24), e(Items.BAKED_POTATO, 10, 24),
                    e(Items.PUMPKIN, 2, 8));
            case 3 -> List.of(e(Items.IRON_HOE, 1, 1), e(Items.WHEAT_SEEDS, 66, 90), e(Items.BEETROOT_SEEDS, 38, 81),
                    e(Items.PUMPKIN_SEEDS, 29, 66), e(Items.MELON_SEEDS, 27, 62), e(Items.BONE_MEAL, 62, 90),
                    e(Items.WATER_BUCKET, 1, 2), e(Items.COMPOSTER, 1, 3), e(Items.WHEAT, 57, 90),
                    e(Items.CARROT, 48, 90), e(Items.POTATO, 43, 87), e(Items.BEETROOT, 38, 80),
                    e(Items.HAY_BLOCK, 10, 29), e(Items.OAK_SAPLING, 24, 55), e(Items.SHEARS, 1, 1),
                    e(Items.LEAD, 4, 13), e(Items.NAME_TAG, 2, 6), e(Items.EGG, 15, 38),
                    e(Items.SUGAR_CANE, 34, 74), e(Items.BAMBOO, 29, 66), e(Items.GOLDEN_CARROT, 29, 66),
                    e(Items.PUMPKIN, 7, 24));
            // The farming hotbar trades its sapling slot for rockets from stage 4, so oak saplings
            // stay in this pile there while the other hotbar kinds are still removed.
            case 4 -> List.of(e(Items.DIAMOND_HOE, 1, 1), e(Items.WHEAT_SEEDS, 165, 225), e(Items.BEETROOT_SEEDS, 95, 204),
                    e(Items.PUMPKIN_SEEDS, 74, 165), e(Items.MELON_SEEDS, 67, 155), e(Items.BONE_MEAL, 155, 225),
                    e(Items.WATER_BUCKET, 1, 2), e(Items.COMPOSTER, 1, 3), e(Items.WHEAT, 144, 225),
                    e(Items.CARROT, 120, 225), e(Items.POTATO, 109, 218), e(Items.BEETROOT, 95, 201),
                    e(Items.HAY_BLOCK, 25, 74), e(Items.OAK_SAPLING, 60, 137), e(Items.SHEARS, 1, 1),
                    e(Items.LEAD, 11, 32), e(Items.NAME_TAG, 2, 6), e(Items.EGG, 39, 95),
                    e(Items.SUGAR_CANE, 84, 187), e(Items.BAMBOO, 74, 165), e(Items.COOKED_BEEF, 74, 165),
                    e(Items.PUMPKIN, 18, 60));
            default -> List.of(e(Items.NETHERITE_HOE, 1, 1), e(Items.WHEAT_SEEDS, 376, 512), e(Items.BEETROOT_SEEDS, 216, 464),
                    e(Items.PUMPKIN_SEEDS, 168, 376), e(Items.MELON_SEEDS, 152, 352), e(Items.BONE_MEAL, 352, 512),
                    e(Items.WATER_BUCKET, 1, 2), e(Items.COMPOSTER, 1, 3), e(Items.WHEAT, 328, 512),
                    e(Items.CARROT, 272, 512), e(Items.POTATO, 248, 496), e(Items.BEETROOT, 216, 456),
                    e(Items.HAY_BLOCK, 56, 168), e(Items.OAK_SAPLING, 136, 312), e(Items.SHEARS, 1, 1),
                    e(Items.LEAD, 24, 72), e(Items.NAME_TAG, 2, 6), e(Items.EGG, 88, 216),
                    e(Items.SUGAR_CANE, 192, 424), e(Items.BAMBOO, 168, 376), e(Items.COOKED_BEEF, 168, 376),
                    e(Items.PUMPKIN, 40, 136));
        };
    }

    /**
     * Boat, bed and map lead every exploring hotbar, so the exploring order always strips them
     * from this kit. At stage 1 compass, clock, chest, planks and ladder go too, leaving 12 of 20
     * entries.
     */
    private static List<Entry> kitExploring(int stage) {
        return switch (stage) {
            case 1 -> List.of(e(Items.OAK_BOAT, 1, 2), e(Items.RED_BED, 1, 3), e(Items.MAP, 1, 3),
                    e(Items.COMPASS, 1, 3), e(Items.CLOCK, 1, 2), e(Items.SPYGLASS, 1, 2),
                    e(Items.TORCH, 13, 19), e(Items.BREAD, 8, 17), e(Items.APPLE, 2, 7),
                    e(Items.ENDER_PEARL, 2, 6), e(Items.CHEST, 2, 5), e(Items.OAK_PLANKS, 10, 19),
                    e(Items.LADDER, 6, 14), e(Items.WATER_BUCKET, 1, 1), e(Items.LEAD, 2, 7),
                    e(Items.NAME_TAG, 1, 4), e(Items.FLINT_AND_STEEL, 1, 1), e(Items.FISHING_ROD, 1, 1),
                    e(Items.OAK_SIGN, 2, 4), e(Items.OAK_FENCE, 4, 10));
            case 2 -> List.of(e(Items.OAK_BOAT, 1, 2), e(Items.RED_BED, 1, 3), e(Items.MAP, 2, 6),
                    e(Items.COMPASS, 1, 3), e(Items.CLOCK, 1, 2), e(Items.SPYGLASS, 1, 2),
                    e(Items.TORCH, 22, 32), e(Items.COOKED_PORKCHOP, 14, 29), e(Items.GOLDEN_APPLE, 2, 7),
                    e(Items.ENDER_PEARL, 4, 10), e(Items.CHEST, 2, 5), e(Items.COBBLESTONE, 17, 32),
                    e(Items.LADDER, 10, 24), e(Items.WATER_BUCKET, 1, 1), e(Items.OAK_PLANKS, 20, 32),
                    e(Items.LEAD, 2, 7), e(Items.NAME_TAG, 1, 4), e(Items.FLINT_AND_STEEL, 1, 1),
                    e(Items.FISHING_ROD, 1, 1), e(Items.OAK_SIGN, 2, 8), e(Items.OAK_FENCE, 6, 16));
            case 3 -> List.of(e(Items.OAK_BOAT, 1, 2), e(Items.RED_BED, 1, 3), e(Items.MAP, 6, 15),
                    e(Items.COMPASS, 1, 3), e(Items.CLOCK, 1, 2), e(Items.SPYGLASS, 1, 2),
                    e(Items.TORCH, 62, 90), e(Items.COOKED_BEEF, 38, 81), e(Items.GOLDEN_APPLE, 2, 7),
                    e(Items.ENDER_PEARL, 11, 27), e(Items.ENDER_CHEST, 2, 5), e(Items.STONE_BRICKS, 48, 90),
                    e(Items.LADDER, 29, 66), e(Items.WATER_BUCKET, 1, 1), e(Items.OAK_PLANKS, 57, 90),
                    e(Items.LEAD, 2, 7), e(Items.NAME_TAG, 1, 4), e(Items.FLINT_AND_STEEL, 1, 1),
                    e(Items.FISHING_ROD, 1, 1), e(Items.OAK_SIGN, 7, 21), e(Items.OAK_FENCE, 18, 46));
            case 4 -> List.of(e(Items.OAK_BOAT, 1, 2), e(Items.RED_BED, 1, 3), e(Items.MAP, 14, 39),
                    e(Items.COMPASS, 1, 3), e(Items.CLOCK, 1, 2), e(Items.SPYGLASS, 1, 2),
                    e(Items.LANTERN, 155, 225), e(Items.GOLDEN_CARROT, 95, 204), e(Items.ENCHANTED_GOLDEN_APPLE, 2, 7),
                    e(Items.ENDER_PEARL, 28, 67), e(Items.SHULKER_BOX, 2, 5), e(Items.DEEPSLATE_TILES, 120, 225),
                    e(Items.LADDER, 74, 165), e(Items.WATER_BUCKET, 1, 1), e(Items.OAK_PLANKS, 144, 225),
                    e(Items.LEAD, 2, 7), e(Items.NAME_TAG, 1, 4), e(Items.FLINT_AND_STEEL, 1, 1),
                    e(Items.FISHING_ROD, 1, 1), e(Items.OAK_SIGN, 18, 53), e(Items.OAK_FENCE, 46, 116),
                    e(Items.TORCH, 130, 225));
            default -> List.of(e(Items.OAK_BOAT, 1, 2), e(Items.RED_BED, 1, 3), e(Items.MAP, 32, 88),
                    e(Items.COMPASS, 1, 3), e(Items.CLOCK, 1, 2), e(Items.SPYGLASS, 1, 2),
                    e(Items.LANTERN, 352, 512), e(Items.GOLDEN_CARROT, 216, 464), e(Items.ENCHANTED_GOLDEN_APPLE, 2, 7),
                    e(Items.ENDER_PEARL, 64, 152), e(Items.SHULKER_BOX, 2, 5), e(Items.SMOOTH_QUARTZ, 272, 512),
                    e(Items.LADDER, 168, 376), e(Items.WATER_BUCKET, 1, 1), e(Items.OAK_PLANKS, 328, 512),
                    e(Items.LEAD, 2, 7), e(Items.NAME_TAG, 1, 4), e(Items.FLINT_AND_STEEL, 1, 1),
                    e(Items.FISHING_ROD, 1, 1), e(Items.OAK_SIGN, 40, 120), e(Items.OAK_FENCE, 104, 264),
                    e(Items.TORCH, 296, 512));
        };
    }

    /** Hotbar pools per preset and stage — nine entries for the nine hotbar slots. */
    private static List<Entry> hotbar(int stage, Preset preset) {
        // Every list has exactly nine entries for slots 0-8. place() only leaves a hole when more
        // slots than entries remain, which never happens at nine and nine, so the hotbar is always
        // full. Realistic only shuffles it, and pretty keeps this order from slot 0. These kinds
        // also form the set that every tab is pruned by.
        return switch (preset) {
            case BUILDING -> switch (stage) {
                // In pretty style planks land in slot 0 and the glass pane in slot 8. In realistic
                // style the same nine are shuffled across the nine slots.
                case 1 -> List.of(e(Items.OAK_PLANKS, 12, 19), e(Items.DIRT, 10, 19), e(Items.COBBLESTONE, 8, 17),
                        e(Items.OAK_STAIRS, 5, 12), e(Items.OAK_SLAB, 6, 13), e(Items.SAND, 3, 8),
                        e(Items.SCAFFOLDING, 3, 11), e(Items.LADDER, 2, 8), e(Items.GLASS_PANE, 4, 10));
                case 2 -> List.of(e(Items.COBBLESTONE, 20, 32), e(Items.STONE, 16, 32),
                        e(Items.STONE_BRICKS, 14, 29), e(Items.OAK_STAIRS, 8, 20), e(Items.OAK_SLAB, 10, 22),
                        e(Items.GLASS, 4, 17), e(Items.SCAFFOLDING, 6, 18), e(Items.LADDER, 4, 13),
                        e(Items.GLASS_PANE, 6, 16));
                case 3 -> List.of(e(Items.STONE_BRICKS, 57, 90), e(Items.COBBLED_DEEPSLATE, 46, 90),
                        e(Items.DEEPSLATE_BRICKS, 38, 81), e(Items.OAK_STAIRS, 24, 57),
                        e(Items.OAK_SLAB, 27, 62), e(Items.GLASS, 13, 48), e(Items.SCAFFOLDING, 15, 52),
                        e(Items.LADDER, 10, 36), e(Items.GLASS_PANE, 18, 46));
                case 4 -> List.of(e(Items.DEEPSLATE_TILES, 144, 225), e(Items.STONE_BRICKS, 116, 225),
                        e(Items.POLISHED_DEEPSLATE, 95, 204), e(Items.OAK_STAIRS, 60, 144),
                        e(Items.OAK_SLAB, 67, 155), e(Items.GLASS, 32, 120), e(Items.SCAFFOLDING, 39, 130),
                        e(Items.LADDER, 25, 92), e(Items.FIREWORK_ROCKET, 81, 215));
                default -> List.of(e(Items.SMOOTH_QUARTZ, 328, 512), e(Items.DEEPSLATE_TILES, 264, 512),
                        e(Items.POLISHED_BLACKSTONE, 216, 464), e(Items.OAK_STAIRS, 136, 328),
                        e(Items.OAK_SLAB, 152, 352), e(Items.GLASS, 72, 272), e(Items.SCAFFOLDING, 88, 296),
                        e(Items.LADDER, 56, 208), e(Items.FIREWORK_ROCKET, 184, 488));
            };
            case COMBAT -> switch (stage) {
                // The bow is the only damageable entry. At stage 1 the enchant budget is 0, so in
                // realistic style it may only be worn, and in pretty style it stays new.
                case 1 -> List.of(e(Items.BOW, 1, 1), e(Items.ARROW, 6, 18), e(Items.APPLE, 1, 3),
                        e(Items.EGG, 1, 4), e(Items.COBWEB, 2, 7), e(Items.OAK_PLANKS, 6, 15),
                        e(Items.COBBLESTONE, 5, 13), e(Items.CHEST, 1, 3), e(Items.SPECTRAL_ARROW, 2, 6));
                case 2 -> List.of(e(Items.BOW, 1, 1), e(Items.ARROW, 10, 30), e(Items.APPLE, 2, 4),
                        e(Items.EGG, 2, 6), e(Items.COBWEB, 2, 7), e(Items.COBBLESTONE, 10, 26),
                        e(Items.STONE_BRICKS, 8, 22), e(Items.CHEST, 1, 3), e(Items.SPECTRAL_ARROW, 4, 10));
                // From stage 3 a crossbow takes the bow's place. As a single damageable,
                // enchantable item it goes through the same dressing as the tool rack.
                case 3 -> List.of(e(Items.CROSSBOW, 1, 1), e(Items.ARROW, 27, 85), e(Items.GOLDEN_APPLE, 1, 5),
                        e(Items.ENDER_PEARL, 2, 8), e(Items.COBWEB, 2, 7), e(Items.STONE_BRICKS, 29, 71),
                        e(Items.DEEPSLATE_BRICKS, 24, 62), e(Items.ENDER_CHEST, 1, 1),
                        e(Items.SPECTRAL_ARROW, 10, 27));
                case 4 -> List.of(e(Items.CROSSBOW, 1, 1), e(Items.ARROW, 67, 215), e(Items.GOLDEN_APPLE, 1, 5),
                        e(Items.ENDER_PEARL, 2, 8), e(Items.COBWEB, 2, 7), e(Items.DEEPSLATE_TILES, 74, 180),
                        e(Items.POLISHED_DEEPSLATE, 60, 155), e(Items.ENDER_CHEST, 1, 1),
                        e(Items.FIREWORK_ROCKET, 81, 215));
                default -> List.of(e(Items.CROSSBOW, 1, 1), e(Items.ARROW, 152, 488), e(Items.GOLDEN_APPLE, 1, 5),
                        e(Items.ENDER_PEARL, 2, 8), e(Items.COBWEB, 2, 7), e(Items.SMOOTH_QUARTZ, 168, 408),
                        e(Items.POLISHED_BLACKSTONE, 136, 352), e(Items.ENDER_CHEST, 1, 1),
                        e(Items.FIREWORK_ROCKET, 184, 488));
            };
            case MINING -> switch (stage) {
                // The minecart range 1..3 is clamped to the minecart's own stack size, so where
                // that size is 1 every roll stores one.
                case 1 -> List.of(e(Items.DIRT, 8, 19), e(Items.OAK_PLANKS, 6, 14), e(Items.LADDER, 3, 9),
                        e(Items.RAIL, 2, 7), e(Items.POWERED_RAIL, 1, 3), e(Items.MINECART, 1, 3),
                        e(Items.CHEST, 1, 3), e(Items.COBBLESTONE, 5, 13), e(Items.OAK_LOG, 3, 8));
                case 2 -> List.of(e(Items.STONE, 14, 32), e(Items.COBBLESTONE, 10, 24), e(Items.LADDER, 4, 16),
                        e(Items.RAIL, 3, 12), e(Items.POWERED_RAIL, 2, 6), e(Items.MINECART, 1, 3),
                        e(Items.CHEST, 1, 3), e(Items.STONE_BRICKS, 8, 22), e(Items.OAK_LOG, 4, 14));
                case 3 -> List.of(e(Items.COBBLED_DEEPSLATE, 38, 90), e(Items.STONE_BRICKS, 29, 66),
                        e(Items.LADDER, 13, 43), e(Items.RAIL, 8, 34), e(Items.POWERED_RAIL, 4, 15),
                        e(Items.MINECART, 1, 3), e(Items.ENDER_CHEST, 1, 1), e(Items.TNT, 3, 13),
                        e(Items.OAK_LOG, 13, 38));
                case 4 -> List.of(e(Items.STONE_BRICKS, 95, 225), e(Items.DEEPSLATE_TILES, 74, 165),
                        e(Items.LADDER, 32, 109), e(Items.RAIL, 21, 84), e(Items.POWERED_RAIL, 11, 39),
                        e(Items.MINECART, 1, 3), e(Items.ENDER_CHEST, 1, 1), e(Items.TNT, 7, 32),
                        e(Items.FIREWORK_ROCKET, 81, 215));
                default -> List.of(e(Items.DEEPSLATE_TILES, 216, 512), e(Items.SMOOTH_QUARTZ, 168, 376),
                        e(Items.LADDER, 72, 248), e(Items.RAIL, 48, 192), e(Items.POWERED_RAIL, 24, 88),
                        e(Items.MINECART, 1, 3), e(Items.ENDER_CHEST, 1, 1), e(Items.TNT, 16, 72),
                        e(Items.FIREWORK_ROCKET, 184, 488));
            };
            case FARMING -> switch (stage) {
                // Composter 1..2 and hay 1..4 are the only low ranges here; the seed and crop
                // ranges grow roughly threefold per stage.
                case 1 -> List.of(e(Items.WHEAT_SEEDS, 6, 18), e(Items.BEETROOT_SEEDS, 3, 10),
                        e(Items.PUMPKIN_SEEDS, 3, 8), e(Items.CARROT, 3, 10), e(Items.POTATO, 3, 9),
                        e(Items.BONE_MEAL, 5, 15), e(Items.COMPOSTER, 1, 2), e(Items.HAY_BLOCK, 1, 4),
                        e(Items.OAK_SAPLING, 2, 5));
                case 2 -> List.of(e(Items.WHEAT_SEEDS, 10, 30), e(Items.BEETROOT_SEEDS, 6, 17),
                        e(Items.PUMPKIN_SEEDS, 4, 14), e(Items.CARROT, 6, 17), e(Items.POTATO, 4, 14),
                        e(Items.BONE_MEAL, 8, 26), e(Items.COMPOSTER, 1, 2), e(Items.HAY_BLOCK, 2, 7),
                        e(Items.OAK_SAPLING, 2, 8));
                case 3 -> List.of(e(Items.WHEAT_SEEDS, 29, 85), e(Items.BEETROOT_SEEDS, 15, 48),
                        e(Items.PUMPKIN_SEEDS, 13, 38), e(Items.CARROT, 15, 48), e(Items.POTATO, 13, 41),
                        e(Items.BONE_MEAL, 24, 71), e(Items.COMPOSTER, 1, 2), e(Items.HAY_BLOCK, 4, 20),
                        e(Items.OAK_SAPLING, 7, 24));
                case 4 -> List.of(e(Items.WHEAT_SEEDS, 74, 215), e(Items.BEETROOT_SEEDS, 39, 120),
                        e(Items.PUMPKIN_SEEDS, 32, 95), e(Items.CARROT, 39, 120), e(Items.POTATO, 32, 102),
                        e(Items.BONE_MEAL, 60, 180), e(Items.COMPOSTER, 1, 2), e(Items.HAY_BLOCK, 11, 49),
                        e(Items.FIREWORK_ROCKET, 81, 215));
                default -> List.of(e(Items.WHEAT_SEEDS, 168, 488), e(Items.BEETROOT_SEEDS, 88, 272),
                        e(Items.PUMPKIN_SEEDS, 72, 216), e(Items.CARROT, 88, 272), e(Items.POTATO, 72, 232),
                        e(Items.BONE_MEAL, 136, 408), e(Items.COMPOSTER, 1, 2), e(Items.HAY_BLOCK, 24, 112),
                        e(Items.FIREWORK_ROCKET, 184, 488));
            };
            case EXPLORING -> switch (stage) {
                // Boat, bed and map appear with the same small ranges at every stage. Stages 3-5
                // swap compass and clock for a spyglass and ender pearls.
                case 1 -> List.of(e(Items.OAK_BOAT, 1, 1), e(Items.RED_BED, 1, 1), e(Items.MAP, 1, 4),
                        e(Items.COMPASS, 1, 1), e(Items.CLOCK, 1, 1), e(Items.OAK_PLANKS, 6, 14),
                        e(Items.COBBLESTONE, 4, 11), e(Items.CHEST, 1, 3), e(Items.LADDER, 2, 7));
                case 2 -> List.of(e(Items.OAK_BOAT, 1, 1), e(Items.RED_BED, 1, 1), e(Items.MAP, 1, 4),
                        e(Items.COMPASS, 1, 1), e(Items.CLOCK, 1, 1), e(Items.COBBLESTONE, 10, 24),
                        e(Items.STONE_BRICKS, 7, 18), e(Items.CHEST, 1, 3), e(Items.LADDER, 4, 12));
                case 3 -> List.of(e(Items.OAK_BOAT, 1, 1), e(Items.RED_BED, 1, 1), e(Items.MAP, 1, 4),
                        e(Items.SPYGLASS, 1, 1), e(Items.ENDER_PEARL, 2, 8), e(Items.STONE_BRICKS, 27, 66),
                        e(Items.DEEPSLATE_BRICKS, 20, 52), e(Items.ENDER_CHEST, 1, 1), e(Items.LADDER, 10, 34));
                case 4 -> List.of(e(Items.OAK_BOAT, 1, 1), e(Items.RED_BED, 1, 1), e(Items.MAP, 1, 4),
                        e(Items.SPYGLASS, 1, 1), e(Items.ENDER_PEARL, 2, 8), e(Items.DEEPSLATE_TILES, 67, 165),
                        e(Items.POLISHED_DEEPSLATE, 49, 130), e(Items.ENDER_CHEST, 1, 1),
                        e(Items.FIREWORK_ROCKET, 81, 215));
                default -> List.of(e(Items.OAK_BOAT, 1, 1), e(Items.RED_BED, 1, 1), e(Items.MAP, 1, 4),
                        e(Items.SPYGLASS, 1, 1), e(Items.ENDER_PEARL, 2, 8), e(Items.SMOOTH_QUARTZ, 152, 376),
                        e(Items.POLISHED_BLACKSTONE, 112, 296), e(Items.ENDER_CHEST, 1, 1),
                        e(Items.FIREWORK_ROCKET, 184, 488));
            };
            case GENERAL -> switch (stage) {
                case 1 -> List.of(e(Items.OAK_PLANKS, 8, 19), e(Items.DIRT, 6, 15), e(Items.COBBLESTONE, 5, 13),
                        e(Items.SAND, 3, 8), e(Items.LADDER, 2, 8), e(Items.CHEST, 1, 3),
                        e(Items.CRAFTING_TABLE, 1, 2), e(Items.FURNACE, 1, 3), e(Items.OAK_LOG, 3, 9));
                case 2 -> List.of(e(Items.COBBLESTONE, 14, 32), e(Items.STONE, 10, 26), e(Items.STONE_BRICKS, 8, 22),
                        e(Items.GLASS, 4, 17), e(Items.LADDER, 4, 13), e(Items.CHEST, 1, 3),
                        e(Items.CRAFTING_TABLE, 1, 2), e(Items.FURNACE, 1, 3), e(Items.OAK_LOG, 6, 14));
                case 3 -> List.of(e(Items.STONE_BRICKS, 38, 90), e(Items.COBBLED_DEEPSLATE, 29, 71),
                        e(Items.DEEPSLATE_BRICKS, 24, 62), e(Items.GLASS, 13, 48), e(Items.LADDER, 10, 36),
                        e(Items.ENDER_CHEST, 1, 1), e(Items.CRAFTING_TABLE, 1, 2), e(Items.FURNACE, 1, 3),
                        e(Items.OAK_LOG, 15, 41));
                case 4 -> List.of(e(Items.DEEPSLATE_TILES, 95, 225), e(Items.STONE_BRICKS, 74, 180),
                        e(Items.POLISHED_DEEPSLATE, 60, 155), e(Items.GLASS, 32, 120), e(Items.LADDER, 25, 92),
                        e(Items.ENDER_CHEST, 1, 1), e(Items.CRAFTING_TABLE, 1, 2), e(Items.FURNACE, 1, 3),
                        e(Items.FIREWORK_ROCKET, 81, 215));
                default -> List.of(e(Items.SMOOTH_QUARTZ, 216, 512), e(Items.DEEPSLATE_TILES, 168, 408),
                        e(Items.POLISHED_BLACKSTONE, 136, 352), e(Items.GLASS, 72, 272), e(Items.LADDER, 56, 208),
                        e(Items.ENDER_CHEST, 1, 1), e(Items.CRAFTING_TABLE, 1, 2), e(Items.FURNACE, 1, 3),
                        e(Items.FIREWORK_ROCKET, 184, 488));
            };
        };
    }

    /** Offhand pools — a shield first, then light, food or water, and a totem from stage 4. */
    private static List<Entry> offhand(int stage, Preset preset) {
        // Each list has four entries. apply() copies them into loadout.offhandStore in this order,
        // bypassing place(), so there is no shuffle and no hole, and the shield always takes store
        // slot 0. Every kind here is added to the grid's pruning set, but tabs may still repeat
        // it. All presets except combat share identical lists per stage.
        return switch (preset) {
            case BUILDING -> switch (stage) {
                case 1 -> List.of(e(Items.SHIELD, 1, 1), e(Items.TORCH, 5, 15), e(Items.BREAD, 2, 6),
                        e(Items.WATER_BUCKET, 1, 1));
                case 2 -> List.of(e(Items.SHIELD, 1, 1), e(Items.TORCH, 8, 26), e(Items.COOKED_PORKCHOP, 4, 10),
                        e(Items.WATER_BUCKET, 1, 1));
                case 3 -> List.of(e(Items.SHIELD, 1, 1), e(Items.TORCH, 22, 71), e(Items.COOKED_BEEF, 10, 29),
                        e(Items.WATER_BUCKET, 1, 1));
                case 4 -> List.of(e(Items.SHIELD, 1, 1), e(Items.LANTERN, 56, 180), e(Items.GOLDEN_CARROT, 25, 74),
                        e(Items.TOTEM_OF_UNDYING, 1, 1));
                default -> List.of(e(Items.SHIELD, 1, 1), e(Items.LANTERN, 128, 408), e(Items.COOKED_BEEF, 56, 168),
                        e(Items.TOTEM_OF_UNDYING, 1, 1));
            };
            // Combat replaces the food entry with a milk bucket at stages 1-3 and with 1..3
            // enchanted golden apples from stage 4.
            case COMBAT -> switch (stage) {
                case 1 -> List.of(e(Items.SHIELD, 1, 1), e(Items.TORCH, 5, 15), e(Items.MILK_BUCKET, 1, 1),
                        e(Items.WATER_BUCKET, 1, 1));
                case 2 -> List.of(e(Items.SHIELD, 1, 1), e(Items.TORCH, 8, 26), e(Items.MILK_BUCKET, 1, 1),
                        e(Items.WATER_BUCKET, 1, 1));
                case 3 -> List.of(e(Items.SHIELD, 1, 1), e(Items.TORCH, 24, 71), e(Items.MILK_BUCKET, 1, 1),
                        e(Items.WATER_BUCKET, 1, 1));
                case 4 -> List.of(e(Items.SHIELD, 1, 1), e(Items.LANTERN, 60, 180), e(Items.ENCHANTED_GOLDEN_APPLE, 1, 3),
                        e(Items.TOTEM_OF_UNDYING, 1, 1));
                default -> List.of(e(Items.SHIELD, 1, 1), e(Items.LANTERN, 136, 408), e(Items.ENCHANTED_GOLDEN_APPLE, 1, 3),
                        e(Items.TOTEM_OF_UNDYING, 1, 1));
            };
            case MINING -> switch (stage) {
                case 1 -> List.of(e(Items.SHIELD, 1, 1), e(Items.TORCH, 5, 15), e(Items.BREAD, 2, 6),
                        e(Items.WATER_BUCKET, 1, 1));
                case 2 -> List.of(e(Items.SHIELD, 1, 1), e(Items.TORCH, 8, 26), e(Items.COOKED_PORKCHOP, 4, 10),
                        e(Items.WATER_BUCKET, 1, 1));
                case 3 -> List.of(e(Items.SHIELD, 1, 1), e(Items.TORCH, 22, 71), e(Items.COOKED_BEEF, 10, 29),
                        e(Items.WATER_BUCKET, 1, 1));
                case 4 -> List.of(e(Items.SHIELD, 1, 1), e(Items.LANTERN, 56, 180), e(Items.GOLDEN_CARROT, 25, 74),
                        e(Items.TOTEM_OF_UNDYING, 1, 1));
                default -> List.of(e(Items.SHIELD, 1, 1), e(Items.LANTERN, 128, 408), e(Items.COOKED_BEEF, 56, 168),
                        e(Items.TOTEM_OF_UNDYING, 1, 1));
            };
            case FARMING -> switch (stage) {
                case 1 -> List.of(e(Items.SHIELD, 1, 1), e(Items.TORCH, 5, 15), e(Items.BREAD, 2, 6),
                        e(Items.WATER_BUCKET, 1, 1));
                case 2 -> List.of(e(Items.SHIELD, 1, 1), e(Items.TORCH, 8, 26), e(Items.COOKED_PORKCHOP, 4, 10),
                        e(Items.WATER_BUCKET, 1, 1));
                case 3 -> List.of(e(Items.SHIELD, 1, 1), e(Items.TORCH, 22, 71), e(Items.COOKED_BEEF, 10, 29),
                        e(Items.WATER_BUCKET, 1, 1));
                case 4 -> List.of(e(Items.SHIELD, 1, 1), e(Items.LANTERN, 56, 180), e(Items.GOLDEN_CARROT, 25, 74),
                        e(Items.TOTEM_OF_UNDYING, 1, 1));
                default -> List.of(e(Items.SHIELD, 1, 1), e(Items.LANTERN, 128, 408), e(Items.COOKED_BEEF, 56, 168),
                        e(Items.TOTEM_OF_UNDYING, 1, 1));
            };
            case EXPLORING -> switch (stage) {
                case 1 -> List.of(e(Items.SHIELD, 1, 1), e(Items.TORCH, 5, 15), e(Items.BREAD, 2, 6),
                        e(Items.WATER_BUCKET, 1, 1));
                case 2 -> List.of(e(Items.SHIELD, 1, 1), e(Items.TORCH, 8, 26), e(Items.COOKED_PORKCHOP, 4, 10),
                        e(Items.WATER_BUCKET, 1, 1));
                case 3 -> List.of(e(Items.SHIELD, 1, 1), e(Items.TORCH, 22, 71), e(Items.COOKED_BEEF, 10, 29),
                        e(Items.WATER_BUCKET, 1, 1));
                case 4 -> List.of(e(Items.SHIELD, 1, 1), e(Items.LANTERN, 56, 180), e(Items.GOLDEN_CARROT, 25, 74),
                        e(Items.TOTEM_OF_UNDYING, 1, 1));
                default -> List.of(e(Items.SHIELD, 1, 1), e(Items.LANTERN, 128, 408), e(Items.COOKED_BEEF, 56, 168),
                        e(Items.TOTEM_OF_UNDYING, 1, 1));
            };
            case GENERAL -> switch (stage) {
                case 1 -> List.of(e(Items.SHIELD, 1, 1), e(Items.TORCH, 5, 15), e(Items.BREAD, 2, 6),
                        e(Items.WATER_BUCKET, 1, 1));
                case 2 -> List.of(e(Items.SHIELD, 1, 1), e(Items.TORCH, 8, 26), e(Items.COOKED_PORKCHOP, 4, 10),
                        e(Items.WATER_BUCKET, 1, 1));
                case 3 -> List.of(e(Items.SHIELD, 1, 1), e(Items.TORCH, 22, 71), e(Items.COOKED_BEEF, 10, 29),
                        e(Items.WATER_BUCKET, 1, 1));
                case 4 -> List.of(e(Items.SHIELD, 1, 1), e(Items.LANTERN, 56, 180), e(Items.GOLDEN_CARROT, 25, 74),
                        e(Items.TOTEM_OF_UNDYING, 1, 1));
                default -> List.of(e(Items.SHIELD, 1, 1), e(Items.LANTERN, 128, 408), e(Items.COOKED_BEEF, 56, 168),
                        e(Items.TOTEM_OF_UNDYING, 1, 1));
            };
        };
    }

    /** The four tab piles in order; tabs past the fourth wrap around. */
    private static List<List<Entry>> tabOrder(int stage, Preset preset, Style style) {
        // Pretty style uses the themed kits, and realistic uses the four category piles further
        // down. Both branches always return exactly four lists, which apply() relies on for its
        // modulo.
        if (style == Style.PRETTY) {
            return switch (preset) {
                case BUILDING -> List.of(kitBuilding(stage), kitMining(stage), kitExploring(stage), kitCombat(stage));
                case COMBAT -> List.of(kitCombat(stage), kitMining(stage), kitBuilding(stage), kitExploring(stage));
                case MINING -> List.of(kitMining(stage), kitBuilding(stage), kitCombat(stage), kitExploring(stage));
                case FARMING -> List.of(kitFarming(stage), kitBuilding(stage), kitExploring(stage), kitCombat(stage));
                case EXPLORING -> List.of(kitExploring(stage), kitCombat(stage), kitMining(stage), kitBuilding(stage));
                // Reached only by GENERAL, the one preset not named above. It is also the only
                // pretty order besides farming that includes kitFarming.
                default -> List.of(kitBuilding(stage), kitCombat(stage), kitMining(stage), kitFarming(stage));
            };
        }
        // Each category list is built once and reused in the orders below. This is harmless
        // because without() builds a new list and place() shuffles its own copy, so the shared
        // lists are never changed.
        List<Entry> storage = blocks(stage);
        List<Entry> raw = mats(stage);
        List<Entry> grub = food(stage);
        List<Entry> extra = spares(stage);
        // No default branch: the switch expression must name every Preset, so adding a preset
        // fails to compile until it gets an order here. The pretty switch above has a default and
        // would silently fall back to the general order.
        return switch (preset) {
            case BUILDING -> List.of(storage, raw, extra, grub);
            case COMBAT -> List.of(extra, grub, raw, storage);
            case MINING -> List.of(raw, storage, extra, grub);
            case FARMING -> List.of(grub, raw, storage, extra);
            case EXPLORING -> List.of(grub, extra, storage, raw);
            case GENERAL -> List.of(storage, raw, grub, extra);
        };
    }

    /** The tool rack in belt order, one of each class at the tier's top. */
    private static Item[] rack(int stage) {
        // Six tools per stage, written to belt slots 0-5. apply() uses the array length as the
        // bow's slot, so adding or removing a tool here shifts where the stage 4+ bow lands.
        return switch (stage) {
            // The stage-1 enchant budget is 0, so these tools are never enchanted; realistic style
            // may still wear them.
            case 1 -> new Item[]{Items.WOODEN_HOE, Items.WOODEN_SHOVEL, Items.STONE_PICKAXE, Items.WOODEN_PICKAXE,
                    Items.STONE_AXE, Items.STONE_SWORD};
            case 2 -> new Item[]{Items.STONE_HOE, Items.IRON_SHOVEL, Items.IRON_PICKAXE, Items.STONE_PICKAXE,
                    Items.IRON_AXE, Items.IRON_SWORD};
            case 3 -> new Item[]{Items.IRON_HOE, Items.IRON_SHOVEL, Items.DIAMOND_PICKAXE, Items.IRON_PICKAXE,
                    Items.DIAMOND_AXE, Items.DIAMOND_SWORD};
            case 4 -> new Item[]{Items.DIAMOND_HOE, Items.DIAMOND_SHOVEL, Items.NETHERITE_PICKAXE, Items.DIAMOND_PICKAXE,
                    Items.DIAMOND_AXE, Items.NETHERITE_SWORD};
            default -> new Item[]{Items.NETHERITE_HOE, Items.NETHERITE_SHOVEL, Items.NETHERITE_PICKAXE,
                    Items.DIAMOND_PICKAXE, Items.NETHERITE_AXE, Items.NETHERITE_SWORD};
        };
    }

    /** Realistic armour — mixed pieces, no leggings at stage 1. */
    private static Item[] armour(int stage) {
        // Indexed to HEAD, CHEST, LEGS and FEET by apply(). A null entry is written as an empty
        // slot, which is how stage 1 leaves the legs bare.
        return switch (stage) {
            case 1 -> new Item[]{Items.LEATHER_HELMET, Items.LEATHER_CHESTPLATE, null, Items.LEATHER_BOOTS};
            case 2 -> new Item[]{Items.IRON_HELMET, Items.IRON_CHESTPLATE, Items.CHAINMAIL_LEGGINGS, Items.IRON_BOOTS};
            case 3 -> new Item[]{Items.IRON_HELMET, Items.DIAMOND_CHESTPLATE, Items.DIAMOND_LEGGINGS, Items.IRON_BOOTS};
            case 4 -> new Item[]{Items.DIAMOND_HELMET, Items.NETHERITE_CHESTPLATE, Items.DIAMOND_LEGGINGS, Items.DIAMOND_BOOTS};
            // In realistic style apply() overwrites this chestplate with an elytra after dressing
            // it, so the chestplate's random draws are still spent.
            default -> new Item[]{Items.NETHERITE_HELMET, Items.NETHERITE_CHESTPLATE, Items.NETHERITE_LEGGINGS, Items.NETHERITE_BOOTS};
        };
    }

    /** Pretty armour — always the full matching set. */
    private static Item[] fullArmour(int stage) {
        // Stages 4 and 5, and any stage not named, share the netherite default. There is no null
        // entry, so all four armour slots are always filled.
        return switch (stage) {
            case 1 -> new Item[]{Items.LEATHER_HELMET, Items.LEATHER_CHESTPLATE, Items.LEATHER_LEGGINGS, Items.LEATHER_BOOTS};
            case 2 -> new Item[]{Items.IRON_HELMET, Items.IRON_CHESTPLATE, Items.IRON_LEGGINGS, Items.IRON_BOOTS};
            case 3 -> new Item[]{Items.DIAMOND_HELMET, Items.DIAMOND_CHESTPLATE, Items.DIAMOND_LEGGINGS, Items.DIAMOND_BOOTS};
            default -> new Item[]{Items.NETHERITE_HELMET, Items.NETHERITE_CHESTPLATE, Items.NETHERITE_LEGGINGS, Items.NETHERITE_BOOTS};
        };
    }

    /** Personal stack-upgrade tier per stage — none at stages 1-2, then tier 2, 4 and 6. */
    private static ItemStack stackUpgrade(int stage) {
        // Worked: stage 3 gives tier 2 and STACK_UPGRADES[1]; stage 4 gives index 3; stage 5 and
        // any unnamed stage give index 5.
        int tier = switch (stage) { case 1, 2 -> 0; case 3 -> 2; case 4 -> 4; default -> 6; };
        // Tier 0 returns EMPTY before the array is indexed, avoiding index -1.
        return tier == 0 ? ItemStack.EMPTY : new ItemStack(ModItems.STACK_UPGRADES[tier - 1].get());
    }

    /** Plain crafting upgrade at stage 3, advanced from stage 4, none before. */
    private static ItemStack craftingUpgrade(int stage) {
        // Also covers stage 0 and negative stages, which get no upgrade.
        if (stage <= 2) return ItemStack.EMPTY;
        // Stage 3 gets the plain CRAFTING_UPGRADE; stage 4 and above get the advanced one.
        return new ItemStack(stage >= 4 ? ModItems.ADVANCED_CRAFTING_UPGRADE.get() : ModItems.CRAFTING_UPGRADE.get());
    }

    /** The backpack upgrade cards in slot order — magnet, pickup, feeding — with higher tiers
     * at later stages. */
    private static List<ItemStack> upgrades(int stage) {
        // Cards are added in a fixed order, so the list index is the pack upgrade slot. Worked:
        // stage 2 gives [magnet]; stage 3 gives [magnet, pickup]; stage 4 gives [magnet_3, pickup,
        // feeding]; stage 5 gives [magnet_3, pickup_2, feeding_3]. There are never more than
        // three, so apply() always clears the fourth slot.
        List<ItemStack> cards = new ArrayList<>();
        // An empty suffix makes upgrade() return the plain item. A missing item is added as EMPTY
        // and still takes its slot, so later cards keep their positions.
        if (stage >= 2) cards.add(upgrade("upgrade_magnet", stage >= 4 ? "_3" : ""));
        if (stage >= 3) cards.add(upgrade("upgrade_pickup", stage >= 5 ? "_2" : ""));
        if (stage >= 4) cards.add(upgrade("upgrade_feeding", stage >= 5 ? "_3" : ""));
        return cards;
    }

    /** Finds a mod item by registry path {@code base + tier}, falling back to the plain
     * {@code base} item, or empty if neither exists. */
    private static ItemStack upgrade(String base, String tier) {
        // Holds the last item whose path equals the plain base; it is used only when no item
        // carries the tiered path.
        ItemStack base0 = ItemStack.EMPTY;
        for (Item item : ModItems.all()) {
            // Only the registry path is compared, not the namespace. The candidates are limited to
            // what ModItems.all() yields.
            String path = BuiltInRegistries.ITEM.getKey(item).getPath();
            // Returns on the first exact match. With an empty tier, base + tier equals base, so
            // the plain item returns right here.
            if (path.equals(base + tier)) return new ItemStack(item);
            if (path.equals(base)) base0 = new ItemStack(item);
        }
        // EMPTY when neither path exists, in which case the card's slot is cleared.
        return base0;
    }

    /** Enchantment level budget per stage — 0 means clean gear. */
    private static int enchantCost(int stage, Style style, RandomSource rng) {
        // Budgets are 0, 8, 18, 27 and 34 for stages 1-5; any stage not named gets 34.
        int base = switch (stage) { case 1 -> 0; case 2 -> 8; case 3 -> 18; case 4 -> 27; default -> 34; };
        // Stage 1 returns before the random source is touched, so stage-1 gear is never enchanted
        // in either style. Otherwise pretty gives base + 4 (stage 3: 22) and realistic gives base
        // minus 0..5 (stage 3: 13 to 18). This is drawn anew for every item dress() handles.
        if (base == 0) return 0;
        // pretty adds to the budget, realistic jitters it down
        return style == Style.PRETTY ? base + 4 : base - rng.nextInt(6);
    }

    /** Applies enchantments near the stage budget and — in realistic — optional wear.
     * Needs {@code RegistryAccess} to pick enchantments from vanilla's registry. */
    private static ItemStack dress(ItemStack stack, int stage, Style style, RandomSource rng, RegistryAccess registries) {
        // Empty input comes back as is, with no random draws.
        if (stack.isEmpty()) return stack;
        // The budget is drawn before the enchantable check, so in realistic style a block still
        // consumes a draw.
        int cost = enchantCost(stage, style, rng);
        // The helper's result is reassigned because it returns the stack to keep. Items that
        // report isEnchantable() false, such as plain blocks, skip this.
        if (cost > 0 && stack.isEnchantable()) stack = EnchantmentHelper.enchantItem(rng, stack, cost, registries, Optional.empty());
        // Wear applies only in realistic style and only to damageable items; nextInt(4) > 0 gives
        // three chances in four.
        if (style == Style.REALISTIC && stack.isDamageableItem() && rng.nextInt(4) > 0) {
            // Damage is 10% to 54% of max. Multiplying before dividing keeps integer maths from
            // truncating to zero. Worked: a max damage of 250 and a draw of 20 give 250 * 30 / 100
            // = 75.
            stack.setDamageValue(stack.getMaxDamage() * (10 + rng.nextInt(45)) / 100);
        }
        // Callers must use the returned stack, since enchanting may have replaced the one passed
        // in.
        return stack;
    }

    /** Rolls an entry's stack size, respecting (scaled) stack-upgrade caps. */
    private static ItemStack roll(Entry entry, RandomSource rng, int storageCap) {
        // A fresh stack is built first so the item's own stack size and scaledCap can be read for
        // it.
        ItemStack stack = new ItemStack(entry.item());
        // Inclusive range min + nextInt(max - min + 1): for 14..19 that is 14 plus 0..5. When max
        // is not above min the count is just min, which also keeps nextInt from getting a bound of
        // zero or less.
        int count = entry.max() > entry.min() ? entry.min() + rng.nextInt(entry.max() - entry.min() + 1) : entry.min();
        // The limit is the smaller of the item's stack size and what StackUpgradeService.scaledCap
        // reports for this stack and the storage cap. A count therefore never exceeds
        // getMaxStackSize().
        int limit = Math.min(stack.getMaxStackSize(), StackUpgradeService.scaledCap(stack, storageCap));
        // Clamped into 1..limit: a roll of 150 with limit 64 stores 64, and the max with 1 keeps
        // the stack from ever being empty, even if the limit comes back as 0.
        stack.setCount(Math.max(1, Math.min(limit, count)));
        return stack;
    }

    /** Prunes items already placed elsewhere from a pile, so one kind doesn't show up in two places. */
    private static List<Entry> without(List<Entry> entries, Set<Item> taken) {
        // Builds a new list in table order without any entry whose item is in taken. The input
        // lists are left untouched, which matters because tabOrder() shares them between orders.
        List<Entry> kept = new ArrayList<>();
        // Only the item is compared, so two entries of the same item in one pile both survive or
        // both go.
        for (Entry entry : entries) if (!taken.contains(entry.item())) kept.add(entry);
        return kept;
    }

    /**
     * Builds the tree from the stage argument outward, then hangs it and the self-test nodes under
     * the root literal.
     */
    public static LiteralArgumentBuilder<CommandSourceStack> build() {
        // The argument type rejects values outside 1-5 before run() is reached. A bare stage runs
        // the general preset in realistic style.
        var stageArg = Commands.argument("stage", IntegerArgumentType.integer(1, 5))
                .executes(ctx -> run(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "stage"), Preset.GENERAL, Style.REALISTIC));
        // Style literals directly under the stage give commands such as fill 3 pretty with the
        // general preset.
        for (Style style : Style.values()) {
            // Each lambda captures its own loop variable. Enhanced-for variables are effectively
            // final, so every literal keeps the style it was built with.
            stageArg.then(Commands.literal(style.name().toLowerCase(Locale.ROOT)).executes(ctx -> run(ctx.getSource(),
                    IntegerArgumentType.getInteger(ctx, "stage"), Preset.GENERAL, style)));
        }
        // Preset literals sit beside the style literals under the stage. No preset name equals a
        // style name, so fill 3 combat and fill 3 combat pretty both parse.
        for (Preset preset : Preset.values()) {
            // The command word is the enum name lowercased with Locale.ROOT, so renaming a
            // constant renames the word, and the result does not depend on the server's default
            // locale.
            var node = Commands.literal(preset.name().toLowerCase(Locale.ROOT))
                    .executes(ctx -> run(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "stage"), preset, Style.REALISTIC));
            for (Style style : Style.values()) {
                node.then(Commands.literal(style.name().toLowerCase(Locale.ROOT)).executes(ctx -> run(ctx.getSource(),
                        IntegerArgumentType.getInteger(ctx, "stage"), preset, style)));
            }
            // Attached only after its style children are added, so the stage argument receives the
            // finished node.
            stageArg.then(node);
        }
        // The permission requirement on the root covers every subcommand. The self-test nodes add
        // a second requirement that reads the system property each time the node is checked, so
        // the property can change without rebuilding the tree.
        return Commands.literal("betterinventory")
                .requires(src -> src.hasPermission(2))
                .then(Commands.literal("fill").then(stageArg))
                // Dev-only self-test scenes, gated by the selftest system property.
                .then(Commands.literal("rules").requires(src -> Boolean.getBoolean("betterinventory.selftest"))
                        .executes(ctx -> SelfTestFeatures.rulesScene(ctx.getSource().getPlayerOrException())))
                .then(Commands.literal("sort").requires(src -> Boolean.getBoolean("betterinventory.selftest"))
                        .executes(ctx -> SelfTestSort.scene(ctx.getSource().getPlayerOrException()))
                        .then(Commands.literal("end")
                                .executes(ctx -> SelfTestSort.sceneEnd(ctx.getSource().getPlayerOrException()))))
                .then(Commands.literal("armor").requires(src -> Boolean.getBoolean("betterinventory.selftest"))
                        .executes(ctx -> SelfTestArmorSwap.scene(ctx.getSource().getPlayerOrException()))
                        .then(Commands.literal("end")
                                .executes(ctx -> SelfTestArmorSwap.sceneEnd(ctx.getSource().getPlayerOrException()))))
                .then(Commands.literal("quark").requires(src -> Boolean.getBoolean("betterinventory.selftest"))
                        .executes(ctx -> SelfTestQuark.scene(ctx.getSource().getPlayerOrException()))
                        .then(Commands.literal("end")
                                .executes(ctx -> SelfTestQuark.sceneEnd(ctx.getSource().getPlayerOrException()))))
                // Dev-only: corpse transfer through CorpseCompat.
                .then(Commands.literal("corpse").requires(src -> Boolean.getBoolean("betterinventory.selftest"))
                        .executes(ctx -> {
                            // Brigadier commands may only throw CommandSyntaxException, so the
                            // checked ReflectiveOperationException from the corpse transfer is
                            // wrapped in an unchecked IllegalStateException.
                            try { return CorpseCompat.transferNearest(ctx.getSource().getPlayerOrException()); }
                            catch (ReflectiveOperationException e) { throw new IllegalStateException(e); }
                        }));
    }

    /**
     * Returns Brigadier's result count: 0 when no player could be found, 1 after a fill.
     */
    private static int run(CommandSourceStack source, int stage, Preset preset, Style style) {
        ServerPlayer player;
        try {
            // Throws when the source is not a player, such as the server console. The broad catch
            // turns that into a failure message rather than an error.
            player = source.getPlayerOrException();
        } catch (Exception ex) {
            source.sendFailure(Component.literal("Run this as a player."));
            return 0;
        }
        // No exception from apply() is caught here; a failure there propagates out of the command.
        apply(player, stage, preset, style);
        // The true flag lets the game also broadcast the feedback to other operators, as vanilla
        // admin commands do.
        source.sendSuccess(() -> Component.literal("Filled inventory: stage " + stage + ", "
                + preset.name().toLowerCase(Locale.ROOT) + ", " + style.name().toLowerCase(Locale.ROOT)), true);
        return 1;
    }

    /** Fills the player's whole loadout for the given stage, preset and style. */
    public static void apply(ServerPlayer player, int stage, Preset preset, Style style) {
        // The attachment is fetched once, and every handler write below goes to it.
        PlayerLoadout loadout = player.getData(ModAttachments.LOADOUT);
        // A new unseeded source per call, so repeated runs with the same arguments give different
        // loadouts. Every roll, shuffle, enchantment and wear below draws from it.
        RandomSource rng = RandomSource.create();
        // Passed to dress() so the vanilla enchantment helper can look up enchantments from this
        // level's registries.
        RegistryAccess registries = player.level().registryAccess();

        // Clean slate.
        player.getInventory().clearContent();

        // Storage first — the backpack pages below are read from this stack.
        ItemStack pack = new ItemStack(ModItems.BACKPACKS[Math.min(5, Math.max(1, stage)) - 1].get());
        // The backpack index clamps the stage to 1..5 before subtracting 1: stage 5 gives
        // BACKPACKS[4], and any larger stage still gives index 4.
        loadout.backpacks.setStackInSlot(0, pack);
        // Written before loadout.storageCap() is read further down, so the cap is read with this
        // stage's stack upgrade already in place.
        loadout.personal.setStackInSlot(0, stackUpgrade(stage));
        // EMPTY at stages 1-2, which also clears a card left by an earlier higher-stage fill.
        loadout.personal.setStackInSlot(1, craftingUpgrade(stage));
        // Trash with stage 2 (when the early upgrades show up), furnace with stage 4.
        loadout.personal.setStackInSlot(2, stage >= 2 ? new ItemStack(ModItems.TRASH_UPGRADE.get()) : ItemStack.EMPTY);
        // Every personal slot is written on each run, so a low-stage fill after a high-stage one
        // removes the trash and furnace cards.
        loadout.personal.setStackInSlot(3, stage >= 4 ? new ItemStack(ModItems.FURNACE_UPGRADE.get()) : ItemStack.EMPTY);

        // Four pack upgrade slots; the ones without a card are cleared.
        List<ItemStack> ups = upgrades(stage);
        // All four slots are written each run: index i takes card i when upgrades() supplied one,
        // else EMPTY. A stage-2 fill after a stage-5 fill therefore leaves only the magnet.
        for (int i = 0; i < 4; i++) loadout.packUpgrades.setStackInSlot(i, i < ups.size() ? ups.get(i) : ItemStack.EMPTY);

        // Set to -1 on every fill, before the belt and rack are replaced.
        loadout.lockedTool = -1;
        // The larger tool belt from stage 4.
        loadout.toolBelt.setStackInSlot(0, new ItemStack(ModItems.TOOL_BELTS[stage >= 4 ? 2 : 1].get()));

        // Tool rack: one of each class at the stage's top, plus a bow in the next slot from stage 4.
        Item[] rack = rack(stage);
        // Walks every belt slot so stale tools are cleared. Worked: the rack has 6 entries, so
        // slots 0-5 take it, slot 6 gets a bow only from stage 4, and any later slot is emptied.
        for (int slot = 0; slot < PlayerLoadout.BELT_SLOTS; slot++) {
            // Reads as: slot < rack.length ? rack[slot] : (slot == rack.length and stage >= 4 ?
            // bow : null). A null leads to EMPTY below and skips dress().
            Item tool = slot < rack.length ? rack[slot] : slot == rack.length && stage >= 4 ? Items.BOW : null;
            loadout.tools.setStackInSlot(slot, tool == null ? ItemStack.EMPTY
                    : dress(new ItemStack(tool), stage, style, rng, registries));
        }

        // Armor pack from stage 2.
        loadout.armorPack.setStackInSlot(0, stage >= 2 ? new ItemStack(ModItems.ARMOR_PACK.get()) : ItemStack.EMPTY);

        // Quiver sized to the stage, filled with arrows (spectral in the second slot).
        loadout.quiver.setStackInSlot(0, stage >= 2
                ? new ItemStack(ModItems.QUIVERS[Math.min(3, stage - 1) - 1].get()) : ItemStack.EMPTY);
        // The quiver is written just above, with index min(3, stage - 1) - 1, so stage 2 gives 0,
        // stage 3 gives 1, and stages 4-5 give 2. The loop walks all QUIVER_SLOTS so stale arrows
        // are cleared, and quiverSlots() decides how many get arrows.
        for (int slot = 0; slot < PlayerLoadout.QUIVER_SLOTS; slot++) {
            // Slot 0 gets 64 arrows, slot 1 gets 24 spectral arrows, and any further slot 64
            // arrows. These counts bypass roll() and dress(). Below stage 2 every slot is cleared.
            loadout.arrows.setStackInSlot(slot, stage >= 2 && slot < loadout.quiverSlots()
                    ? new ItemStack(slot == 0 ? Items.ARROW : slot == 1 ? Items.SPECTRAL_ARROW : Items.ARROW,
                            slot == 1 ? 24 : 64) : ItemStack.EMPTY);
        }

        // Armour: the full matching set when pretty; realistic swaps the chestplate for an
        // elytra at stage 5.
        Item[] armour = style == Style.PRETTY ? fullArmour(stage) : armour(stage);
        // Same order as the armour tables, so index i of either table lands in armourSlots[i].
        EquipmentSlot[] armourSlots = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
        // Runs over the table's length, four in both tables; a null entry writes EMPTY instead of
        // being dressed.
        for (int i = 0; i < armour.length; i++) {
            player.setItemSlot(armourSlots[i], armour[i] == null ? ItemStack.EMPTY
                    : dress(new ItemStack(armour[i]), stage, style, rng, registries));
        }
        // Runs after the loop so the elytra overwrites the chestplate just placed. Pretty style
        // keeps its full set.
        if (stage >= 5 && style == Style.REALISTIC) {
            player.setItemSlot(EquipmentSlot.CHEST, dress(new ItemStack(Items.ELYTRA), stage, style, rng, registries));
        }

        // Hotbar and offhand first; the main grid then skips every kind they already hold.
        int cap = loadout.storageCap();
        // The cap read just above is reused for every roll below, including the backpack tabs.
        List<Entry> bar = hotbar(stage, preset);
        List<Entry> off = offhand(stage, preset);
        // onScreen collects hotbar and offhand kinds to prune the main grid. hotbarItems alone
        // prunes the tabs, so offhand and grid kinds may still repeat in a tab.
        Set<Item> onScreen = new HashSet<>();
        Set<Item> hotbarItems = new HashSet<>(); // the tabs skip what the hotbar already holds
        // The sets are filled straight from the tables, so pruning depends only on stage and
        // preset, never on rolled counts or shuffle order.
        for (Entry entry : bar) { onScreen.add(entry.item()); hotbarItems.add(entry.item()); }
        for (Entry entry : off) onScreen.add(entry.item());
        // Inventory indices 0-8 are the vanilla hotbar.
        place(player.getInventory()::setItem, 0, 9, bar, stage, style, rng, registries, cap);
        // Offhand items go into the loadout's offhand store.
        for (int i = 0; i < loadout.offhandStore.getSlots(); i++) {
            // Entries are rolled and dressed in table order. Store slots past the four entries
            // become EMPTY, and entries past the store's size are never used.
            loadout.offhandStore.setStackInSlot(i, i < off.size() ? dress(roll(off.get(i), rng, cap), stage, style, rng, registries) : ItemStack.EMPTY);
        }

        // Pretty takes the preset's themed pool and realistic the shared stage pool; either way
        // hotbar and offhand kinds are removed first. Worked: realistic general stage 1 keeps 13
        // of 20 entries for the 27 slots.
        List<Entry> grid = without(style == Style.PRETTY ? prettyGrid(stage, preset) : grid(stage), onScreen);
        for (Entry entry : grid) onScreen.add(entry.item());
        // Indices 9-35 are the vanilla main grid, and offset 9 with 27 slots covers them exactly.
        place(player.getInventory()::setItem, 9, 27, grid, stage, style, rng, registries, cap);

        // Wraps the stack read back from backpacks slot 0, the one written at the top, together
        // with the BACKPACK_CONTENTS component type and loadout::storageCap, so tab writes go
        // through this handler to that stack.
        ComponentBackedHandler pages = new ComponentBackedHandler(
                loadout.backpacks.getStackInSlot(0), ModComponents.BACKPACK_CONTENTS.get(), 360, loadout::storageCap);
        // Always four piles, since both branches of tabOrder() return four.
        List<List<Entry>> order = tabOrder(stage, preset, style);
        // Five tabs share four piles: (tab - 1) % 4 sends tabs 1-4 to piles 0-3 and tab 5 back to
        // pile 0, which is rolled, dressed and placed again with fresh draws.
        for (int tab = 1; tab <= 5; tab++) {
            // Each tab fills 45 slots from PlayerLoadout.pageBase(tab) + 27, and every pile is
            // pruned by hotbar kinds only.
            place(pages::setStackInSlot, PlayerLoadout.pageBase(tab) + 27, 45,
                    without(order.get((tab - 1) % order.size()), hotbarItems),
                    stage, style, rng, registries, cap);
        }

        // Set last, once every handler above has been written.
        loadout.dirty = true;
        // Sends the changed slots of the player's inventory menu to the client so the new hotbar,
        // grid and armour show at once.
        player.inventoryMenu.broadcastChanges();
    }

    /** Writes a pile into {@code slots} slots from {@code offset}. Realistic shuffles the pile
     * and leaves random holes while there are more slots left than entries; slots past the
     * pile are cleared. */
    private static void place(SlotSink sink, int offset, int slots, List<Entry> pile,
                              int stage, Style style, RandomSource rng, RegistryAccess registries, int cap) {
        // Works on its own mutable copy: List.of results cannot be shuffled in place, and the
        // table lists stay shared and unchanged.
        List<Entry> shuffled = new ArrayList<>(pile);
        // Collections.shuffle needs a java.util.Random, so one is seeded from the RandomSource to
        // keep all randomness tied to one source.
        if (style == Style.REALISTIC) Collections.shuffle(shuffled, new Random(rng.nextLong()));
        // next points at the next unplaced entry and s counts slots; they drift apart by one for
        // every hole.
        int next = 0;
        for (int s = 0; s < slots; s++) {
            // Once the pile is used up, every remaining slot is cleared, which also wipes what an
            // earlier fill left there.
            if (next >= shuffled.size()) {
                sink.set(offset + s, ItemStack.EMPTY);
                continue;
            }
            // True while more slots remain than entries, so a hole can never push an entry past
            // the end. Worked: 13 entries in 27 slots allow holes until the remaining counts meet,
            // while 9 entries in 9 slots never allow one.
            boolean canAfford = slots - s > shuffled.size() - next;
            // Each affordable slot has one chance in seven of staying empty; pretty style never
            // leaves holes.
            if (style == Style.REALISTIC && canAfford && rng.nextInt(7) == 0) {
                sink.set(offset + s, ItemStack.EMPTY); // a hole where there are slots to spare
            } else {
                // Rolls the count, then dresses the stack. If a pile ever held more entries than
                // slots, the loop would end before reaching the extra ones.
                sink.set(offset + s, dress(roll(shuffled.get(next++), rng, cap), stage, style, rng, registries));
            }
        }
    }
}
