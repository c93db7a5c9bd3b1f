/*
 * Routes client events for the inventory mod. It redirects vanilla inventory openings to a loadout
 * request sent to the server, draws and handles the swap and trash buttons on screens, and turns
 * key mappings polled each client tick into payloads or HUD state. Offhand selection spans two
 * handlers: scrolling only moves ClientHudState.pendingIndex while the offhand key is held, and
 * the tick handler finds the key's release by comparing against selectorOpen, then commits the
 * index. Two tick handlers at highest and lowest priority wrap every other tick handler in the
 * tool display flag. The GUI layer Pre and Post handlers share the lifted flag so each pose push
 * is paired with its pop.
 */
package dev.galvimex.betterinventory.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.galvimex.betterinventory.BetterInventoryConfig;
import dev.galvimex.betterinventory.client.hud.BetterInventoryHud;
import dev.galvimex.betterinventory.client.screen.ToolWheelScreen;
import dev.galvimex.betterinventory.logic.ToolService;
import dev.galvimex.betterinventory.net.BetterInventoryPayloads;
import dev.galvimex.betterinventory.registry.ModAttachments;

import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Client-side event routing: screen swap button, key dispatch, offhand scroll, and the in-world
 * loadout carousel tick.
 */
@EventBusSubscriber(modid = "betterinventory", value = Dist.CLIENT)
public final class ClientEvents {

    private ClientEvents() {}

    /** E opens our BetterInventory screen, not the vanilla inventory (unless we used the swap). */
    @SubscribeEvent
    public static void onScreenOpening(ScreenEvent.Opening event) {
        // Only inventory openings are redirected; every other screen passes through untouched, and
        // any early return below leaves vanilla's inventory in place.
        if (!(event.getNewScreen() instanceof InventoryScreen)) return;
        // Vanilla inventory preferred on E.
        if (InventorySwap.vanillaPreferred()) return;
        // The swap button sets this for one opening so an intentional switch goes through.
        if (InventorySwap.openingVanillaOnce()) return;
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null) return;
        // Creative mode keeps its own inventory unless it is set to reopen ours.
        if (CreativeInventory.active(minecraft) && !CreativeInventory.reopens()) return;
        // Cancelling stops the vanilla inventory from appearing; the client opens no screen itself
        // here and only sends the OpenLoadout payload.
        event.setCanceled(true);
        PacketDistributor.sendToServer(new BetterInventoryPayloads.OpenLoadout());
    }

    /** The vanilla-inventory swap button, drawn over the real one. */
    @SubscribeEvent
    public static void onVanillaInventoryRender(ScreenEvent.Render.Post event) {
        Screen screen = event.getScreen();
        // The render and click handlers compute the button position the same way, so the drawn
        // button and its hit area always line up.
        if (!CreativeInventory.vanillaInventoryShowing(screen)) return;
        int x = InventorySwap.buttonX(screen);
        int y = InventorySwap.buttonY(screen);
        boolean over = InventorySwap.hovering(x, y, event.getMouseX(), event.getMouseY());
        InventorySwap.render(event.getGuiGraphics(), x, y, over);
        if (over) {
            event.getGuiGraphics().renderTooltip(
                screen.getMinecraft().font, InventorySwap.label(false),
                event.getMouseX(), event.getMouseY()
            );
        }
    }

    /** A left click on the swap button switches back to our screen. */
    @SubscribeEvent
    public static void onVanillaInventoryClick(ScreenEvent.MouseButtonPressed.Pre event) {
        Screen screen = event.getScreen();
        // Only the left button (0) counts; other buttons fall through to the screen untouched.
        if (event.getButton() != 0 || !CreativeInventory.vanillaInventoryShowing(screen)) return;
        int x = InventorySwap.buttonX(screen);
        int y = InventorySwap.buttonY(screen);
        if (InventorySwap.hovering(x, y, event.getMouseX(), event.getMouseY())) {
            UiSounds.click();
            InventorySwap.toBetter(Minecraft.getInstance());
            // Cancelling keeps the vanilla screen from also handling a click that has just swapped
            // it away.
            event.setCanceled(true);
        }
    }

    /** Trash panel drawn beside the open screen. */
    @SubscribeEvent
    public static void onTrashBesideRender(ScreenEvent.Render.Post event) {
        // Called for every screen; TrashKey.renderBeside decides whether anything is drawn.
        TrashKey.renderBeside(event.getGuiGraphics(), event.getScreen(),
            event.getMouseX(), event.getMouseY());
    }

    @SubscribeEvent
    public static void onTrashBesideClick(ScreenEvent.MouseButtonPressed.Pre event) {
        // A left click taken by the side panel is consumed and returns, so it never also reaches
        // the key-binding check below.
        if (event.getButton() == 0 && TrashKey.clickBeside(event.getScreen(),
                event.getMouseX(), event.getMouseY())) {
            event.setCanceled(true);
            return;
        }
        // Trash may also be bound to a mouse button other than left or right.
        if (event.getButton() > 1
                && BetterInventoryClient.TRASH_ITEM.isActiveAndMatches(
                    InputConstants.Type.MOUSE.getOrCreate(event.getButton()))
                && TrashKey.press(event.getScreen())) {
            // Consumed only when the binding matches and TrashKey.press reports that it acted;
            // buttons 0 and 1 never reach this check, so ordinary slot clicks are left alone.
            event.setCanceled(true);
        }
    }

    /** The trash key binding while a screen is open; a handled press is consumed. */
    @SubscribeEvent
    public static void onTrashKey(ScreenEvent.KeyPressed.Post event) {
        // Runs on Post, after the screen's own key handling; key code and scan code are turned
        // into an InputConstants key so the binding's current key, modifier and context are
        // compared.
        if (BetterInventoryClient.TRASH_ITEM.isActiveAndMatches(
                InputConstants.getKey(event.getKeyCode(), event.getScanCode()))
                && TrashKey.press(event.getScreen())) {
            event.setCanceled(true);
        }
    }

    /** Scroll with the offhand key held retargets the pending slot; tick applies it. */
    @SubscribeEvent
    public static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
        Minecraft minecraft = Minecraft.getInstance();
        // Only in-world with no screen open, so scrolling inside menus and containers is not
        // affected.
        if (minecraft.screen != null || minecraft.player == null) return;
        if (!OffhandKey.held()) return;
        double dy = event.getScrollDeltaY();
        if (dy == 0) return;
        // Only the direction counts: any positive delta is one step, so a large trackpad delta
        // still moves a single slot.
        int step = (int) Math.signum(dy);
        if (BetterInventoryConfig.INVERT_OFFHAND_SCROLL.get()) step = -step;
        // Scrolling up (step 1) moves backward through the four slots and floorMod wraps the
        // result: from 0 it gives floorMod(-1, 4) = 3. With inverted scrolling the step becomes -1
        // and 0 moves to 1.
        ClientHudState.pendingIndex = Math.floorMod(ClientHudState.pendingIndex - step, 4);
        // Cancelling keeps the hotbar from also scrolling while the offhand key is held.
        event.setCanceled(true);
    }

    /**
     * The tool display window: opened before all other client tick handlers and closed after
     * them.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void openToolDisplayWindow(ClientTickEvent.Post event) {
        ClientHudState.toolDisplayWindow = true;
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void closeToolDisplayWindow(ClientTickEvent.Post event) {
        // Because this runs at the lowest priority, the flag is true only while the other Post
        // tick handlers run and false outside the tick, including during rendering.
        ClientHudState.toolDisplayWindow = false;
    }

    /** Toggle the crosshair target's entity type as safe. */
    @SubscribeEvent
    public static void onMarkSafeEntity(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        // All queued clicks are drained every tick, even with no player or with a screen open, so
        // those presses never fire later; several presses in one tick act as a single toggle.
        boolean pressed = false;
        while (BetterInventoryClient.MARK_SAFE_ENTITY.consumeClick()) pressed = true;
        if (!pressed || minecraft.player == null || minecraft.screen != null) return;
        // crosshairPickEntity is null when no entity is targeted, which leads to the message
        // branch.
        if (minecraft.crosshairPickEntity instanceof Entity target) {
            ResourceLocation type = BuiltInRegistries.ENTITY_TYPE.getKey(target.getType());
            if (type != null) {
                PacketDistributor.sendToServer(new BetterInventoryPayloads.ToggleSafeEntity(type));
            }
        } else {
            // Passing true puts the message in the action bar above the hotbar rather than in
            // chat.
            minecraft.player.displayClientMessage(
                Component.translatable("betterinventory.safe_entity.none"), true);
        }
    }

    /** The one-shot: vanilla inventory this opening, whatever E is set to. */
    @SubscribeEvent
    public static void onOpenVanillaInventory(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        VanillaKey.migrateOnce(minecraft);
        while (BetterInventoryClient.OPEN_VANILLA_INVENTORY.consumeClick()) {
            // Held while sprinting: treat the press as the inventory key instead.
            if (VanillaKey.heldForSprinting(minecraft)) {
                // Each queued click is handled on its own, so two presses in one tick run this
                // branch or the one below twice.
                VanillaKey.openAsInventoryKey(minecraft);
            } else {
                InventorySwap.openVanillaOnce(minecraft);
            }
        }
    }

    /** Tool wheel and hotbar swap keys. */
    @SubscribeEvent
    public static void onGearKeys(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        // Every queued press calls ToolWheelScreen.open; nothing here checks for a player or an
        // open screen.
        while (BetterInventoryClient.TOOL_WHEEL.consumeClick()) {
            ToolWheelScreen.open(minecraft);
        }
        while (BetterInventoryClient.SWAP_HOTBARS.consumeClick()) {
            // Swap presses made with no player or with a screen open are drained and dropped.
            if (minecraft.player != null && minecraft.screen == null) {
                HotbarScroll.swapKey(minecraft.player);
            }
        }
    }

    /**
     * Pick-block outside creative on a block whose item is not in the inventory asks the server
     * to pull one from storage.
     */
    @SubscribeEvent
    public static void onPickBlock(InputEvent.InteractionKeyMappingTriggered event) {
        // The event is never cancelled, so vanilla pick-block still runs; this only adds a server
        // request when the item is missing.
        if (!event.isPickBlock() || !BetterInventoryConfig.PICK_FROM_STORAGE.get()) return;
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.level == null) return;
        // instabuild is set in creative, where vanilla pick-block can supply the item itself.
        if (minecraft.player.getAbilities().instabuild) return;
        if (!(minecraft.hitResult instanceof BlockHitResult hit)
                || hit.getType() != HitResult.Type.BLOCK) return;
        BlockState state = minecraft.level.getBlockState(hit.getBlockPos());
        if (state.isAir()) return;
        // getCloneItemStack gives the item that vanilla pick-block would select for this block.
        ItemStack wanted = state.getCloneItemStack(hit, minecraft.level, hit.getBlockPos(), minecraft.player);
        // findSlotMatchingItem returns -1 when no inventory slot holds a matching stack; any
        // match, even outside the hotbar, means no request is sent.
        if (wanted.isEmpty() || minecraft.player.getInventory().findSlotMatchingItem(wanted) >= 0) return;
        // The request always carries exactly one item, whatever count the clone stack had.
        PacketDistributor.sendToServer(new BetterInventoryPayloads.PickFromStorage(wanted.copyWithCount(1)));
    }

    /** Self-test driver and dev screenshots. */
    @SubscribeEvent
    public static void onSelfTestTick(ClientTickEvent.Post event) {
        // DevShots ticks every client tick, whether or not the self-test is enabled.
        if (ClientSelfTest.enabled()) ClientSelfTest.tick(Minecraft.getInstance());
        DevShots.tick(Minecraft.getInstance());
    }

    /** Apply pending offhand selection on key release; tick the HUD state. */
    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        OffhandKey.migrateOnce(minecraft);
        // With no player the selector and its progress values are reset, so nothing stale shows
        // when a player next exists.
        if (minecraft.player == null) {
            ClientHudState.selectorOpen = false;
            ClientHudState.progress = 0f;
            ClientHudState.progressO = 0f;
            return;
        }
        // With a screen open the key counts as released.
        boolean down = OffhandKey.held() && minecraft.screen == null;
        // activeOffhand on the local loadout attachment is the slot the pending index is compared
        // against, both when the key goes down and when it comes up.
        var loadout = minecraft.player.getData(ModAttachments.LOADOUT);

        // Key just went down: start a fresh selection from the currently active slot.
        if (down && !ClientHudState.selectorOpen) {
            ClientHudState.pendingIndex = loadout.activeOffhand;
        }

        // Key just went up: commit whatever scrolling decided.
        if (!down && ClientHudState.selectorOpen
            && ClientHudState.pendingIndex != loadout.activeOffhand) {
            // Example: active slot 2 and the key is pressed, so pending becomes 2. Two
            // scroll-downs each add one: 3, then floorMod(4, 4) = 0. On release SelectOffhand(0)
            // is sent. A release with no net change sends nothing.
            PacketDistributor.sendToServer(new BetterInventoryPayloads.SelectOffhand(ClientHudState.pendingIndex));
            loadout.activeOffhand = ClientHudState.pendingIndex; // optimistic, no flicker
        }

        // Stored after the edge checks, so the next tick can tell a fresh press or release apart
        // from a key that is still held.
        ClientHudState.selectorOpen = down;
        ClientHudState.tick(minecraft);
        ClientCombatBridge.tick(minecraft);
    }

    /** Flash the weapon on the HUD when attacking. */
    @SubscribeEvent
    public static void onAttack(AttackEntityEvent event) {
        if (event.getEntity().level().isClientSide) {
            // AttackEntityEvent fires on both sides; only the client copy sets the flash counter
            // to 15.
            ClientHudState.weaponFlashTicks = 15;
        }
    }

    /** Flash the tool chosen for the block being hit. */
    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        Minecraft minecraft = Minecraft.getInstance();
        // Only the local player's own client-side clicks flash; the same event also fires on the
        // server.
        if (event.getLevel().isClientSide && event.getEntity() == minecraft.player) {
            // Nothing flashes when ToolService returns no tool choice for the block.
            ToolService.forBlock(minecraft.player, event.getLevel().getBlockState(event.getPos()), event.getPos())
                .ifPresent(choice -> ClientHudState.flashTool(choice.stack()));
        }
    }

    /** The vanilla layers shifted up while the back row is shown. */
    private static final Set<ResourceLocation> LIFTED = Set.of(
        VanillaGuiLayers.JUMP_METER,
        VanillaGuiLayers.EXPERIENCE_BAR,
        VanillaGuiLayers.EXPERIENCE_LEVEL
    );

    /** Whether a pose pushed for a lifted layer is still waiting for its pop. */
    private static boolean lifted;

    /**
     * Pre and Post must pair up. Pre pushes a pose raised 12 pixels for the jump meter and
     * experience layers while the back row is shown, and Post pops it.
     */
    @SubscribeEvent
    public static void onGuiLayerPre(RenderGuiLayerEvent.Pre event) {
        PoseStack pose = event.getGuiGraphics().pose();
        if (lifted) {
            // A skipped Post left our push on the stack.
            if (!pose.clear()) pose.popPose();
            lifted = false;
        }
        if (LIFTED.contains(event.getName())
                && BetterInventoryHud.backRowShown(Minecraft.getInstance())) {
            pose.pushPose();
            // A negative y moves the lifted layers up by 12 GUI pixels.
            pose.translate(0f, -12f, 0f);
            lifted = true;
        }
    }

    @SubscribeEvent
    public static void onGuiLayerPost(RenderGuiLayerEvent.Post event) {
        // The flag guards the pop, so layers that were not lifted leave the pose stack untouched.
        if (lifted) {
            event.getGuiGraphics().pose().popPose();
            lifted = false;
        }
    }
}
