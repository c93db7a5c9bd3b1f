/*
 * Stores the choice between the mod's inventory screen and the vanilla one in the client config,
 * draws the small corner button that toggles it, and opens either screen. The button's position
 * and hit area are recomputed from the current screen on every call, and in the slate theme the
 * hit area grows by 3 pixels to match the larger key drawn there. The vanilla screen is opened
 * directly on the client, while returning to the mod's screen goes through an OpenLoadout request.
 * Other code can read openingVanillaOnce to tell a one-off vanilla open apart from the stored
 * preference.
 */
package dev.galvimex.betterinventory.client;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.galvimex.betterinventory.BetterInventory;
import dev.galvimex.betterinventory.BetterInventoryConfig;
import dev.galvimex.betterinventory.BetterInventoryLayout;
import dev.galvimex.betterinventory.client.screen.BetterInventoryScreen;
import dev.galvimex.betterinventory.menu.BetterInventoryMenu;
import dev.galvimex.betterinventory.net.BetterInventoryPayloads;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The Better/Vanilla inventory swap in one place: the stored preference, the
 * corner button that switches between the two inventories, and the ways of
 * opening each of them.
 */
public final class InventorySwap {
    /** Matches the inventory-family buttons that sit to its left. */
    public static final int SIZE = 18;

    private InventorySwap() {}

    private static final ResourceLocation TEXTURE = BetterInventory.id("textures/gui/inventory.png");
    /** Width of the creative inventory panel. */
    private static final int CREATIVE_W = 195;

    // =======================================================================
    //  State
    // =======================================================================

    /** The config is the source of truth. */
    public static boolean vanillaPreferred() {
        return BetterInventoryConfig.USE_VANILLA_INVENTORY.get();
    }

    private static void setVanillaPreferred(boolean value) {
        // The spec is saved right after the set, so the choice is written to disk immediately
        // instead of waiting for another save.
        BetterInventoryConfig.USE_VANILLA_INVENTORY.set(value);
        BetterInventoryConfig.CLIENT_SPEC.save();
    }

    // =======================================================================
    //  The button
    // =======================================================================

    /** Horizontal position, offset from the layout's left edge. */
    public static int buttonX(Screen screen) {
        int x = BetterInventoryLayout.leftPos(screen.width) + 285;
        // In the creative screen, keep the button right of the creative panel.
        if (screen instanceof CreativeModeInventoryScreen) {
            // Example: with a screen width of 427, (427 - 195) / 2 + 195 + 2 = 313, so the button
            // moves to x = 313 whenever the layout offset would place it further left.
            x = Math.max(x, (screen.width - CREATIVE_W) / 2 + CREATIVE_W + 2);
        }
        return x;
    }

    public static int buttonY(Screen screen) {
        // On the mod's own screen, Y follows the layout's swap row, which depends on whether a
        // second hotbar exists. On other screens it sits 170 below the top of a 216-tall area
        // centred vertically; for example, a height of 240 gives (240 - 216) / 2 + 170 = 182. The
        // slate theme adds one pixel.
        int nudge = ClientTheme.slateStyle() ? 1 : 0;
        return screen instanceof BetterInventoryScreen better
                ? better.guiTop() + BetterInventoryLayout.swapY(
                        better.getMenu().loadout.hotbar2Size() > 0) + nudge
                : (screen.height - 216) / 2 + 170 + nudge;
    }

    public static boolean shown() {
        return BetterInventoryConfig.SWAP_BUTTON.get();
    }

    public static boolean hovering(int bx, int by, double mx, double my) {
        int over = ClientTheme.slateStyle() ? 3 : 0;
        // The bounds include the left and top edges and exclude the right and bottom ones. With
        // over = 3, the 18-pixel button answers across a 24-pixel square, matching the 24x24 key
        // drawn in render, and a hidden button never reports a hover.
        return shown() && mx >= bx - over && mx < bx + SIZE + over
                && my >= by - over && my < by + SIZE + over;
    }

    /** What the destination is, so the click is not a blind key toggle. */
    public static Component label(boolean toVanilla) {
        return Component.translatable(toVanilla
                ? "screen.betterinventory.swap.to_vanilla"
                : "screen.betterinventory.swap.to_better");
    }

    public static void render(GuiGraphics g, int bx, int by, boolean hovered) {
        if (!shown()) {
            return;
        }
        if (ClientTheme.slateStyle()) {
            // The panel button key one size up, with the two arrows on it.
            int kx = bx - 3;
            int ky = by - 3;
            SlateStyle.key(g, kx, ky, 24, 24, hovered);
            arrows(g, kx + 7, ky + 8, 10, 5, 0xFFF0EADE);
            return;
        }

        int[] frame = BetterInventoryLayout.PANEL_1X1;
        RenderSystem.enableBlend();
        // The frame is drawn 3 pixels up and left of the button origin, from a 512x256 sheet, and
        // blending is on only for this blit.
        g.blit(TEXTURE, bx - 3, by - 3,
                frame[0], frame[1], frame[2], frame[3], 512, 256);
        RenderSystem.disableBlend();

        boolean vanilla = ClientTheme.vanillaStyle();
        int inset = vanilla ? 16 : 17;
        int arrowW = vanilla ? 10 : 11;
        int arrowH = vanilla ? 5 : 4;
        // Example for the non-vanilla theme: inset 17 and an arrow 11 wide give x = bx + 1 + (17 -
        // 11) / 2 = bx + 4. Height 4 gives arrowTop = by + 1 + (17 - 7) / 2 + 1 = by + 7.
        int x = bx + 1 + (inset - arrowW) / 2;
        int arrowTop = by + 1 + (inset - (arrowH + 3)) / 2 + 1;

        if (hovered) {
            // The hover tint covers only the inset area inside the frame, in half-transparent
            // white.
            g.fill(bx + 1, by + 1, bx + 1 + inset, by + 1 + inset, 0x80FFFFFF);
        }
        // Shadow first, then the arrows on top of it.
        arrows(g, x + 1, arrowTop + 1, arrowW, arrowH, 0xFF1A1A1A);
        arrows(g, x, arrowTop, arrowW, arrowH, 0xFFFFFFFF);
    }

    /** A right-pointing arrow above a left-pointing one. */
    private static void arrows(GuiGraphics g, int x, int top, int w, int h, int color) {
        // Each arrow is a one-pixel shaft with a three-pixel tick. The tick sits near the right
        // end of the top shaft and near the left end of the bottom shaft, which gives the two
        // heads.
        int bottom = top + h;
        g.fill(x, top, x + w, top + 1, color);
        g.fill(x + w - 2, top - 1, x + w - 1, top + 2, color);
        g.fill(x, bottom, x + w, bottom + 1, color);
        g.fill(x + 1, bottom - 1, x + 2, bottom + 2, color);
    }

    // =======================================================================
    //  Destinations
    // =======================================================================

    /** True only while {@link #openVanillaOnce} is opening the vanilla screen. */
    private static boolean openingVanillaOnce;

    public static boolean openingVanillaOnce() {
        return openingVanillaOnce;
    }

    /** Opens the vanilla inventory once, without changing the stored preference. */
    public static void openVanillaOnce(Minecraft mc) {
        // Does nothing while any screen is open, so this path never replaces an open screen.
        if (mc.player == null || mc.screen != null) {
            return;
        }
        if (CreativeInventory.active(mc)) {
            CreativeInventory.showVanillaTab();
        }

        // The flag is set just before the screen opens and cleared in finally, so it is true only
        // while this block runs, even if opening throws.
        openingVanillaOnce = true;
        try {
            // Vanilla notifies the tutorial whenever the inventory is opened.
            mc.getTutorial().onOpenInventory();
            InventoryScreen vanilla = new InventoryScreen(mc.player);
            mc.setScreen(vanilla);
        } finally {
            openingVanillaOnce = false;
        }
    }

    /** "Use vanilla inventory instead": stores the preference and opens the vanilla inventory. */
    public static void toVanilla(Minecraft mc) {
        if (mc.player == null) {
            return;
        }
        setVanillaPreferred(true);
        if (CreativeInventory.active(mc)) {
            CreativeInventory.showVanillaTab();
        }
        // The current container is closed before the vanilla screen replaces it; openVanillaOnce
        // instead refuses to run while a screen is open.
        mc.player.closeContainer();
        mc.setScreen(new InventoryScreen(mc.player));
    }

    /** Stores the preference for our inventory and asks the server to open it. */
    public static void toBetter(Minecraft mc) {
        if (mc.player == null) {
            return;
        }
        setVanillaPreferred(false);
        CreativeInventory.cameBack();
        // No screen is set locally here, unlike toVanilla.
        PacketDistributor.sendToServer(new BetterInventoryPayloads.OpenLoadout());
    }
}
