// Stand-in of the host (Minecraft 1.21.1 net.minecraft.world.level.block): the vanilla blocks the mod and its self-tests use, with their real hardness.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

public final class Blocks {
    public static final Block AIR = register("air", new AirBlock(Properties.of().noCollission().noLootTable().air()));
    public static final Block STONE = register("stone", new Block(Properties.of().requiresCorrectToolForDrops().strength(1.5F, 6.0F)));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Properties.of().strength(0.6F).sound(SoundType.GRASS)));
    public static final Block DIRT = register("dirt", new Block(Properties.of().strength(0.5F).sound(SoundType.GRAVEL)));
    public static final Block COBBLESTONE = register("cobblestone", new Block(Properties.of().requiresCorrectToolForDrops().strength(2.0F, 6.0F)));
    public static final Block OAK_PLANKS = register("oak_planks", new Block(Properties.of().strength(2.0F, 3.0F).sound(SoundType.WOOD)));
    public static final Block BEDROCK = register("bedrock", new Block(Properties.of().strength(-1.0F, 3600000.0F).noLootTable()));
    /**
     * Plain Block here, so sand and gravel don't fall as Minecraft's falling blocks do.
     */
    public static final Block SAND = register("sand", new Block(Properties.of().strength(0.5F).sound(SoundType.SAND)));
    public static final Block GRAVEL = register("gravel", new Block(Properties.of().strength(0.6F).sound(SoundType.GRAVEL)));
    public static final Block GOLD_ORE = register("gold_ore", new Block(Properties.of().requiresCorrectToolForDrops().strength(3.0F, 3.0F)));
    public static final Block IRON_ORE = register("iron_ore", new Block(Properties.of().requiresCorrectToolForDrops().strength(3.0F, 3.0F)));
    public static final Block COAL_ORE = register("coal_ore", new Block(Properties.of().requiresCorrectToolForDrops().strength(3.0F, 3.0F)));
    public static final Block OAK_LOG = register("oak_log", new Block(Properties.of().strength(2.0F).sound(SoundType.WOOD)));
    /**
     * noLootTable makes glass and short grass drop nothing, where Minecraft's loot tables drop
     * them with silk touch or shears, and short grass also drops seeds by chance.
     */
    public static final Block GLASS = register("glass", new Block(Properties.of().strength(0.3F).sound(SoundType.GLASS).noOcclusion().noLootTable()));
    public static final Block WHITE_WOOL = register("white_wool", new Block(Properties.of().strength(0.8F).sound(SoundType.WOOL)));
    public static final Block SHORT_GRASS = register("short_grass", new Block(Properties.of().noCollission().instabreak().sound(SoundType.GRASS).noLootTable()));
    public static final Block OBSIDIAN = register("obsidian", new Block(Properties.of().requiresCorrectToolForDrops().strength(50.0F, 1200.0F)));
    public static final Block CHEST = register("chest", new ChestBlock(Properties.of().strength(2.5F).sound(SoundType.WOOD)));
    public static final Block DIAMOND_ORE = register("diamond_ore", new Block(Properties.of().requiresCorrectToolForDrops().strength(3.0F, 3.0F)));
    /**
     * Plain Block, so the crafting table opens no crafting menu here.
     */
    public static final Block CRAFTING_TABLE = register("crafting_table", new Block(Properties.of().strength(2.5F).sound(SoundType.WOOD)));
    public static final Block FURNACE = register("furnace", new FurnaceBlock(Properties.of().requiresCorrectToolForDrops().strength(3.5F)));
    public static final Block REDSTONE_LAMP = register("redstone_lamp", new RedstoneLampBlock(Properties.of().strength(0.3F).sound(SoundType.GLASS)));
    public static final Block COMPARATOR = register("comparator", new ComparatorBlock(Properties.of().instabreak().sound(SoundType.WOOD)));
    public static final Block HOPPER = register("hopper", new HopperBlock(Properties.of().requiresCorrectToolForDrops().strength(3.0F, 4.8F).sound(SoundType.METAL).noOcclusion()));
    public static final Block WATER = register("water", new LiquidBlock(net.minecraft.world.level.material.Fluids.WATER, Properties.of().noCollission().strength(100.0F).noLootTable()));
    public static final Block SMOOTH_STONE = register("smooth_stone", new Block(Properties.of().requiresCorrectToolForDrops().strength(2.0F, 6.0F)));

    static {
        // Points stone's drops at cobblestone and grass block's at dirt, with no silk-touch case
        // that keeps the block as in Minecraft.
        STONE.properties().dropsLike(COBBLESTONE);
        GRASS_BLOCK.properties().dropsLike(DIRT);
    }

    private Blocks() {
    }

    public static Block register(String id, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(id), block);
    }
}
