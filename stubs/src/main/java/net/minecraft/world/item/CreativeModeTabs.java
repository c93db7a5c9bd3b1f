// Stand-in of the host (Minecraft 1.21.1): the vanilla creative tabs (registered in CREATIVE_MODE_TAB).
package net.minecraft.world.item;

import java.util.List;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.flag.FeatureFlagSet;

public final class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> BUILDING_BLOCKS = key("building_blocks");
    public static final ResourceKey<CreativeModeTab> TOOLS_AND_UTILITIES = key("tools_and_utilities");
    public static final ResourceKey<CreativeModeTab> COMBAT = key("combat");
    public static final ResourceKey<CreativeModeTab> SEARCH = key("search");
    public static final ResourceKey<CreativeModeTab> INVENTORY = key("inventory");

    static {
        // Only five vanilla tabs are registered here, each with a handful of items. Vanilla also
        // registers the colored, natural, functional, redstone, hotbar, food, ingredient, spawn
        // egg and operator tabs, and fills every tab with far more items.
        register(BUILDING_BLOCKS, CreativeModeTab.builder(CreativeModeTab.Row.TOP, 0).title(Component.translatable("itemGroup.buildingBlocks"))
                .icon(() -> new ItemStack(Items.BRICKS)).displayItems((p, out) -> {
                    out.accept(Items.STONE);
                    out.accept(Items.COBBLESTONE);
                    out.accept(Items.OAK_LOG);
                    out.accept(Items.OAK_PLANKS);
                    out.accept(Items.BRICKS);
                }).build());
        register(TOOLS_AND_UTILITIES, CreativeModeTab.builder(CreativeModeTab.Row.TOP, 5).title(Component.translatable("itemGroup.tools"))
                .icon(() -> new ItemStack(Items.DIAMOND_PICKAXE)).displayItems((p, out) -> {
                    out.accept(Items.IRON_PICKAXE);
                    out.accept(Items.IRON_AXE);
                    out.accept(Items.IRON_SHOVEL);
                    out.accept(Items.SHEARS);
                }).build());
        register(COMBAT, CreativeModeTab.builder(CreativeModeTab.Row.TOP, 6).title(Component.translatable("itemGroup.combat"))
                .icon(() -> new ItemStack(Items.NETHERITE_SWORD)).displayItems((p, out) -> {
                    out.accept(Items.IRON_SWORD);
                    out.accept(Items.BOW);
                    out.accept(Items.ARROW);
                    out.accept(Items.IRON_CHESTPLATE);
                }).build());
        register(SEARCH, CreativeModeTab.builder(CreativeModeTab.Row.BOTTOM, 5).title(Component.translatable("itemGroup.search"))
                .icon(() -> new ItemStack(Items.COMPASS)).type(CreativeModeTab.Type.SEARCH).alignedRight().build());
        register(INVENTORY, CreativeModeTab.builder(CreativeModeTab.Row.BOTTOM, 6).title(Component.translatable("itemGroup.survival"))
                .icon(() -> new ItemStack(Items.CHEST)).type(CreativeModeTab.Type.INVENTORY).hideTitle().alignedRight().noScrollBar().build());
    }

    private CreativeModeTabs() {
    }

    private static ResourceKey<CreativeModeTab> key(String name) {
        return ResourceKey.create(Registries.CREATIVE_MODE_TAB, ResourceLocation.withDefaultNamespace(name));
    }

    private static void register(ResourceKey<CreativeModeTab> key, CreativeModeTab tab) {
        Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, key, tab);
    }

    private static CreativeModeTab.ItemDisplayParameters cachedParameters;

    /** Builds every tab's items, unless they were last built for the same parameters; true when they were rebuilt. */
    public static boolean tryRebuildTabContents(FeatureFlagSet enabledFeatures, boolean hasPermissions, HolderLookup.Provider registries) {
        // The enabled feature flags are ignored here. In vanilla they are part of the cached
        // parameters, so a change in them alone also triggers a rebuild.
        CreativeModeTab.ItemDisplayParameters parameters = new CreativeModeTab.ItemDisplayParameters(hasPermissions, registries);
        if (parameters.equals(cachedParameters)) return false;
        cachedParameters = parameters;
        for (CreativeModeTab tab : allTabs()) tab.buildContents(parameters);
        return true;
    }

    public static CreativeModeTab getDefaultTab() {
        return BuiltInRegistries.CREATIVE_MODE_TAB.getOrThrow(BUILDING_BLOCKS);
    }

    public static List<CreativeModeTab> tabs() {
        return BuiltInRegistries.CREATIVE_MODE_TAB.stream().filter(CreativeModeTab::shouldDisplay).toList();
    }

    public static List<CreativeModeTab> allTabs() {
        return BuiltInRegistries.CREATIVE_MODE_TAB.stream().toList();
    }
}
