/*
 * Hooks the mod into NeoForge at load time: the constructor binds every deferred register and
 * three config specs to the mod bus, then attaches listeners that fire later in the loading
 * lifecycle. Those listeners register network payloads, expose the backpack block entity's items
 * as an item-handler capability, send Inventory Sorter blacklist messages, and raise each
 * stackable item's default max stack size. The stack pass also hands StackUpgradeService its
 * active flag and the per-item values it records. Config load and reload events pass through
 * onConfig, which refreshes gear rules only for the common spec.
 */
package dev.galvimex.betterinventory;

import dev.galvimex.betterinventory.compat.CorpseCompat;
import dev.galvimex.betterinventory.compat.NeoSyncCompat;
import dev.galvimex.betterinventory.logic.GearRules;
import dev.galvimex.betterinventory.logic.StackCompat;
import dev.galvimex.betterinventory.logic.StackUpgradeService;
import dev.galvimex.betterinventory.net.BetterInventoryPayloads;
import dev.galvimex.betterinventory.registry.ModAttachments;
import dev.galvimex.betterinventory.registry.ModBlocks;
import dev.galvimex.betterinventory.registry.ModComponents;
import dev.galvimex.betterinventory.registry.ModCreativeTab;
import dev.galvimex.betterinventory.registry.ModItems;
import dev.galvimex.betterinventory.registry.ModMenus;
import dev.galvimex.betterinventory.registry.ModRecipes;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.InterModComms;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLLoadCompleteEvent;
import net.neoforged.fml.event.lifecycle.InterModEnqueueEvent;
import net.neoforged.fml.loading.LoadingModList;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.event.ModifyDefaultComponentsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/**
 * Mod entry point: registers content, configs and mod bus listeners.
 */
@Mod("betterinventory")
public final class BetterInventory {

    public static final String MODID = "betterinventory";

    /**
     * For example, id("backpack") yields betterinventory:backpack.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }

    public BetterInventory(IEventBus modBus, ModContainer container) {
        ModItems.ITEMS.register(modBus);
        ModBlocks.BLOCKS.register(modBus);
        ModBlocks.BLOCK_ENTITIES.register(modBus);
        ModComponents.COMPONENTS.register(modBus);
        ModAttachments.ATTACHMENTS.register(modBus);
        ModMenus.MENUS.register(modBus);
        ModRecipes.SERIALIZERS.register(modBus);
        ModRecipes.CONDITIONS.register(modBus);
        ModCreativeTab.TABS.register(modBus);

        // Each spec gets its own load event, so onConfig sees all three types and filters them
        // itself.
        container.registerConfig(ModConfig.Type.STARTUP, BetterInventoryConfig.STARTUP_SPEC);
        container.registerConfig(ModConfig.Type.CLIENT, BetterInventoryConfig.CLIENT_SPEC);
        container.registerConfig(ModConfig.Type.COMMON, BetterInventoryConfig.COMMON_SPEC);

        modBus.addListener(RegisterPayloadHandlersEvent.class, BetterInventoryPayloads::register);

        // Raises stack sizes through default components, at lowest priority.
        modBus.addListener(EventPriority.LOWEST, ModifyDefaultComponentsEvent.class, BetterInventory::modifyDefaults);

        // Ask Inventory Sorter to leave our menus alone.
        modBus.addListener(InterModEnqueueEvent.class, BetterInventory::tellOtherSorters);
        modBus.addListener(RegisterCapabilitiesEvent.class, BetterInventory::registerCapabilities);

        // Refresh gear rules when the common config loads or reloads.
        modBus.addListener(ModConfigEvent.Loading.class, e -> onConfig(e.getConfig()));
        modBus.addListener(ModConfigEvent.Reloading.class, e -> onConfig(e.getConfig()));

        // Runs after every mod has loaded, so it comes after the default-component pass has
        // already made its stack decision.
        modBus.addListener(FMLLoadCompleteEvent.class, e -> StackCompat.verify());

        CorpseCompat.init();

        NeoSyncCompat.init(modBus);
    }

    private static void tellOtherSorters(InterModEnqueueEvent event) {
        // The key is looked up inside a supplier, so the deferred menu holders are read only when
        // the message is consumed, after registration has bound them.
        InterModComms.sendTo(MODID, "inventorysorter", "containerblacklist",
                () -> BuiltInRegistries.MENU.getKey(ModMenus.LOADOUT.get()));
        InterModComms.sendTo(MODID, "inventorysorter", "containerblacklist",
                () -> BuiltInRegistries.MENU.getKey(ModMenus.BACKPACK.get()));
    }

    /**
     * The toggle is read each time the provider is called, and returning null exposes no handler
     * on any side.
     */
    private static void registerCapabilities(RegisterCapabilitiesEvent event) {
        // Hoppers see the backpack inventory only while the backpack hoppers toggle is on.
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                ModBlocks.BACKPACK_BE.get(),
                (backpack, side) -> BetterInventoryConfig.on(BetterInventoryConfig.BACKPACK_HOPPERS)
                        ? backpack.items() : null);
    }

    private static void modifyDefaults(ModifyDefaultComponentsEvent event) {
        // Detect known stacking mods, then decide whether stack upgrades are active.
        String known = StackCompat.knownModPresent(id -> LoadingModList.get().getModFileById(id) != null);
        // The lookup asks only whether a mod file with a given id is in the loading list, so
        // nothing has to be constructed yet.
        boolean active = StackCompat.decide(known);

        // The flag is stored before the early return, so the service also learns when upgrades are
        // off.
        StackUpgradeService.setActive(active);
        if (!active) {
            return;
        }

        boolean hundred = BetterInventoryConfig.STACK_MODE.get() == BetterInventoryConfig.StackMode.HUNDRED;
        // The ceiling is fetched once and used for every item in the loop.
        int ceiling = StackUpgradeService.maxTierValue();
        for (Item item : BuiltInRegistries.ITEM) {
            // A base of 0 or 1 is skipped, so those items keep their components and get no
            // original or raised record.
            int base = StackUpgradeService.baseMax(item);
            if (base <= 1) {
                continue; // non-stacking items stay
            }
            // In HUNDRED mode, 64-stacks are treated as 100 before scaling.
            int rebased = (hundred && base == 64) ? 100 : base;
            // The rebased value is what gets recorded. In HUNDRED mode a 64-stack is stored as
            // 100, while a 16-stack stays 16 because only exactly 64 is remapped.
            StackUpgradeService.recordOriginal(item, rebased);
            int max = StackUpgradeService.scale(rebased, ceiling);
            StackUpgradeService.recordRaised(item, max);
            // max is a fresh local on each iteration, so each lambda captures its own item's
            // value.
            event.modify(item, b -> b.set(DataComponents.MAX_STACK_SIZE, max));
        }
    }

    private static void onConfig(ModConfig config) {
        // Only the common config affects gear rules.
        if (config.getSpec() == BetterInventoryConfig.COMMON_SPEC) {
            // This runs on both the initial load and every reload of the common config.
            GearRules.refresh();
        }
    }
}
