/*
 * Builds, once, the list of buttons for the supported mods that are loaded, pairing each with an
 * icon painter and an action that reaches the other mod by reflection, and lays them out as a grid
 * panel. render, hovered and click share one cached list and one cell geometry (cellX, cellY,
 * inCell), so index i is the same button for drawing and for hit testing. drawIcon and open
 * instead find a button by mod id, for callers that place it elsewhere. Each entry has two sticky
 * failure flags: a draw or action that throws a RuntimeException or LinkageError sets its flag and
 * logs once, and every later call skips that part for the rest of the session.
 */
package dev.galvimex.betterinventory.client;

import com.mojang.blaze3d.systems.RenderSystem;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.network.PacketDistributor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Buttons that open other mods' inventory screens, shown in a small panel of
 * 18-pixel cells.
 *
 * <p>The other mods' classes are never linked at compile time: each payload is
 * built, and each screen reached, through reflection on a class name looked up
 * at runtime. A button whose action or icon fails is disabled or left blank
 * rather than breaking the inventory.
 */
public final class CompatButtons {
    /**
     * One logger for every compat warning, so each disabled button or blank icon is reported
     * exactly once, when its flag is first set.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger("betterinventory-compat");

    /** Cells per row of the panel. */
    private static final int COLS = 2;
    /**
     * Capacity of the panel; with COLS at 2 this is a 2x2 grid, and entries() drops any loaded
     * mod's button past the fourth.
     */
    private static final int CELLS = 4;
    /** Width and height of one cell. */
    private static final int CELL = 18;

    /** Half-transparent white drawn over a hovered cell (ARGB). */
    private static final int HOVER = 0x80FFFFFF;

    /**
     * Whole-file textures drawn by texture(), which expects each file to be exactly the icon's
     * size.
     */
    private static final ResourceLocation CURIOS_ICON =
            ResourceLocation.fromNamespaceAndPath("curios", "textures/gui/curios/button.png");
    private static final ResourceLocation CURIOS_ICON_HOVER =
            ResourceLocation.fromNamespaceAndPath("curios", "textures/gui/curios/button_highlighted.png");
    /**
     * A sheet that region() samples from rather than drawing whole.
     */
    private static final ResourceLocation COSARMOR_SHEET =
            ResourceLocation.fromNamespaceAndPath("cosmeticarmorreworked", "textures/gui/cosarmorinventory.png");
    /**
     * Sprite ids for blitSprite, looked up in the GUI sprite atlas, hence no "textures/" prefix or
     * ".png" suffix unlike the other icons.
     */
    private static final ResourceLocation AETHER_ICON =
            ResourceLocation.fromNamespaceAndPath("aether", "inventory/accessories_button");
    private static final ResourceLocation AETHER_ICON_HOVER =
            ResourceLocation.fromNamespaceAndPath("aether", "inventory/accessories_button_highlighted");
    private static final ResourceLocation ACCESSORIES_ICON =
            ResourceLocation.fromNamespaceAndPath("accessories", "textures/gui/accessories_open_icon.png");
    private static final ResourceLocation ACCESSORIES_ICON_HOVER =
            ResourceLocation.fromNamespaceAndPath("accessories", "textures/gui/accessories_open_icon_hovered.png");

    /**
     * Class names are resolved only when a button is clicked, so a class the other mod has renamed
     * disables that one button instead of failing at load.
     */
    private static final String CURIOS_OPEN =
            "top.theillusivec4.curios.common.network.client.CPacketOpenCurios";
    private static final String COSARMOR_OPEN =
            "lain.mods.cos.impl.network.payload.PayloadOpenCosArmorInventory";
    private static final String AETHER_OPEN =
            "com.aetherteam.aether.network.packet.serverbound.OpenAccessoriesPacket";
    /**
     * Not a payload: openAccessories calls its static no-argument attemptToOpenScreen.
     */
    private static final String ACCESSORIES_CLIENT =
            "io.wispforest.accessories.client.AccessoriesClient";

    /**
     * Every loaded mod's button, in the order the panel holds them, capped at
     * {@link #CELLS}. Built on first use.
     */
    @Nullable
    private static List<Entry> entries;

    /**
     * Only static members; never instantiated.
     */
    private CompatButtons() {
    }

    /** Centres an icon of {@code size} pixels in a 16-pixel area. */
    private static int centre(int origin, int size) {
        // The offset rounds down when the size is odd-sized from 16, e.g. size 10 gives origin +
        // 3, size 8 gives origin + 4, size 12 gives origin + 2.
        return origin + (16 - size) / 2;
    }

    /**
     * Draws the whole texture, passing w and h as both region and texture size, and swaps to the
     * hover texture while hovered; blending is turned on only for the blit so the icon's
     * transparent pixels show the panel.
     */
    private static Icon texture(ResourceLocation normal, ResourceLocation hover, int w, int h) {
        return (graphics, x, y, hovered) -> {
            RenderSystem.enableBlend();
            graphics.blit(hovered ? hover : normal, centre(x, w), centre(y, h), 0.0F, 0.0F, w, h, w, h);
            RenderSystem.disableBlend();
        };
    }

    /**
     * Samples a w by h region at (u, v) from a texW by texH sheet; the same region is drawn
     * whether or not the cell is hovered.
     */
    private static Icon region(ResourceLocation sheet, int u, int v, int w, int h,
            int texW, int texH) {
        return (graphics, x, y, hovered) -> {
            RenderSystem.enableBlend();
            graphics.blit(sheet, centre(x, w), centre(y, h), u, v, w, h, texW, texH);
            RenderSystem.disableBlend();
        };
    }

    /**
     * Draws an atlas sprite scaled to w by h, swapping sprites on hover.
     */
    private static Icon sprite(ResourceLocation normal, ResourceLocation hover, int w, int h) {
        return (graphics, x, y, hovered) -> {
            RenderSystem.enableBlend();
            graphics.blitSprite(hovered ? hover : normal, centre(x, w), centre(y, h), w, h);
            RenderSystem.disableBlend();
        };
    }

    /** Whatever draws one button's glyph, at the button's top-left. */
    private interface Icon {
        /**
         * x and y are the top-left of a 16-pixel area; every implementation here centres its glyph
         * inside it.
         */
        void draw(GuiGraphics graphics, int x, int y, boolean hovered);
    }

    /** One button: its mod, label, icon and the action a click runs. */
    public static final class Entry {
        /**
         * Key that entry(modId) matches, and the name used in warnings.
         */
        private final String modId;
        private final Supplier<Component> label;
        private final Icon icon;
        private final Runnable action;

        /** Set once the action has failed; the button then does nothing. */
        private boolean broken;
        /** Set once the icon has failed to draw; the cell then stays blank. */
        private boolean iconBroken;

        private Entry(String modId, String labelKey, Icon icon, Runnable action) {
            this.modId = modId;
            // Built fresh on each call so the label follows the current language.
            this.label = () -> Component.translatable(labelKey);
            this.icon = icon;
            this.action = action;
        }

        public Component label() {
            return this.label.get();
        }
    }

    /** The buttons for the mods that are loaded, in the panel's display order. */
    private static synchronized List<Entry> entries() {
        // Once built the list is never rebuilt, so which mods are loaded is checked on first use
        // only; the method is synchronized so two threads cannot both build it.
        if (entries != null) {
            return entries;
        }

        List<Entry> list = new ArrayList<>();
        // The order of these checks is the panel order: the first loaded mod takes the top-left
        // cell, the second the top-right, the third the bottom-left.
        if (ModList.get().isLoaded("curios")) {
            // Its payload is built through a public constructor taking one ItemStack, given
            // ItemStack.EMPTY.
            list.add(new Entry("curios", "screen.betterinventory.compat.curios",
                    texture(CURIOS_ICON, CURIOS_ICON_HOVER, 10, 10),
                    () -> sendPayload(CURIOS_OPEN, new Class<?>[]{ItemStack.class}, ItemStack.EMPTY)));
        }
        // Its payload has a public no-argument constructor, hence the empty type array.
        if (ModList.get().isLoaded("cosmeticarmorreworked")) {
            // The 10x10 region at (0,166) of the mod's inventory sheet.
            list.add(new Entry("cosmeticarmorreworked", "screen.betterinventory.compat.cosmetic_armor",
                    region(COSARMOR_SHEET, 0, 166, 10, 10, 256, 256),
                    () -> sendPayload(COSARMOR_OPEN, new Class<?>[0])));
        }
        if (ModList.get().isLoaded("aether")) {
            list.add(new Entry("aether", "screen.betterinventory.compat.aether",
                    sprite(AETHER_ICON, AETHER_ICON_HOVER, 12, 8),
                    () -> sendPayload(AETHER_OPEN, new Class<?>[]{ItemStack.class}, ItemStack.EMPTY)));
        }
        // Uses a method reference because this mod opens its screen by a static call rather than a
        // payload.
        if (ModList.get().isLoaded("accessories")) {
            list.add(new Entry("accessories", "screen.betterinventory.compat.accessories",
                    texture(ACCESSORIES_ICON, ACCESSORIES_ICON_HOVER, 8, 8),
                    CompatButtons::openAccessories));
        }

        // Keeps at most CELLS entries: with five mods loaded only the first four get buttons. With
        // none loaded the list is empty, render draws nothing and click always returns false.
        entries = List.copyOf(list.subList(0, Math.min(CELLS, list.size())));
        return entries;
    }

    private static int cellX(int panelX, int index) {
        // 3-pixel inset, then columns 18 apart; e.g. index 3 is column 1 of row 1, at panelX + 21
        // and panelY + 21.
        return panelX + 3 + (index % COLS) * CELL;
    }

    private static int cellY(int panelY, int index) {
        return panelY + 3 + (index / COLS) * CELL;
    }

    private static boolean inCell(int panelX, int panelY, int index, double mouseX, double mouseY) {
        int cx = cellX(panelX, index);
        int cy = cellY(panelY, index);
        // Half-open bounds, so the shared edge between two neighbouring cells belongs to only one
        // of them.
        return mouseX >= cx && mouseX < cx + CELL && mouseY >= cy && mouseY < cy + CELL;
    }

    @Nullable
    private static Entry entry(String modId) {
        // A linear scan over at most four entries; null when the mod is not loaded or its button
        // was cut off by the cap.
        for (Entry entry : entries()) {
            if (entry.modId.equals(modId)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Draws one button's glyph at an absolute position, outside any cell. A
     * glyph that fails to draw leaves that spot blank from then on.
     */
    public static void drawIcon(GuiGraphics graphics, String modId, int x, int y, boolean hovered) {
        Entry entry = entry(modId);
        if (entry == null || entry.iconBroken) {
            return;
        }
        try {
            // Unlike render, no one-pixel cell offset and no hover highlight are applied; the
            // caller picks the position.
            entry.icon.draw(graphics, x, y, hovered);
        } catch (RuntimeException | LinkageError e) {
            entry.iconBroken = true;
            LOGGER.warn("Better Inventory: the {} button icon could not be drawn; leaving the cell blank",
                    entry.modId, e);
        }
    }

    /**
     * Runs the action of {@code modId}'s button. A failing action disables
     * that button only.
     */
    public static void open(String modId) {
        Entry entry = entry(modId);
        if (entry == null || entry.broken) {
            return;
        }
        try {
            // The action either sends a payload to the server or calls into the other mod's client
            // code.
            entry.action.run();
        } catch (RuntimeException | LinkageError e) {
            entry.broken = true;
            LOGGER.warn("Better Inventory: the {} button no longer matches that mod's classes and is disabled",
                    entry.modId, e);
        }
    }

    /**
     * Draws every loaded mod's button into its cell, with a highlight over the
     * hovered one. An icon that fails to draw leaves its cell blank.
     */
    public static void render(GuiGraphics graphics, int panelX, int panelY, double mouseX, double mouseY) {
        List<Entry> list = entries();
        // The list index doubles as the cell index, matching the order hovered() tests cells in.
        for (int i = 0; i < list.size(); i++) {
            Entry entry = list.get(i);
            boolean hovered = inCell(panelX, panelY, i, mouseX, mouseY);
            // A 16-pixel icon gets one pixel of air inside its 18-pixel cell.
            int ix = cellX(panelX, i) + 1;
            int iy = cellY(panelY, i) + 1;
            if (!entry.iconBroken) {
                try {
                    // A failing icon only blanks its cell; the hover highlight below is still
                    // drawn so the button stays usable.
                    entry.icon.draw(graphics, ix, iy, hovered);
                } catch (RuntimeException | LinkageError e) {
                    entry.iconBroken = true;
                    LOGGER.warn("Better Inventory: the {} button icon could not be drawn; leaving the cell blank",
                            entry.modId, e);
                }
            }

            // Hover highlight, drawn in front of the icon.
            if (hovered) {
                graphics.pose().pushPose();
                // Raising the highlight 200 units in z draws it over the icon; push and pop
                // restore the pose so later drawing is not raised.
                graphics.pose().translate(0.0F, 0.0F, 200.0F);
                // Covers the 16-pixel area inside the cell, leaving the one-pixel margin unlit.
                graphics.fill(ix, iy, ix + 16, iy + 16, HOVER);
                graphics.pose().popPose();
            }
        }
    }

    /** The button under {@code mouseX, mouseY}, or null. */
    @Nullable
    public static Entry hovered(int panelX, int panelY, double mouseX, double mouseY) {
        List<Entry> list = entries();
        for (int i = 0; i < list.size(); i++) {
            // Cells never overlap, so at most one index can match.
            if (inCell(panelX, panelY, i, mouseX, mouseY)) {
                return list.get(i);
            }
        }
        return null;
    }

    /** Whether the click landed on a button, whether or not its action ran. */
    public static boolean click(int panelX, int panelY, double mouseX, double mouseY) {
        Entry entry = hovered(panelX, panelY, mouseX, mouseY);
        if (entry == null) {
            return false;
        }
        // A click on a disabled button still counts as landing on a button and returns true,
        // though nothing runs.
        if (!entry.broken) {
            try {
                entry.action.run();
            } catch (RuntimeException | LinkageError e) {
                entry.broken = true;
                LOGGER.warn("Better Inventory: the {} button no longer matches that mod's classes and is disabled",
                        entry.modId, e);
            }
        }
        return true;
    }

    /**
     * Builds an open payload by reflection and sends it to the server. A
     * missing class or constructor surfaces as an {@link IllegalStateException},
     * which disables the button.
     */
    private static void sendPayload(String className, Class<?>[] types, Object... args) {
        try {
            // getConstructor finds only a public constructor whose parameter types match exactly.
            Constructor<?> ctor = Class.forName(className).getConstructor(types);
            // A class that is not a CustomPacketPayload throws ClassCastException here, a
            // RuntimeException, which also disables the button.
            CustomPacketPayload payload = (CustomPacketPayload) ctor.newInstance(args);
            PacketDistributor.sendToServer(payload);
        } catch (ReflectiveOperationException e) {
            // Checked reflection failures, including an exception thrown inside the constructor,
            // are rethrown unchecked so the callers' catch blocks see them.
            throw new IllegalStateException("cannot build " + className, e);
        }
    }

    private static void openAccessories() {
        // Accessories opens its screen through a static client method rather than a payload.
        try {
            Method open = Class.forName(ACCESSORIES_CLIENT).getMethod("attemptToOpenScreen");
            // A null receiver because the method is static.
            open.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot call " + ACCESSORIES_CLIENT + ".attemptToOpenScreen", e);
        }
    }
}
