// Stand-in of the host (Minecraft 1.21.1): the game's registries; each fills itself from its vanilla holder class on first use.
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedMappedRegistry;
import net.minecraft.core.DefaultedRegistry;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.JukeboxSong;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BuiltInRegistries {
    /** All registries by key (includes the data-driven ENCHANTMENT and JUKEBOX_SONG, which the stand-in keeps static). */
    public static final MappedRegistry<Registry<?>> REGISTRY =
            new MappedRegistry<>(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("root")));

    public static final DefaultedRegistry<Item> ITEM = add(new DefaultedMappedRegistry<>("minecraft:air", Registries.ITEM)
            .withBootstrap(() -> init("net.minecraft.world.item.Items", "net.minecraft.tags.ItemTags")));
    public static final DefaultedRegistry<Block> BLOCK = add(new DefaultedMappedRegistry<>("minecraft:air", Registries.BLOCK)
            .withBootstrap(() -> init("net.minecraft.world.level.block.Blocks", "net.minecraft.tags.BlockTags")));
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = add(new MappedRegistry<>(Registries.BLOCK_ENTITY_TYPE)
            .withBootstrap(() -> init("net.minecraft.world.level.block.entity.BlockEntityType")));
    public static final DefaultedRegistry<EntityType<?>> ENTITY_TYPE = add(new DefaultedMappedRegistry<>("minecraft:pig", Registries.ENTITY_TYPE)
            .withBootstrap(() -> init("net.minecraft.world.entity.EntityType")));
    public static final Registry<MenuType<?>> MENU = add(new MappedRegistry<>(Registries.MENU)
            .withBootstrap(() -> init("net.minecraft.world.inventory.MenuType")));
    public static final Registry<SoundEvent> SOUND_EVENT = add(new MappedRegistry<>(Registries.SOUND_EVENT)
            .withBootstrap(() -> init("net.minecraft.sounds.SoundEvents")));
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = add(new MappedRegistry<>(Registries.DATA_COMPONENT_TYPE)
            .withBootstrap(() -> init("net.minecraft.core.component.DataComponents")));
    public static final Registry<DataComponentType<?>> ENCHANTMENT_EFFECT_COMPONENT_TYPE =
            add(new MappedRegistry<>(Registries.ENCHANTMENT_EFFECT_COMPONENT_TYPE)
                    .withBootstrap(() -> init("net.minecraft.world.item.enchantment.EnchantmentEffectComponents")));
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = add(new MappedRegistry<>(Registries.CREATIVE_MODE_TAB)
            .withBootstrap(() -> init("net.minecraft.world.item.CreativeModeTabs")));
    public static final Registry<RecipeSerializer<?>> RECIPE_SERIALIZER = add(new MappedRegistry<>(Registries.RECIPE_SERIALIZER)
            .withBootstrap(() -> init("net.minecraft.world.item.crafting.RecipeSerializer")));
    public static final Registry<RecipeType<?>> RECIPE_TYPE = add(new MappedRegistry<>(Registries.RECIPE_TYPE)
            .withBootstrap(() -> init("net.minecraft.world.item.crafting.RecipeType")));
    public static final Registry<MobEffect> MOB_EFFECT = add(new MappedRegistry<>(Registries.MOB_EFFECT)
            .withBootstrap(() -> init("net.minecraft.world.effect.MobEffects")));
    public static final Registry<Attribute> ATTRIBUTE = add(new MappedRegistry<>(Registries.ATTRIBUTE)
            .withBootstrap(() -> init("net.minecraft.world.entity.ai.attributes.Attributes")));
    public static final Registry<Enchantment> ENCHANTMENT = add(new MappedRegistry<>(Registries.ENCHANTMENT)
            .withBootstrap(() -> init("net.minecraft.world.item.enchantment.Enchantments")));
    public static final Registry<JukeboxSong> JUKEBOX_SONG = add(new MappedRegistry<>(Registries.JUKEBOX_SONG)
            .withBootstrap(() -> init("net.minecraft.world.item.JukeboxSongs")));

    private BuiltInRegistries() {
    }

    private static <T, R extends Registry<T>> R add(R registry) {
        REGISTRY.register(ResourceKey.create(REGISTRY.key(), registry.key().location()), registry);
        return registry;
    }

    /**
     * Each holder class is loaded with initialization so its static fields register their entries;
     * the game instead fills its registries in one startup bootstrap step, not on a registry's
     * first use.
     */
    private static void init(String... holderClasses) {
        for (String holderClass : holderClasses) {
            try {
                Class.forName(holderClass, true, BuiltInRegistries.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                // that holder is not part of the stand-in: the registry only holds what others register
            }
        }
    }

    /** Fills every registry from its holder class (the game does this before anything runs). */
    public static void bootStrap() {
        // The game's bootStrap also freezes every registry once it is filled; this stub only
        // touches each registry so its bootstrap runs, and freezes nothing.
        for (Registry<?> registry : REGISTRY) {
            registry.size();
        }
    }
}
