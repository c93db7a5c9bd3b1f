/*
 * Connects the mod to the client during NeoForge's registration events. It supplies the config
 * screen and plugs client-side implementations into the shared CombatService and JukeboxService
 * hooks. It also adds two optional resource packs, binds menu types to their screens and registers
 * seven key mappings. Finally it puts a BackpackLayer on each player renderer and places the HUD
 * layers around the vanilla hotbar. The key mappings are static fields that other client code
 * reads directly, but they reach the controls screen only through onRegisterKeys.
 */
package dev.galvimex.betterinventory.client;

import com.mojang.blaze3d.platform.InputConstants;

import dev.galvimex.betterinventory.BetterInventory;
import dev.galvimex.betterinventory.client.hud.BetterInventoryHud;
import dev.galvimex.betterinventory.client.screen.BackpackScreen;
import dev.galvimex.betterinventory.client.screen.BetterInventoryScreen;
import dev.galvimex.betterinventory.client.screen.SettingsScreen;
import dev.galvimex.betterinventory.logic.CombatService;
import dev.galvimex.betterinventory.logic.JukeboxService;
import dev.galvimex.betterinventory.registry.ModMenus;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddPackFindersEvent;
import net.neoforged.neoforge.event.ItemAttributeModifierEvent;

import org.lwjgl.glfw.GLFW;

/** Client-only wiring: screen registration, keybinds, render and HUD layers. */
@EventBusSubscriber(modid = "betterinventory", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class BetterInventoryClient {

 /** Opens the vanilla inventory; carries the modifier from {@link VanillaKey}. */
 public static final KeyMapping OPEN_VANILLA_INVENTORY = new KeyMapping(
  "key.betterinventory.open_vanilla_inventory", KeyConflictContext.IN_GAME,
  VanillaKey.DEFAULT_MODIFIER, InputConstants.Type.KEYSYM,
  GLFW.GLFW_KEY_E, "key.categories.betterinventory");

 /** Unbound by default. */
 public static final KeyMapping SORT = new KeyMapping(
  "key.betterinventory.sort", KeyConflictContext.GUI,
  InputConstants.Type.KEYSYM, InputConstants.UNKNOWN.getValue(),
  "key.categories.betterinventory");

 /** Hold to pick a main-hand tool out of a radial wheel. */
 public static final KeyMapping TOOL_WHEEL = new KeyMapping(
  "key.betterinventory.tool_wheel", KeyConflictContext.IN_GAME,
  InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_R, "key.categories.betterinventory");

 /** Active inside screens; Delete by default. */
 public static final KeyMapping TRASH_ITEM = new KeyMapping(
  "key.betterinventory.trash_item", KeyConflictContext.GUI,
  InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_DELETE, "key.categories.betterinventory");

 /**
  * Active in game only while no screen is open; its default key comes from OffhandKey.
  */
 public static final KeyMapping OFFHAND_SELECTOR = new KeyMapping(
  "key.betterinventory.offhand_selector", KeyConflictContext.IN_GAME,
  InputConstants.Type.KEYSYM, OffhandKey.defaultKey(),
  "key.categories.betterinventory");

 /**
  * An in-game binding, semicolon by default.
  */
 public static final KeyMapping MARK_SAFE_ENTITY = new KeyMapping(
  "key.betterinventory.mark_safe_entity", KeyConflictContext.IN_GAME,
  InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_SEMICOLON,
  "key.categories.betterinventory");

 /**
  * An in-game binding, X by default.
  */
 public static final KeyMapping SWAP_HOTBARS = new KeyMapping(
  "key.betterinventory.swap_hotbars", KeyConflictContext.IN_GAME,
  InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_X, "key.categories.betterinventory");

 private BetterInventoryClient() { }

 @SubscribeEvent
 public static void onClientSetup(FMLClientSetupEvent event) {
  // Gives the mod list a config button that opens NeoForge's generic configuration screen.
  ModList.get().getModContainerById("betterinventory")
   .ifPresent(container -> container.registerExtensionPoint(
    IConfigScreenFactory.class, ConfigurationScreen::new));
  // The client counts as engaged while the HUD shows an active tool.
  CombatService.engagedClient = player -> ClientHudState.activeTool != null;
  // Lets Better Combat read the rack weapon in place of the held stack.
  CombatService.betterCombatLookup = ClientCombatBridge::substituteForBetterCombat;
  // These common-code hooks are filled only by this client-side subscriber, so a dedicated server
  // never receives these client implementations.
  JukeboxService.clientSounds = JukeboxSounds::accept;
  PolymorphClientCompat.register();
  // The attribute-event listener is added only when the self test is on.
  if ( ClientSelfTest.enabled() ) {
   NeoForge.EVENT_BUS.addListener((ItemAttributeModifierEvent e) ->
    ClientSelfTest.attributeEvent());
  }
 }

 /** Registers the two optional built-in client resource packs. */
 @SubscribeEvent
 public static void onAddPackFinders(AddPackFindersEvent event) {
  // The event fires for each pack type, and these packs belong only to the client-resource pass.
  if ( event.getPackType() != PackType.CLIENT_RESOURCES ) { return; }
  // Passing false leaves the pack optional rather than always active, and TOP places it above the
  // others once it is enabled.
  event.addPackFinders(BetterInventory.id("resourcepacks/vanilla_style"),
   PackType.CLIENT_RESOURCES,
   Component.literal("Better Inventory - Vanilla Style"),
   PackSource.DEFAULT, false, Pack.Position.TOP);
  event.addPackFinders(BetterInventory.id("resourcepacks/slate_style"),
   PackType.CLIENT_RESOURCES,
   Component.literal("Better Inventory - Slate Style"),
   PackSource.DEFAULT, false, Pack.Position.TOP);
 }

 @SubscribeEvent
 public static void onRegisterScreens(RegisterMenuScreensEvent event) {
  // Each menu type needs its screen factory registered here, or the client would have no screen to
  // show when that menu opens.
  event.register(ModMenus.LOADOUT.get(), BetterInventoryScreen::new);
  event.register(ModMenus.BACKPACK.get(), BackpackScreen::new);
  event.register(ModMenus.SETTINGS.get(), SettingsScreen::new);
 }

 @SubscribeEvent
 public static void onRegisterKeys(RegisterKeyMappingsEvent event) {
  // Every mapping declared above must be registered here to appear in the controls screen and to
  // receive input.
  event.register(OFFHAND_SELECTOR);
  event.register(MARK_SAFE_ENTITY);
  event.register(OPEN_VANILLA_INVENTORY);
  event.register(SORT);
  event.register(TRASH_ITEM);
  event.register(TOOL_WHEEL);
  event.register(SWAP_HOTBARS);
 }

 @SubscribeEvent
 public static void onAddLayers(EntityRenderersEvent.AddLayers event) {
  // There is one renderer per skin model, so each gets its own layer instance. The pattern check
  // skips any renderer that is not a PlayerRenderer.
  for ( PlayerSkin.Model skin : event.getSkins() ) {
   if ( event.getSkin(skin) instanceof PlayerRenderer renderer ) {
    renderer.addLayer(new BackpackLayer(renderer));
   }
  }
 }

 /**
  * Registers the HUD layers relative to the vanilla hotbar layer. The second
  * hotbar sits below it and, when its back row is shown, raises the
  * {@code Gui.leftHeight}/{@code rightHeight} counters so later layers stack
  * above it.
  */
 @SubscribeEvent
 public static void onRegisterLayers(RegisterGuiLayersEvent event) {
  // Both of these are registered above the hotbar, so they draw over it.
  event.registerAbove(VanillaGuiLayers.HOTBAR,
   BetterInventory.id("tool_slot"), BetterInventoryHud::renderToolSlot);
  event.registerAbove(VanillaGuiLayers.HOTBAR,
   BetterInventory.id("offhand_selector"), BetterInventoryHud::renderOffhandSelector);
  event.registerBelow(VanillaGuiLayers.HOTBAR,
   BetterInventory.id("second_hotbar"), (graphics, deltaTracker) -> {
    BetterInventoryHud.renderSecondHotbar(graphics, deltaTracker);
    Minecraft client = Minecraft.getInstance();
    if ( BetterInventoryHud.backRowShown(client) ) {
     client.gui.leftHeight += 12;
     client.gui.rightHeight += 12;
    }
   });
 }
}
