// Stand-in of the host (Minecraft 1.21.1): vanilla block tags, with the members the mod's jobs rely on.
package net.minecraft.tags;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> MINEABLE_WITH_PICKAXE = bind("mineable/pickaxe");
    public static final TagKey<Block> MINEABLE_WITH_AXE = bind("mineable/axe");
    public static final TagKey<Block> MINEABLE_WITH_SHOVEL = bind("mineable/shovel");
    public static final TagKey<Block> MINEABLE_WITH_HOE = bind("mineable/hoe");
    public static final TagKey<Block> SWORD_EFFICIENT = bind("sword_efficient");
    public static final TagKey<Block> LEAVES = bind("leaves");
    public static final TagKey<Block> WOOL = bind("wool");
    public static final TagKey<Block> LOGS = bind("logs");
    public static final TagKey<Block> PLANKS = bind("planks");
    public static final TagKey<Block> NEEDS_DIAMOND_TOOL = bind("needs_diamond_tool");
    public static final TagKey<Block> NEEDS_IRON_TOOL = bind("needs_iron_tool");
    public static final TagKey<Block> NEEDS_STONE_TOOL = bind("needs_stone_tool");
    public static final TagKey<Block> INCORRECT_FOR_WOODEN_TOOL = bind("incorrect_for_wooden_tool");
    public static final TagKey<Block> INCORRECT_FOR_STONE_TOOL = bind("incorrect_for_stone_tool");
    public static final TagKey<Block> INCORRECT_FOR_IRON_TOOL = bind("incorrect_for_iron_tool");
    public static final TagKey<Block> INCORRECT_FOR_GOLD_TOOL = bind("incorrect_for_gold_tool");
    public static final TagKey<Block> INCORRECT_FOR_DIAMOND_TOOL = bind("incorrect_for_diamond_tool");
    public static final TagKey<Block> INCORRECT_FOR_NETHERITE_TOOL = bind("incorrect_for_netherite_tool");

    private static final String[] PICKAXE = {"stone", "cobblestone", "mossy_cobblestone", "stone_bricks", "smooth_stone",
            "andesite", "diorite", "granite", "deepslate", "cobbled_deepslate", "tuff", "basalt", "blackstone", "netherrack",
            "end_stone", "sandstone", "obsidian", "crying_obsidian", "ancient_debris", "coal_ore", "iron_ore", "gold_ore",
            "diamond_ore", "emerald_ore", "lapis_ore", "redstone_ore", "copper_ore", "deepslate_iron_ore", "deepslate_diamond_ore",
            "iron_block", "gold_block", "diamond_block", "emerald_block", "netherite_block", "copper_block", "coal_block",
            "furnace", "hopper", "anvil", "bricks", "terracotta", "stone_slab", "cobblestone_stairs", "cobblestone_wall",
            "ender_chest", "spawner", "amethyst_block", "magma_block", "prismarine", "purpur_block", "quartz_block"};
    private static final String[] AXE = {"oak_log", "spruce_log", "birch_log", "oak_planks", "spruce_planks", "oak_slab",
            "oak_stairs", "oak_fence", "oak_door", "oak_trapdoor", "chest", "trapped_chest", "barrel", "crafting_table",
            "bookshelf", "ladder", "oak_sign", "composter", "jukebox", "note_block", "pumpkin", "melon", "bamboo"};
    private static final String[] SHOVEL = {"dirt", "grass_block", "coarse_dirt", "podzol", "mycelium", "sand", "red_sand",
            "gravel", "clay", "soul_sand", "soul_soil", "snow", "snow_block", "farmland", "dirt_path", "mud"};
    private static final String[] HOE = {"hay_block", "oak_leaves", "spruce_leaves", "birch_leaves", "sponge", "target",
            "sculk", "moss_block", "dried_kelp_block"};
    private static final String[] LEAVES_ = {"oak_leaves", "spruce_leaves", "birch_leaves"};
    private static final String[] WOOL_ = {"white_wool", "orange_wool", "black_wool", "red_wool"};
    private static final String[] SWORD = {"cobweb", "bamboo", "pumpkin", "melon", "oak_leaves", "spruce_leaves", "birch_leaves"};
    private static final String[] DIAMOND = {"obsidian", "crying_obsidian", "ancient_debris", "netherite_block", "respawn_anchor"};
    private static final String[] IRON = {"diamond_ore", "deepslate_diamond_ore", "diamond_block", "emerald_ore", "emerald_block",
            "gold_ore", "gold_block", "redstone_ore"};
    private static final String[] STONE = {"iron_ore", "deepslate_iron_ore", "iron_block", "copper_ore", "copper_block",
            "lapis_ore", "lapis_block"};

    static {
        // Each tag is filled once, at class load, from the short fixed lists above. The game
        // instead binds block tags from data packs when it loads and reloads them, so a data pack
        // can change them there but not here. The game's lists are also far longer: its leaves tag
        // holds every kind of leaves, while this one holds three.
        add(MINEABLE_WITH_PICKAXE, PICKAXE);
        add(MINEABLE_WITH_AXE, AXE);
        add(MINEABLE_WITH_SHOVEL, SHOVEL);
        add(MINEABLE_WITH_HOE, HOE);
        add(LEAVES, LEAVES_);
        add(WOOL, WOOL_);
        add(SWORD_EFFICIENT, SWORD);
        add(LOGS, "oak_log", "spruce_log", "birch_log");
        add(PLANKS, "oak_planks", "spruce_planks", "birch_planks");
        add(NEEDS_DIAMOND_TOOL, DIAMOND);
        add(NEEDS_IRON_TOOL, IRON);
        add(NEEDS_STONE_TOOL, STONE);
        add(INCORRECT_FOR_WOODEN_TOOL, DIAMOND);
        add(INCORRECT_FOR_WOODEN_TOOL, IRON);
        add(INCORRECT_FOR_WOODEN_TOOL, STONE);
        add(INCORRECT_FOR_GOLD_TOOL, DIAMOND);
        add(INCORRECT_FOR_GOLD_TOOL, IRON);
        add(INCORRECT_FOR_GOLD_TOOL, STONE);
        add(INCORRECT_FOR_STONE_TOOL, DIAMOND);
        add(INCORRECT_FOR_STONE_TOOL, IRON);
        add(INCORRECT_FOR_IRON_TOOL, DIAMOND);
        add(INCORRECT_FOR_DIAMOND_TOOL);
        add(INCORRECT_FOR_NETHERITE_TOOL);
    }

    private BlockTags() {
    }

    private static TagKey<Block> bind(String name) {
        return TagKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace(name));
    }

    private static void add(TagKey<Block> tag, String... paths) {
        ResourceLocation[] ids = new ResourceLocation[paths.length];
        for (int i = 0; i < paths.length; i++) {
            ids[i] = ResourceLocation.withDefaultNamespace(paths[i]);
        }
        BuiltInRegistries.BLOCK.addToTag(tag, ids);
    }
}
