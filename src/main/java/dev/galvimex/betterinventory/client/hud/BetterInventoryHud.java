/*
 * The mod's three HUD layers around the vanilla hotbar. The tool slot sits right of the hotbar and
 * shows the active tool, or the held item once no tool is active. The offhand selector opens a
 * column of the four offhand slots above the vanilla offhand slot while its key is held, the
 * pending one marked. The second hotbar is drawn behind the hotbar and raised 12 pixels, so the
 * top of each of its items stands up over the hotbar's edge; backRowShown tells the other layers
 * to move up by the same 12 pixels.
 */
package dev.galvimex.betterinventory.client.hud;

import dev.galvimex.betterinventory.client.ClientHudState;
import dev.galvimex.betterinventory.inv.PlayerLoadout;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

/** Static GUI layers: tool slot, offhand selector and second hotbar. */
public final class BetterInventoryHud {
    private BetterInventoryHud() {}

    private static final ResourceLocation HOTBAR = ResourceLocation.withDefaultNamespace("hud/hotbar");
    private static final ResourceLocation SELECTION = ResourceLocation.withDefaultNamespace("hud/hotbar_selection");
    private static final ResourceLocation SLOT_LEFT = ResourceLocation.withDefaultNamespace("hud/hotbar_offhand_left");
    private static final ResourceLocation SLOT_RIGHT = ResourceLocation.withDefaultNamespace("hud/hotbar_offhand_right");
    /** How far the back row stands up over the hotbar. */
    private static final int BACK_ROW_LIFT = 12;

    /** The player the HUD is drawn for, or null when the HUD is hidden. */
    private static LocalPlayer shownPlayer(Minecraft minecraft) {
        LocalPlayer player = minecraft.player;
        return player == null || minecraft.options.hideGui || player.isSpectator() ? null : player;
    }

    /** The frame right of the hotbar with the active tool, or the held item when none is active. */
    public static void renderToolSlot(GuiGraphics graphics, DeltaTracker deltaTracker) {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = shownPlayer(minecraft);
        // Without an open belt cell there is no tool to show.
        if (player == null || ClientHudState.loadout(minecraft).beltSlots() == 0) return;
        ItemStack tool = ClientHudState.activeTool != null ? ClientHudState.activeTool : player.getMainHandItem();
        int x = graphics.guiWidth() / 2 + 91;
        int y = graphics.guiHeight() - 23;
        graphics.blitSprite(SLOT_RIGHT, x, y, 29, 24);
        item(graphics, minecraft, tool, x + 10, y + 4);
    }

    /** The four offhand slots above the offhand slot, sliding open with the carousel's progress. */
    public static void renderOffhandSelector(GuiGraphics graphics, DeltaTracker deltaTracker) {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = shownPlayer(minecraft);
        float open = Mth.lerp(deltaTracker.getGameTimeDeltaPartialTick(true),
                ClientHudState.progressO, ClientHudState.progress);
        if (player == null || open <= 0F) return;
        PlayerLoadout loadout = ClientHudState.loadout(minecraft);
        int x = graphics.guiWidth() / 2 - 91 - 29;
        int base = graphics.guiHeight() - 23;
        for (int i = 0; i < 4; i++) {
            // Slot 0 comes first above the offhand slot; the column unfolds upwards.
            int y = base - Math.round((i + 1) * 22 * open);
            graphics.blitSprite(SLOT_LEFT, x, y, 29, 24);
            // The active slot's stack is the real offhand; the others wait in the store.
            ItemStack stack = i == loadout.activeOffhand ? player.getOffhandItem()
                    : loadout.offhandStore.getStackInSlot(i);
            item(graphics, minecraft, stack, x + 3, y + 4);
            if (i == ClientHudState.pendingIndex) graphics.blitSprite(SELECTION, x - 1, y, 24, 23);
        }
    }

    /** The second hotbar, cut to its slot count, behind the hotbar and standing up over it. */
    public static void renderSecondHotbar(GuiGraphics graphics, DeltaTracker deltaTracker) {
        Minecraft minecraft = Minecraft.getInstance();
        if (!backRowShown(minecraft)) return;
        PlayerLoadout loadout = ClientHudState.loadout(minecraft);
        int size = loadout.hotbar2Size();
        int x = graphics.guiWidth() / 2 - 91;
        int y = graphics.guiHeight() - 22 - BACK_ROW_LIFT;
        // A 1-pixel left edge and 20 per slot, then the row's 1-pixel right edge.
        int width = 1 + size * 20;
        graphics.blitSprite(HOTBAR, 182, 22, 0, 0, x, y, width, 22);
        graphics.blitSprite(HOTBAR, 182, 22, 181, 0, x + width, y, 1, 22);
        for (int i = 0; i < size; i++) {
            item(graphics, minecraft, loadout.hotbar2.getStackInSlot(i), x + 3 + i * 20, y + 3);
        }
    }

    /** Whether the second hotbar's back row shows over the hotbar, lifting the layers above it. */
    public static boolean backRowShown(Minecraft minecraft) {
        return shownPlayer(minecraft) != null && ClientHudState.loadout(minecraft).hotbar2Size() > 0;
    }

    private static void item(GuiGraphics graphics, Minecraft minecraft, ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        graphics.renderItem(stack, x, y);
        graphics.renderItemDecorations(minecraft.font, stack, x, y);
    }
}
