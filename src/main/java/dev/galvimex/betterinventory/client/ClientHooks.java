/*
 * Client-side event hooks that the mod's injections call into. They redirect the survival
 * inventory to a loadout screen the server opens, draw and handle a switch button on vanilla's
 * inventory, drive the offhand selector from key state and scroll, drain the mod's key bindings
 * each tick, and forward middle-click picks and hud flashes. onMouseScroll and onClientTick share
 * ClientHudState: the tick seeds pendingIndex when the offhand key goes down, scrolling moves it,
 * and the tick sends the choice when the key is released.
 */
package dev.galvimex.betterinventory.client;

import dev.galvimex.betterinventory.BetterInventoryConfig;
import dev.galvimex.betterinventory.client.screen.ToolWheelScreen;
import dev.galvimex.betterinventory.inv.PlayerLoadout;
import dev.galvimex.betterinventory.logic.ToolService;
import dev.galvimex.betterinventory.net.BetterInventoryPayloads;
import dev.galvimex.betterinventory.net.Net;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3965;
import net.minecraft.class_437;
import net.minecraft.class_490;
import net.minecraft.class_7923;

/**
 * Targets for injections into vanilla classes, kept out of the mixins.
 */
public final class ClientHooks {

    private ClientHooks() {
    }

    //region Inventory button

    /** Open the loadout instead of vanilla's survival inventory. Expects the server to send the screen back. Returns true to cancel it. */
    public static boolean onScreenOpening(class_437 screen) {
        // Only the vanilla inventory screen is intercepted, and it passes through unchanged when
        // the player prefers vanilla or a one-shot vanilla open is pending.
        if (!(screen instanceof class_490) || InventorySwap.vanillaPreferred() || InventorySwap.openingVanillaOnce()) return false;
        class_310 mc = class_310.method_1551();
        if (ClientPlatform.shiftAsksForVanilla()) {
            // Shift with the vanilla key unbound keeps vanilla's screen, and while the creative
            // inventory is active it also switches to the vanilla tab.
            if (CreativeInventory.active(mc)) CreativeInventory.showVanillaTab();
            return false;
        }
        // Without a player there is no loadout to open, and an active creative inventory is only
        // replaced when CreativeInventory.reopens allows it.
        if (mc.field_1724 == null || (CreativeInventory.active(mc) && !CreativeInventory.reopens())) return false;
        // Returning true cancels vanilla's screen, and the loadout screen only appears once the
        // server answers this request.
        Net.sendToServer(new BetterInventoryPayloads.OpenLoadout());
        return true;
    }

    /** Draw the switch button over vanilla's own inventory screen. */
    public static void onScreenRendered(class_437 screen, class_332 graphics, int mouseX, int mouseY) {
        if (!CreativeInventory.vanillaInventoryShowing(screen)) return;
        // Position and hover come from the same InventorySwap calls as onScreenClicked, so the
        // drawn button and its click area line up.
        int x = InventorySwap.buttonX(screen), y = InventorySwap.buttonY(screen);
        boolean hovered = InventorySwap.hovering(x, y, mouseX, mouseY);
        InventorySwap.render(graphics, x, y, hovered);
        if (hovered) graphics.method_51438(class_310.method_1551().field_1772, InventorySwap.label(false), mouseX, mouseY);
    }

    /** Handle a click on the switch button. Returns true if the button consumed it. */
    public static boolean onScreenClicked(class_437 screen, double mouseX, double mouseY, int button) {
        // Only button 0 is taken, and only while vanilla's inventory is showing.
        if (button != 0 || !CreativeInventory.vanillaInventoryShowing(screen)) return false;
        int x = InventorySwap.buttonX(screen), y = InventorySwap.buttonY(screen);
        if (!InventorySwap.hovering(x, y, mouseX, mouseY)) return false;
        UiSounds.click();
        InventorySwap.toBetter(class_310.method_1551());
        return true;
    }

    //endregion

    //region Scroll

    public static boolean onMouseScroll(double delta) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1755 != null || mc.field_1724 == null) return false;
        // Scroll is only captured while the offhand key is held and no screen is open; returning
        // false leaves the scroll unconsumed.
        if (!OffhandKey.held() || delta == 0) return false;
        int step = (int) Math.signum(delta);
        if (BetterInventoryConfig.INVERT_OFFHAND_SCROLL.get()) step = -step;
        // The index wraps over four offhand slots: from 0, a step of +1 gives floorMod(-1, 4) = 3,
        // and from 3, a step of -1 gives floorMod(4, 4) = 0.
        ClientHudState.pendingIndex = Math.floorMod(ClientHudState.pendingIndex - step, 4);
        return true;
    }

    public static void openToolDisplayWindow() {
        ClientHudState.toolDisplayWindow = true;
    }

    public static void closeToolDisplayWindow() {
        ClientHudState.toolDisplayWindow = false;
    }

    //endregion

    //region Swap wheel

    public static void onClientTick() {
        class_310 mc = class_310.method_1551();
        DevShots.tick(mc);
        markSafeEntity(mc);

        while (BetterInventoryClient.OPEN_VANILLA_INVENTORY.method_1436()) InventorySwap.openVanillaOnce(mc);

        while (BetterInventoryClient.TOOL_WHEEL.method_1436()) ToolWheelScreen.open(mc);
        // Each loop drains every press queued this tick, so one action runs per press; a swap
        // pressed while a screen is open is consumed but ignored.
        while (BetterInventoryClient.SWAP_HOTBARS.method_1436()) {
            if (mc.field_1724 != null && mc.field_1755 == null) HotbarScroll.swapKey(mc.field_1724);
        }

        OffhandKey.migrateOnce(mc);

        // Without a player the selector is closed and its progress values are reset, so no state
        // carries over to the next player.
        if (mc.field_1724 == null) {
            ClientHudState.selectorOpen = false;
            ClientHudState.progress = 0;
            ClientHudState.progressO = 0;
            return;
        }

        boolean down = OffhandKey.held() && mc.field_1755 == null;
        PlayerLoadout loadout = PlayerLoadout.of(mc.field_1724);

        // Opening the selector starts from the loadout's current offhand, so scrolling moves
        // relative to it.
        if (down && !ClientHudState.selectorOpen) ClientHudState.pendingIndex = loadout.activeOffhand;
        // On release only a changed choice is sent; releasing on the current offhand sends
        // nothing.
        if (!down && ClientHudState.selectorOpen && ClientHudState.pendingIndex != loadout.activeOffhand) {
            Net.sendToServer(new BetterInventoryPayloads.SelectOffhand(ClientHudState.pendingIndex));
            loadout.activeOffhand = ClientHudState.pendingIndex; // Predict the server's answer locally.
        }
        // This is stored after the checks above so that the next tick can tell when the key went
        // down and when it was released.
        ClientHudState.selectorOpen = down;
        ClientHudState.tick(mc);

        ClientCombatBridge.tick(mc);
    }

    /** Toggles the targeted entity's type as safe, once per key press. */
    private static void markSafeEntity(class_310 mc) {
        // All queued presses collapse into one flag, so several presses in one tick toggle only
        // once and none are left for later ticks.
        boolean pressed = false;
        while (BetterInventoryClient.MARK_SAFE_ENTITY.method_1436()) pressed = true;
        if (!pressed || mc.field_1724 == null || mc.field_1755 != null) return;

        class_1297 target = mc.field_1692;
        if (target == null) {
            // With nothing targeted, the player gets a message instead of a request being sent.
            mc.field_1724.method_7353(class_2561.method_43471("betterinventory.safe_entity.none"), true);
            return;
        }
        // The request carries the entity type's registry id, not the entity itself; a null id
        // sends nothing.
        class_2960 id = class_7923.field_41177.method_10221(target.method_5864());
        if (id != null) Net.sendToServer(new BetterInventoryPayloads.ToggleSafeEntity(id));
    }

    //endregion

    //region Middle-click

    public static void onPickBlock() {
        if (!BetterInventoryConfig.PICK_FROM_STORAGE.get()) return;
        class_310 mc = class_310.method_1551();
        // Skips when there is no player or world, or when the player's abilities flag field_7477
        // is set.
        if (mc.field_1724 == null || mc.field_1687 == null || mc.field_1724.method_31549().field_7477) return;
        // Only a hit on a block can resolve to an item; misses and entity hits return here.
        if (!(mc.field_1765 instanceof class_3965 hit) || hit.method_17783() != class_239.class_240.field_1332) return;
        class_2680 state = mc.field_1687.method_8320(hit.method_17777());
        if (state.method_26215()) return;
        class_1799 wanted = state.method_26204().method_9574(mc.field_1687, hit.method_17777(), state);
        if (wanted.method_7960()) return;

        // Vanilla's pick handles what the inventory already holds.
        if (mc.field_1724.method_31548().method_7395(wanted) >= 0) return;

        // A copy with a count of one is requested, whatever count the block's pick stack had.
        Net.sendToServer(new BetterInventoryPayloads.PickFromStorage(wanted.method_46651(1)));
    }

    //endregion

    //region Attacks

    /** Flashes the weapon on the hud, client side only. */
    public static void onAttack(class_1657 player) {
        // The flash lasts 15 ticks and is only set when the player's world is client side.
        if (player.method_37908().field_9236) ClientHudState.weaponFlashTicks = 15;
    }

    /** Flashes the tool that would be chosen for the clicked block. */
    public static void onLeftClickBlock(class_1657 player, class_1937 level, class_2338 pos) {
        class_310 mc = class_310.method_1551();
        // Server-side calls and players other than the local one are ignored, because the flash
        // belongs to this client's hud.
        if (!level.field_9236 || player != mc.field_1724) return;
        // When ToolService finds no tool for the block, nothing flashes.
        ToolService.forBlock(mc.field_1724, level.method_8320(pos), pos)
                .ifPresent(choice -> ClientHudState.flashTool(choice.stack()));
    }

    //endregion
}
