/*
 * Draws the expanded inventory screen and handles its mouse and key input on top of a
 * `BetterInventoryMenu`. `renderBg` lays down the center strip, trash slot, gear page, top tab
 * row, side tabs, sort keys, effect row and the selected left panel. `render` then adds ghost
 * locks, render toggles, the swap button, the zoom view and tooltips over the container's own slot
 * drawing. The state shared by almost every method is `menu.loadout`: it is read each frame, and
 * `clickControl` changes it locally before sending the matching packet. `sideTabs` is built in
 * `init`, and `panel()` filters the saved side panel through it, so drawing and hit tests always
 * agree on which panel is shown. Hit tests pass the same offsets as the drawing code to
 * `isHovering`, which measures from `leftPos`/`topPos`, and the public center methods expose those
 * positions in screen coordinates.
 */
package dev.galvimex.betterinventory.client.screen;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.galvimex.betterinventory.BetterInventory;
import dev.galvimex.betterinventory.BetterInventoryConfig;
import dev.galvimex.betterinventory.BetterInventoryLayout;
import dev.galvimex.betterinventory.client.ClientTheme;
import dev.galvimex.betterinventory.client.CompatButtons;
import dev.galvimex.betterinventory.client.CreativeInventory;
import dev.galvimex.betterinventory.client.EffectRow;
import dev.galvimex.betterinventory.client.FtbSidebarCompat;
import dev.galvimex.betterinventory.client.InventorySwap;
import dev.galvimex.betterinventory.client.RecipeViewers;
import dev.galvimex.betterinventory.client.SlateStyle;
import dev.galvimex.betterinventory.client.SlotHighlight;
import dev.galvimex.betterinventory.client.SortControl;
import dev.galvimex.betterinventory.client.UiSounds;
import dev.galvimex.betterinventory.client.ZoomRender;
import dev.galvimex.betterinventory.compat.accessory.Accessories;
import dev.galvimex.betterinventory.compat.accessory.AccessoryProvider;
import dev.galvimex.betterinventory.data.TabSettings;
import dev.galvimex.betterinventory.inv.BetterInventorySettings;
import dev.galvimex.betterinventory.inv.FurnaceState;
import dev.galvimex.betterinventory.inv.PlayerLoadout;
import dev.galvimex.betterinventory.item.GearItem;
import dev.galvimex.betterinventory.logic.GearRules;
import dev.galvimex.betterinventory.logic.JukeboxService;
import dev.galvimex.betterinventory.logic.SortService;
import dev.galvimex.betterinventory.menu.BetterInventoryMenu;
import dev.galvimex.betterinventory.menu.slots.AccessoryProxySlot;
import dev.galvimex.betterinventory.net.BetterInventoryPayloads;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

import org.anti_ad.mc.ipn.api.IPNIgnore;
import org.jetbrains.annotations.Nullable;

/// The expanded inventory.
///
/// The storage and inventory grids sit in the center strip at x=110, the
/// selected side panel on the left, and the side tabs and the trash slot on
/// the right. Page tabs, the gear tab and the settings tab run along the top.
@IPNIgnore
public class BetterInventoryScreen extends AbstractContainerScreen<BetterInventoryMenu> implements OwnSlotHighlight {
    /**
     * Main atlas. Every blit from it passes a 512x256 texture size, while the gear sheet below is
     * sampled as 256x256, so u/v values from one atlas must not be used with the other.
     */
    private static final ResourceLocation TEXTURE = BetterInventory.id("textures/gui/inventory.png");
    private static final ResourceLocation SHEET = BetterInventory.id("textures/gui/gear.png");

    /**
     * Used only by `lockCraftCell` in strong-lock mode outside Slate: the shadow cross is drawn
     * four times, each offset by one pixel, and the mark is drawn over them.
     */
    private static final int LOCKED_MARK        = 0xFFE6E6EA;
    private static final int LOCKED_MARK_SHADOW = 0xC00C0C10;
    /// Icon offset inside a tab.
    private static final int ICON_DY = 3;
    /**
     * Shared by the gear tab glyph and the locked page-tab icon, so both sit at the same spot
     * inside a 24x20 tab.
     */
    private static final int ICON_DX = 4;
    /// Translucent wash over a hovered tab or key.
    private static final int HOVER_WASH = 0x50FFFFFF;
    /**
     * Only `BAR_EDGE` is read in the shown drawing code, as the render switch's edge and dot
     * outside Slate.
     */
    private static final int BAR_EDGE        = 0xFF1A1A1A;
    private static final int BAR_FACE        = 0xFF575757;
    private static final int BAR_FACE_HOVER  = 0xFF808080;
    private static final int BAR_LIGHT       = 0xFF808080;
    private static final int BAR_LIGHT_HOVER = 0xFFB8B8B8;
    private static final int BAR_GLYPH = 0xFFFFFFFF;
    /// Outline of a loaded trash slot.
    private static final int TRASH_ARMED = 0xFFC0392B;
    /**
     * Passed to `ring` for the locked tool and the active offhand. Slate ignores both colors
     * because `chosen` draws Slate's frame instead.
     */
    private static final int LOCKED_RING = 0xFFFFFFFF;
    private static final int ACTIVE_RING = 0xFFB8B8B8;
    /// The render toggle sits on the slot's upper-right corner.
    private static final int SWITCH_DX    = 11;
    private static final int SWITCH_DY    = -1;
    /// Jukebox progress well.
    private static final int PROGRESS_WELL_DARK    = 0xFF404040;
    private static final int PROGRESS_WELL_VANILLA = 0xFF8B8B8B;
    /// Closed-cell shades.
    private static final int CLOSED_SHADE_DARK    = 0x88000000;
    private static final int CLOSED_SHADE_VANILLA = 0x70000000;
    /**
     * Color multipliers for glyphs: `GLYPH_OFF` dims unselected tabs and keys, and `GLYPH_SHUT`
     * dims shut tiles further, but only in Slate.
     */
    private static final float GLYPH_OFF  = 0.62F;
    private static final float GLYPH_SHUT = 0.36F;

    /**
     * Cached from `SortControl.available()` on each `init`. While it is false, every sort draw,
     * hover test and sort send returns early.
     */
    private boolean sortKeys;

    /**
     * Sets the base size before `init` runs. `init` may raise the height to 237 for a second
     * hotbar row before `super.init` centers the window.
     */
    public BetterInventoryScreen(BetterInventoryMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 306;
        this.imageHeight = 216;
    }

    @Override
    protected void renderSlotHighlight(GuiGraphics graphics, Slot slot, int mouseX, int mouseY, float partialTick) {
        // Routes vanilla's highlight through `drawSlotHighlight`, so hovered slots use the themed
        // `SlotHighlight` look; slots that are not highlightable get none.
        if (slot.isHighlightable()) {
            this.drawSlotHighlight(graphics, slot.x, slot.y);
        }
    }

    @Override
    public void drawSlotHighlight(GuiGraphics graphics, int x, int y) {
        SlotHighlight.draw(graphics, this, x, y);
    }

    /// Blit a frame in 512x256 texture coordinates, shifted by its optional
    /// offsets at indices 4 and 5.
    private void panel(GuiGraphics graphics, int[] sprite, int x, int y) {
        // Worked example: a four-value sprite blits at (leftPos+x, topPos+y). A six-value sprite
        // ending in 2, -1 is drawn 2 pixels further right and 1 pixel higher.
        int dx = sprite.length > 4 ? sprite[4] : 0;
        int dy = sprite.length > 5 ? sprite[5] : 0;
        graphics.blit(TEXTURE, leftPos + x + dx, topPos + y + dy,
                sprite[0], sprite[1], sprite[2], sprite[3], 512, 256);
    }

    /// Blit a piece of the gear sheet in sheet coordinates.
    private void sheet(GuiGraphics graphics, int x, int y, int u, int v, int w, int h) {
        graphics.blit(SHEET, x, y, u, v, w, h, 256, 256);
    }

    /// Blit one 16x16 icon of the sheet's icon grid, nine per row starting at u=100.
    private void icon(GuiGraphics graphics, int index, int x, int y) {
        // Worked example: index 10 is column 1, row 1, so u=116 and v=16. Index 9 starts the
        // second row at u=100, v=16.
        sheet(graphics, x, y, 100 + (index % 9) * 16, (index / 9) * 16, 16, 16);
    }

    /// Enabled side panels, in display order.
    private int[] sideTabs = new int[0];

    @Override
    protected void init() {
        // The second hotbar row makes the window taller.
        this.imageHeight = menu.loadout.hotbar2Size() > 0 ? 237 : 216;
        this.sortKeys = SortControl.available();
        // `super.init` centers the window from `imageHeight`, so the height has to be chosen
        // first. `leftPos` is then replaced, while `topPos` keeps the vanilla centering.
        super.init();
        // Moving the title and inventory labels to -10000 puts them far off screen, which hides
        // the vanilla texts without overriding `renderLabels`.
        this.titleLabelX = -10000;
        this.titleLabelY = -10000;
        this.inventoryLabelX = -10000;
        this.inventoryLabelY = -10000;
        // Horizontal placement comes from the layout rather than from vanilla centering. All
        // relative offsets in this screen, such as 110 for the strip and 282 for the right column,
        // are measured from this value.
        this.leftPos = BetterInventoryLayout.leftPos(this.width);
        // Side tabs in order: player, zoom, crafting, furnace, jukebox, accessories.
        List<Integer> tabs = new ArrayList<>();
        // Panel ids are 1 player, 2 zoom, 3 crafting, 4 accessories, 5 furnace and 6 jukebox. The
        // order in which ids are added sets each tab's slot for `sideTabY`, so accessories (id 4)
        // always comes last.
        if (BetterInventoryConfig.PLAYER_TAB.get()) tabs.add(1);
        if (BetterInventoryConfig.ZOOM_ENABLED.get()) tabs.add(2);
        if (BetterInventoryConfig.CRAFTING_TAB.get()) tabs.add(3);
        if (BetterInventoryConfig.FURNACE_TAB.get() && GearRules.furnaceUpgradeEnabled()) tabs.add(5);
        if (BetterInventoryConfig.JUKEBOX_TAB.get() && GearRules.enabled(GearItem.Kind.JUKEBOX)) tabs.add(6);
        // The accessories tab also needs at least one accessory provider; without one, no tab is
        // added even when the config enables it.
        if (BetterInventoryConfig.ACCESSORIES_TAB.get()
                && Accessories.any()) tabs.add(4);
        // Rebuilt on every `init`, including on resize. A panel saved in the loadout whose tab is
        // now missing is then hidden by `panel()`.
        this.sideTabs = tabs.stream().mapToInt(Integer::intValue).toArray();

        // The sidebar widget is added only when `createIfMissing` returns one after checking the
        // current renderables. When it returns null, nothing is added.
        AbstractWidget ftbButtons = FtbSidebarCompat.createIfMissing(this.renderables);
        if (ftbButtons != null) this.addRenderableWidget(ftbButtons);
    }

    /**
     * Exposes the protected `topPos` for code outside the screen.
     */
    public int guiTop() {
        return this.topPos;
    }

    /// Center of a side tab, or null when the panel has no tab.
    @Nullable
    public int[] sideTabCenter(int panel) {
        // The result depends on the tab's index in `sideTabs`, not on the panel id. Example: panel
        // 3 at index 2 is centered at leftPos+294, topPos+sideTabY(2)+12.
        for (int i = 0; i < this.sideTabs.length; i++) {
            if (this.sideTabs[i] == panel) {
                return new int[]{leftPos + 282 + 12,
                        topPos + BetterInventoryLayout.sideTabY(i) + 12};
            }
        }
        return null;
    }

    /// Center of the gear tab.
    public int[] gearTabCenter() {
        // The gear tab is 24x20 at x 110, which gives a center of (122, 10) relative to the
        // window.
        return new int[]{leftPos + 110 + 12, topPos + 10};
    }

    /// Center of a menu slot by index.
    public int[] slotCenter(int index) {
        // Slot coordinates are relative to the window, so `leftPos`/`topPos` are added; +8 reaches
        // the middle of the 16-pixel item area.
        Slot slot = this.menu.getSlot(index);
        return new int[]{leftPos + slot.x + 8,
                topPos + slot.y + 8};
    }

    /// Center of the inventory's sort key.
    public int[] sortKeyCenter() {
        // Measured from the same `sortMainX()`/`sortY()` origin that drawing and hovering use, so
        // it moves with the look and with the gear page.
        return new int[]{leftPos + sortMainX() + 9,
                topPos + sortY() + 3};
    }

    /// Center of an accessory provider's sub-tab, or null when the
    /// accessories panel is not shown or the provider has no tab.
    @Nullable
    public int[] accessoryTabCenter(int index) {
        // Only shown providers take a column, matching `renderAccessoriesPanel` and
        // `accessoryTabAt`. Example: with provider 0 hidden and 1 and 2 shown, index 2 is in
        // column 1 at leftPos+30.
        if (panel() != 4 || !menu.accessories.shows(index)) return null;
        int column = 0;
        // Counts the shown providers before `index` to find the column of this sub-tab.
        for (int i = 0; i < index; i++) column += menu.accessories.shows(i) ? 1 : 0;
        return new int[]{leftPos + 3 + column * 18 + 9,
                topPos + 37 + 10};
    }

    /// Center of a jukebox key on the jukebox panel.
    public int[] jukeboxKeyCenter(int key) {
        // Unlike `jukeboxKeyAt`, this does not check that the panel is open. Keys 0 to 3 give x
        // offsets 12, 30, 48 and 66, all at y 47, which is the middle of the 18x20 key boxes.
        return new int[]{leftPos + 3 + key * 18 + 9,
                topPos + 37 + 10};
    }

    /// Center of the backpack render toggle.
    public int[] backpackSwitchCenter() {
        // Menu slot 81 is the backpack slot, as `gearHint` also treats it. Adding 3 reaches the
        // middle of the 6x6 toggle hit box.
        Slot slot = menu.getSlot(81);
        return new int[]{leftPos + slot.x + SWITCH_DX + 3,
                topPos + slot.y + SWITCH_DY + 3};
    }

    /// Center of the armor swap key.
    public int[] armorSwapCenter() {
        // The swap key's hit box is 12x24 at x 188 on gear row 1, so its center is +6, +12.
        return new int[]{leftPos + 188 + 6,
                topPos + BetterInventoryLayout.gearRowY(1) + 12};
    }

    /// The screen area recipe viewers must keep clear; the left panel is left
    /// out while no side panel is open.
    public int[] recipeViewerBounds() {
        // With no side panel, the left 82 pixels are dropped. Example: the bounds become
        // leftPos+82 with width 306-82=224.
        int cut = panel() == 0 ? 82 : 0;
        return new int[]{leftPos + cut, topPos, imageWidth - cut, imageHeight};
    }

    /// Extra areas recipe viewers must avoid: the effect icons, and the left
    /// panel while one is open.
    public List<Rect2i> recipeViewerAreas() {
        // The rectangle for an open panel is added in place to the list returned by
        // `EffectRow.areas`.
        List<Rect2i> areas = EffectRow.areas(leftPos, topPos);
        if (panel() != 0) {
            areas.add(new Rect2i(leftPos, topPos, 82, imageHeight));
        }
        return areas;
    }

    /// The side panel to draw, or 0 when the selected one has no tab.
    private int panel() {
        // A saved panel id that no current tab has (for example after a config change) yields 0,
        // so no panel is drawn and panel-only hit tests stay off.
        int panel = menu.loadout.sidePanel;
        for (int tab : this.sideTabs) {
            if (tab == panel) return panel;
        }
        return 0;
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        final int x = this.leftPos;
        final int y = this.topPos;
        RenderSystem.enableBlend();

        // Center strip; the gear page covers its upper part.
        final boolean second = secondHotbar();
        // Selects Slate or non-Slate versions of the band and the offsets below; the strip texture
        // itself is the same in both looks.
        boolean slate = ClientTheme.slateStyle();
        final int[] strip = BetterInventoryLayout.CENTER_STRIP;
        final int[] top = slate ? BetterInventoryLayout.SHEET_BAND_TOP_SLATE
                : BetterInventoryLayout.SHEET_BAND_TOP;
        // With the gear page open, the strip's top 96 rows are not drawn because the page covers
        // them; Slate also skips the band height. Example outside Slate: skip=96, so the strip
        // starts at y+116 and is 96 rows shorter.
        final int skip = menu.gearOpen() ? 96 + (slate ? top[3] : 0) : 0;
        // With a second hotbar row, the strip is cut to 172 rows and `renderHotbarRows` draws the
        // rows below.
        final int stripHeight = second ? 172 : strip[3];
        // The texture v moves down by the same `skip` as the screen y, so the lower part of the
        // strip lines up whether or not the gear page is open.
        graphics.blit(TEXTURE, x + 110, y + 20 + skip, strip[0], strip[1] + skip,
                strip[2], stripHeight - skip, 512, 256);
        // The band under the gear page.
        if (menu.gearOpen()) sheet(graphics, x + 110, y + 20 + 96,
                top[0], top[1], top[2], top[3]);
        // Drawn after the strip so the hotbar rows lie over its cut bottom edge.
        if (second) renderHotbarRows(graphics);

        // The trash slot, right of the center strip.
        final int trashY = BetterInventoryLayout.trashY(second);
        // The trash frame sits at x 282, in the right-hand column, and its y moves down when the
        // second hotbar row is present.
        panel(graphics, BetterInventoryLayout.PANEL_1X1, 282, trashY);
        // A closed trash slot gets the closed shade over its 16-pixel cell. An open, loaded one
        // gets an 18x18 outline, with a different color in Slate. An open, empty one gets nothing
        // extra.
        if (!menu.loadout.trashOpen()) {
            closedCell(graphics, x + 282 + 4,
                    y + trashY + 4);
        } else if (menu.trashLoaded()) {
            graphics.renderOutline(x + 282 + 3,
                    y + trashY + 3, 18, 18,
                    slate ? 0xFFE2503F : TRASH_ARMED);
        }

        // Drawn before the tab row and side tabs, so anything those draw later lies on top of the
        // page.
        if (menu.gearOpen()) renderGearPage(graphics, mouseX, mouseY);

        renderTabRow(graphics, mouseX, mouseY);
        renderSideTabs(graphics, mouseX, mouseY);
        renderSortKeys(graphics, mouseX, mouseY);
        EffectRow.render(graphics, this.font, x, y);
        // The panel is drawn last. Case 1 turns blending off for the player model and on again, so
        // the `disableBlend` below ends the whole pass in a known state.
        renderPanel(graphics, mouseX, mouseY);
        RenderSystem.disableBlend();
    }

    /// The top row: gear tab, page tabs, settings tab and, on the creative
    /// screen, the creative items tab.
    private void renderTabRow(GuiGraphics graphics, int mouseX, int mouseY) {
        final int x = this.leftPos;
        final int y = this.topPos;
        boolean slate = ClientTheme.slateStyle();
        final boolean gear = menu.gearOpen();
        final int gx = x + 110;
        // In Slate, with the gear page open, a one-pixel line runs along the strip's top edge from
        // x 111 to 277, under the tab row.
        if (slate && gear) {
            graphics.fill(x + 110 + 1, y + 20, x + 110 + 168 - 1,
                    y + 20 + 1, 0xFF08080C);
        }
        tab(graphics, gx, y, gear ? 1 : 0);
        // Slate's foot joins the gear tab to the page only when at least one ability upgrade is
        // enabled.
        if (slate && gear && GearRules.anyAbilityUpgrade())
            tabFoot(graphics, gx, y);
        // In Slate the gear glyph is dimmed while the page is closed; the other looks always draw
        // it at full color.
        if (slate && !gear) {
            graphics.setColor(GLYPH_OFF, GLYPH_OFF, GLYPH_OFF, 1.0F);
            icon(graphics, 0, gx + ICON_DX, y + ICON_DY);
            graphics.setColor(1F, 1F, 1F, 1F);
        } else {
            icon(graphics, 0, gx + ICON_DX, y + ICON_DY);
        }

        final int textOn = ClientTheme.panelText();
        final int textOff = ClientTheme.panelTextDim();
        // Page tabs 1 to 5: state 2 when not available, otherwise 1 when selected. While the gear
        // page is open, no page tab counts as selected.
        for (int tab = 1; tab <= 5; tab++) {
            final int tx = x + BetterInventoryLayout.tabX(tab);
            final boolean available = menu.loadout.tabAvailable(tab);
            final boolean selected = !gear && menu.activeTab() == tab;
            // A locked tab keeps the disabled frame even if it is the active tab.
            tab(graphics, tx, y, !available
                    ? 2
                    : selected ? 1 : 0);
            if (slate && selected) tabFoot(graphics, tx, y);
            if (available) {
                String label = String.valueOf(tab);
                // The number is centered in the 24-pixel tab. Example: a 5-pixel-wide label starts
                // 9 pixels in. Slate draws it one pixel lower.
                graphics.drawString(this.font, label, tx + (24 - this.font.width(label)) / 2,
                        y + (slate ? 8 : 7),
                        selected ? textOn : textOff, false);
                // Blending is switched on again after each text draw here, as after other
                // `drawString` and `renderFakeItem` calls in this screen, so the blits that follow
                // still blend.
                RenderSystem.enableBlend();
            } else {
                // Unavailable tabs show a fixed icon from the main atlas at (220,168) instead of
                // their number.
                graphics.blit(TEXTURE, tx + ICON_DX, y + ICON_DY, 220.0F, 168.0F, 16, 16, 512, 256);
            }
        }

        // The settings key takes its hover frame from 21 rows lower in the atlas; the same 20x20
        // box at x 258 opens settings in `clickControl`.
        final boolean settingsHover = isHovering(258, 0, 20, 20, mouseX, mouseY);
        graphics.blit(TEXTURE, x + 258, y, 220.0F,
                66 + (settingsHover ? 21 : 0),
                20, 20, 512, 256);
        // The creative items tab appears only while `CreativeInventory.active` holds. It sits at x
        // 82, left of the gear tab, and its hit test in `creativeTabHovered` uses the same box.
        if (CreativeInventory.active(this.minecraft)) {
            int itemsX = x + 82;
            tab(graphics, itemsX, y, 0);
            if (slate) graphics.fill(itemsX + 1, y + 20, itemsX + 24 - 1,
                    y + 20 + 1, 0xFF08080C);
            graphics.renderFakeItem(CreativeInventory.itemsIcon(),
                    itemsX + 4, y + 3);
            RenderSystem.enableBlend();
        }
    }

    /// One 24x20 tab; state 0 idle, 1 selected, 2 disabled.
    private void tab(GuiGraphics graphics, int x, int y, int state) {
        // Tab frames are stacked 21 rows apart on the sheet. Example: state 2 reads from v=42.
        sheet(graphics, x, y, 0, state * 21, 24, 20);
    }

    /// Slate's selected-tab foot below a tab.
    private void tabFoot(GuiGraphics graphics, int x, int y) {
        final int[] foot = BetterInventoryLayout.SHEET_TAB_FOOT;
        sheet(graphics, x, y + 20, foot[0], foot[1], foot[2], foot[3]);
    }

    /// Side tabs on the right; Slate draws them as tiles instead.
    private void renderSideTabs(GuiGraphics graphics, int mouseX, int mouseY) {
        if (ClientTheme.slateStyle()) {
            renderSideTiles(graphics, mouseX, mouseY);
            return;
        }
        final int panel = panel();
        for (int i = 0; i < this.sideTabs.length; i++) {
            final int tx = this.leftPos + 282;
            final int ty = this.topPos + BetterInventoryLayout.sideTabY(i);
            // A shut tab is drawn with the idle frame, a dimmed glyph and the closed shade. It
            // never shows as selected or hovered, even when its id is the saved panel.
            if (sideTabShut(this.sideTabs[i])) {
                sheet(graphics, tx, ty, 28, 0, 24, 24);
                graphics.setColor(GLYPH_OFF, GLYPH_OFF, GLYPH_OFF, 1.0F);
                icon(graphics, sideIcon(this.sideTabs[i]),
                        tx + 4, ty + 4);
                graphics.setColor(1F, 1F, 1F, 1F);
                closedCell(graphics, tx + 4, ty + 4);
                continue;
            }
            boolean selected = this.sideTabs[i] == panel;
            // The selected frame is 25 rows below the idle one on the sheet.
            sheet(graphics, tx, ty, 28, (selected ? 1 : 0) * 25, 24, 24);
            if (!selected) graphics.setColor(GLYPH_OFF, GLYPH_OFF, GLYPH_OFF, 1.0F);
            icon(graphics, sideIcon(this.sideTabs[i]),
                    tx + 4, ty + 4);
            graphics.setColor(1F, 1F, 1F, 1F);
            // Hover wash only on unselected tabs: an 18x18 fill inset 3 pixels, matching the 24x24
            // hit box used by `sideTabAt`.
            if (!selected && isHovering(282,
                    BetterInventoryLayout.sideTabY(i), 24, 24, mouseX, mouseY)) {
                int ix = tx + 3;
                int iy = ty + 3;
                graphics.fill(ix, iy, ix + 18, iy + 18, HOVER_WASH);
            }
        }
    }

    /// Slate's side tiles: idle, selected or shut, with a hover fill on idle ones.
    private void renderSideTiles(GuiGraphics graphics, int mouseX, int mouseY) {
        int panel = panel();
        int tx = this.leftPos + 282;
        for (int i = 0; i < this.sideTabs.length; i++) {
            int ty = this.topPos + BetterInventoryLayout.sideTabY(i);
            boolean shut = sideTabShut(this.sideTabs[i]);
            // Shut outranks selected, so a shut tab is never drawn as the selected tile. The tile
            // state is read from v = state*25 on the sheet.
            boolean selected = !shut && this.sideTabs[i] == panel;
            int state = shut ? 2
                    : selected ? 1 : 0;
            sheet(graphics, tx, ty, 28, state * 25, 24, 24);
            // Only idle tiles take the hover fill, which is drawn before the glyph so the icon
            // stays on top.
            if (state == 0
                    && isHovering(282, BetterInventoryLayout.sideTabY(i), 24, 24, mouseX, mouseY)) {
                graphics.fill(tx + 1, ty + 2, tx + 24 - 1,
                        ty + 24 - 1, 0xFF282830);
            }
            // Glyph light ladder: shut uses `GLYPH_SHUT`, selected uses full color, and idle uses
            // `GLYPH_OFF`.
            float light = shut ? GLYPH_SHUT : selected ? 1.0F : GLYPH_OFF;
            graphics.setColor(light, light, light, 1.0F);
            icon(graphics, sideIcon(this.sideTabs[i]),
                    tx + 4, ty + 4);
            graphics.setColor(1F, 1F, 1F, 1F);
        }
    }

    /// Furnace and jukebox tabs are shut until their block is installed.
    private boolean sideTabShut(int panel) {
        // `&&` binds tighter than `||`, so this reads as furnace-without-furnace or
        // jukebox-without-jukebox. Every other panel is never shut.
        return panel == 5 && !menu.loadout.hasFurnace()
                || panel == 6 && !menu.loadout.hasJukebox();
    }

    /// Panel to its icon index.
    private static int sideIcon(int panel) {
        // Panels 2 to 5 use their own index, jukebox uses icon 9 (the start of the second icon
        // row), and panel 1 or any unknown id falls back to icon 1.
        return switch (panel) {
            case 2 -> 2;
            case 3 -> 3;
            case 4 -> 4;
            case 5 -> 5;
            case 6 -> 9;
            default -> 1;
        };
    }

    /// The panel of the side tab under the pointer, or -1.
    private int sideTabAt(double mouseX, double mouseY) {
        // Returns the panel id rather than the tab index, and shut tabs are included; callers
        // check `sideTabShut` themselves.
        for (int i = 0; i < this.sideTabs.length; i++) {
            if (isHovering(282,
                    BetterInventoryLayout.sideTabY(i), 24, 24, mouseX, mouseY)) return this.sideTabs[i];
        }
        return -1;
    }

    /// Whether the second hotbar row is present.
    private boolean secondHotbar() {
        return menu.loadout.hotbar2Size() > 0;
    }

    /// The second hotbar row, cut to its slot count and closed with the
    /// row's right edge, then the regular hotbar row below it.
    private void renderHotbarRows(GuiGraphics graphics) {
        final int[] row = BetterInventoryLayout.HOTBAR_ROW;
        final int x = this.leftPos + 110;
        final int y = this.topPos + 192;
        // Width of the cut row: a 3-pixel left edge plus 18 per slot. Example: 4 slots gives 75
        // pixels, and the 3-pixel right edge is drawn at x+75.
        final int width = 3
                + menu.loadout.hotbar2Size() * 18;
        graphics.blit(TEXTURE, x, y, row[0], row[1],
                width, row[3], 512, 256);
        // The closing edge is copied from the last 3 columns of the full row texture, so the cut
        // row ends with a proper border.
        graphics.blit(TEXTURE, x + width, y, row[0] + row[2] - 3,
                row[1], 3, row[3], 512, 256);
        // The regular hotbar row is drawn whole at its second-row position from `hotbarY(true)`.
        graphics.blit(TEXTURE, x, this.topPos + BetterInventoryLayout.hotbarY(true),
                row[0], row[1], row[2], row[3], 512, 256);
    }

    /// The gear page: slot bars for each row of gear, closed cells past the
    /// unlocked counts, and rings on the locked tool and the active offhand.
    private void renderGearPage(GuiGraphics graphics, int mouseX, int mouseY) {
        final PlayerLoadout loadout = menu.loadout;

        // Row 0: backpack, its upgrade slots and the personal upgrades.
        gutter(graphics, 0);
        // The upgrade bar (columns 0 to 3) appears only when some ability upgrade is enabled.
        // Cells from `upgradeSlots()` to 3 are shaded; example: 2 open slots shade columns 2 and
        // 3.
        if (GearRules.anyAbilityUpgrade()) {
            bar(graphics, 0, 0, 4);
            for (int i = loadout.upgradeSlots(); i < 4; i++)
                closedGearCell(graphics, i, 0);
        }
        // The flag order matches columns 5 to 8. The bar appears if any flag is on, and each
        // disabled upgrade's cell is shaded.
        final boolean[] personal = {GearRules.trashUpgradeEnabled(),
                GearRules.stackUpgradesEnabled(),
                GearRules.craftingUpgradesEnabled(),
                GearRules.furnaceUpgradeEnabled()};
        final int[] personalCols = {5, 6, 7, 8};
        if (personal[0] || personal[1] || personal[2] || personal[3]) {
            bar(graphics, 5, 0, personalCols.length);
            for (int i = 0; i < personal.length; i++)
                if (!personal[i]) closedGearCell(graphics, personalCols[i], 0);
        }
        // Row 1's first four cells are always framed, regardless of the armor pack rule that
        // governs the rest of that row.
        bar(graphics, 0, 1, 4);

        // Row 1: armor pack cells and the swap key.
        if (GearRules.enabled(GearItem.Kind.ARMOR_PACK)) {
            gutter(graphics, 1);
            bar(graphics, 5, 1, 4);
            // All four armor pack cells are shaded until a pack is worn; once worn, none are
            // shaded.
            if (!loadout.armorPackWorn()) {
                for (int i = 0; i < 4; i++) {
                    closedGearCell(graphics, 5 + i, 1);
                }
            }
            renderArmorSwapKey(graphics, mouseX, mouseY);
        }

        // Row 2: tool belt.
        if (GearRules.enabled(GearItem.Kind.TOOL_BELT)) {
            gutter(graphics, 2);
            bar(graphics, 0, 2, PlayerLoadout.BELT_SLOTS);
            // Cells past the open belt count are shaded. The lock ring is drawn only when
            // `lockedTool` indexes an open cell, so -1 or a closed index draws none.
            int open = loadout.beltSlots();
            for (int i = open; i < PlayerLoadout.BELT_SLOTS; i++) {
                closedGearCell(graphics, i, 2);
            }
            // The range check keeps the ring off shaded cells when the open count shrinks below
            // the locked index.
            if (loadout.lockedTool >= 0 && loadout.lockedTool < open) {
                ring(graphics, loadout.lockedTool, 2, LOCKED_RING);
            }
        }

        // Row 3: offhand slots and the quiver.
        bar(graphics, 0, 3, 4);
        // The active offhand ring is drawn on columns 0 to 3 of row 3 with no range check on
        // `activeOffhand`.
        ring(graphics, 0 + loadout.activeOffhand, 3, ACTIVE_RING);
        if (GearRules.enabled(GearItem.Kind.QUIVER)) {
            gutter(graphics, 3);
            bar(graphics, 5, 3, PlayerLoadout.QUIVER_SLOTS);
            // Quiver cells from `quiverSlots()` up to `QUIVER_SLOTS` get the closed shade.
            for (int i = loadout.quiverSlots(); i < PlayerLoadout.QUIVER_SLOTS; i++) {
                closedGearCell(graphics, 5 + i, 3);
            }
        }

        // Row 4: jukebox.
        if (GearRules.enabled(GearItem.Kind.JUKEBOX)) {
            // The jukebox row gets only its gutter frame here; its slot is drawn by the menu.
            gutter(graphics, 4);
        }
    }

    /// A horizontal slot bar at a gear-page column and row.
    private void bar(GuiGraphics graphics, int col, int row, int cells) {
        barAt(graphics, this.leftPos + BetterInventoryLayout.barX(col),
                this.topPos + BetterInventoryLayout.gearRowY(row), cells);
    }

    /// A horizontal slot bar of the given cell count at a screen position:
    /// left edge, repeated cells, right edge.
    private void barAt(GuiGraphics graphics, int x, int y, int cells) {
        // Total width is 3 + 18*cells + 3. Example: 4 cells gives 78 pixels, the same width as the
        // left panel, which is why panels use 4-cell bars. Zero or negative counts draw nothing.
        if (cells <= 0) return;
        final int u = 28, v = 0;
        final int pad = 3, slot = 18;
        final int tall = 24;
        if (ClientTheme.slateStyle()) {
            // Slate builds the bar from the 1x1 panel frame: the left edge with the first cell,
            // then repeated middle cells, then the right edge.
            int[] frame = BetterInventoryLayout.PANEL_1X1;
            graphics.blit(TEXTURE, x, y, frame[0], frame[1],
                    pad + slot, tall, 512, 256);
            for (int i = 1; i < cells; i++) {
                graphics.blit(TEXTURE, x + pad + i * slot, y, frame[0] + pad,
                        frame[1], slot, tall, 512, 256);
            }
            // The right edge starts just after the last cell, at x + 3 + 18*cells.
            graphics.blit(TEXTURE, x + pad + cells * slot, y, frame[0] + pad + slot,
                    frame[1], pad, tall, 512, 256);
        } else {
            // Outside Slate, the first piece already includes a cell well. Each extra piece is the
            // frame middle plus a separate well from (78,0), 3 pixels down.
            sheet(graphics, x, y, u, v, pad + slot, tall);
            for (int i = 1; i < cells; i++) {
                sheet(graphics, x + pad + i * slot, y, u + pad, v, slot, tall);
                sheet(graphics, x + pad + i * slot, y + pad, 78, 0, slot, slot);
            }
            sheet(graphics, x + pad + cells * slot, y, u + pad + slot, v, pad, tall);
        }
    }

    /// The single-cell frame left of a gear row.
    private void gutter(GuiGraphics graphics, int row) {
        // The gutter frame sits at x 82, just left of the strip at x 110, and uses the same row y
        // as the bar beside it.
        panel(graphics, BetterInventoryLayout.PANEL_1X1, 82,
                BetterInventoryLayout.gearRowY(row));
    }

    /// An empty 18x18 cell.
    private void blankCell(GuiGraphics graphics, int x, int y) {
        // Fills slots that have no accessory target, and the jukebox plate cells, with an empty
        // cell texture from the sheet.
        sheet(graphics, x, y, 78, 20, 18, 18);
    }

    /// Closed shade over a gear-page cell.
    private void closedGearCell(GuiGraphics graphics, int col, int row) {
        // The shade is placed 4 rows down, inside the row's 24-pixel bar, on the slot's 16-pixel
        // item area.
        closedCell(graphics, this.leftPos + BetterInventoryLayout.stripColX(col),
                this.topPos + BetterInventoryLayout.gearRowY(row) + 4);
    }

    /// A 16x16 closed shade in the current look's color.
    private static void closedCell(GuiGraphics graphics, int x, int y) {
        // Vanilla and the default case use translucent constants; Slate uses an opaque value.
        graphics.fill(x, y, x + 16, y + 16, switch (ClientTheme.look()) {
            case VANILLA -> CLOSED_SHADE_VANILLA;
            case SLATE -> 0xFF0A0A0D;
            default -> CLOSED_SHADE_DARK;
        });
    }

    /// A ring around a gear-page cell.
    private void ring(GuiGraphics graphics, int col, int row, int color) {
        // Moved up and left by one so the 18x18 ring surrounds the 16x16 cell.
        int cx = this.leftPos + BetterInventoryLayout.stripColX(col)
                - 1;
        int cy = this.topPos + BetterInventoryLayout.gearRowY(row) + 4
                - 1;
        chosen(graphics, cx, cy, color);
    }

    /// The 18x18 "chosen" ring: Slate's frame, otherwise an outline in the given color.
    private static void chosen(GuiGraphics graphics, int x, int y, int color) {
        if (ClientTheme.slateStyle()) {
            SlateStyle.frame(graphics, x, y, 18, 18);
        } else {
            graphics.renderOutline(x, y, 18, 18, color);
        }
    }

    /// Whether the pointer is over the armor swap key.
    private boolean armorSwapHovered(double mouseX, double mouseY) {
        // Shared by drawing, tooltips and clicks. It requires the gear page to be open and the
        // armor pack rule enabled, and it tests the same 12x24 box that `armorSwapCenter` uses.
        return menu.gearOpen()
                && GearRules.enabled(GearItem.Kind.ARMOR_PACK)
                        && isHovering(188,
                        BetterInventoryLayout.gearRowY(1),
                        12, 24, mouseX, mouseY);
    }

    private void renderArmorSwapKey(GuiGraphics graphics, int mouseX, int mouseY) {
        boolean usable = menu.loadout.armorPackWorn();
        // Disabled (2) without a pack, hovered (1), otherwise idle (0). The frame is read from v =
        // 88 + 25*state.
        int state = !usable ? 2
                : armorSwapHovered(mouseX, mouseY)
                ? 1 : 0;
        final int w = 6, h = 14;
        // The 6x14 glyph is centered in the 12x24 key, giving offsets of 3 across and 5 down.
        sheet(graphics, this.leftPos + 188 + (12 - w) / 2,
                this.topPos + BetterInventoryLayout.gearRowY(1)
                        + (24 - h) / 2,
                190, 88 + state * 25, w, h);
    }

    private void renderPanel(GuiGraphics graphics, int mouseX, int mouseY) {
        // The panel origin (0,37) is the same one `playerViewArea` reports and the one the jukebox
        // and accessory hit tests use.
        final int panelX = this.leftPos + 0;
        final int panelY = this.topPos + 37;
        switch (panel()) {
            case 0 -> {
            }
            case 1 -> {
                charPanel(graphics, panelX, panelY);
                // The player model renders without blending.
                RenderSystem.disableBlend();
                // The model box is inset 4 pixels on each side, from (4,41) to (74,163) relative
                // to the window, at scale 46, and the model follows the pointer.
                InventoryScreen.renderEntityInInventoryFollowsMouse(graphics,
                        panelX + 3 + 1, panelY + 3 + 1,
                        panelX + 78 - 3 - 1,
                        panelY + 130 - 3 - 1,
                        46, 0.0625F, mouseX, mouseY, this.minecraft.player);
                RenderSystem.enableBlend();
            }
            case 2 -> {
                // The zoomed item is drawn later in render.
                charPanel(graphics, panelX, panelY);
            }
            case 3 -> renderCraftingPanel(graphics, panelX, panelY);
            case 4 -> renderAccessoriesPanel(graphics, panelX, panelY, mouseX, mouseY);
            // Furnace and jukebox panels draw only while their block is open.
            case 5 -> {
                if (menu.furnaceOpen()) {
                    // When the furnace is not open, nothing is drawn in the panel area at all, not
                    // even a background.
                    graphics.blit(TEXTURE, panelX, panelY, 256.0F, 116.0F,
                            78, 130, 512, 256);
                    renderFurnace(graphics, panelX, panelY);
                }
            }
            case 6 -> {
                // As with the furnace, a closed jukebox leaves the panel area empty, and
                // `jukeboxKeyAt` returns -1 in that case.
                if (menu.jukeboxOpen()) renderJukeboxPanel(graphics, panelX, panelY, mouseX, mouseY);
            }
        }
    }

    /// The plain 78x130 panel background.
    private void charPanel(GuiGraphics graphics, int panelX, int panelY) {
        graphics.blit(TEXTURE, panelX, panelY, 352.0F, 0.0F,
                78, 130, 512, 256);
    }

    /// The crafting panel, with the cells past the unlocked grid size marked.
    private void renderCraftingPanel(GuiGraphics graphics, int panelX, int panelY) {
        graphics.blit(TEXTURE, panelX, panelY, 432.0F, 0.0F,
                78, 130, 512, 256);
        // Cells outside the unlocked cols x rows are marked. Example: a 2x2 grid marks column 2
        // and row 2, which is 5 of the 9 cells.
        final int cols = menu.loadout.craftingCols(), rows = menu.loadout.craftingRows();
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                // Each mark starts one pixel up and left of the cell's 12 + 18*n item position, so
                // it covers the full 18x18 cell.
                if (col >= cols || row >= rows) {
                    lockCraftCell(graphics, panelX + 12 + col * 18 - 1,
                            panelY + 12 + row * 18 - 1);
                }
            }
        }
    }

    /**
     * The vanilla furnace's lit-flame sprite, drawn twice: once dimmed in full, and once as the
     * burning part.
     */
    private static final ResourceLocation FURNACE_FLAME =
            ResourceLocation.withDefaultNamespace("container/furnace/lit_progress");

    /// The furnace panel: a dimmed flame with the burning part drawn over it
    /// from the bottom, and the cook progress growing downwards.
    private void renderFurnace(GuiGraphics graphics, int panelX, int panelY) {
        FurnaceState furnace = menu.loadout.furnace;
        final int flameX = panelX + 31,
                flameY = panelY + 31;
        // The full flame is tinted dark first, so an unlit furnace still shows the flame outline.
        graphics.setColor(0.28F, 0.28F, 0.3F, 1F);
        graphics.blitSprite(FURNACE_FLAME, flameX, flameY, 14, 14);
        graphics.setColor(1F, 1F, 1F, 1F);
        // Both values must be positive to draw, which also keeps the division from dividing by
        // zero.
        if (furnace.lit > 0 && furnace.litDuration > 0) {
            // Worked example: lit 100 of 200 gives ceil(6.5)=7, plus 1 makes 8. The sprite's
            // bottom 8 rows are drawn, starting 6 rows down; the clamp keeps the height between 1
            // and 14.
            final int lit = Mth.clamp(
                    Mth.ceil(13.0F * furnace.lit / furnace.litDuration) + 1,
                    1, 14);
            graphics.blitSprite(FURNACE_FLAME, 14, 14,
                    0, 14 - lit, flameX,
                    flameY + 14 - lit,
                    14, lit);
        }
        // Worked example: cook 50 of 200 gives ceil(4.5)=5. The arrow is 5 rows tall, drawn from
        // the top at y 66 and read from the atlas at (336,116); the clamp caps it at 18.
        if (furnace.cook > 0 && furnace.cookTotal > 0) {
            final int cooked = Mth.clamp(
                    Mth.ceil(18.0F * furnace.cook / furnace.cookTotal),
                    0, 18);
            RenderSystem.enableBlend();
            graphics.blit(TEXTURE, panelX + 31, panelY + 66, 336.0F, 116.0F,
                    16, cooked, 512, 256);
        }
    }

    /// The accessories panel: one sub-tab per shown provider, slot bars for
    /// the current page, empty-slot icons, and a pager past one page.
    private void renderAccessoriesPanel(GuiGraphics graphics, int panelX, int panelY, int mouseX, int mouseY) {
        final List<AccessoryProvider> providers = Accessories.providers();
        final int shown = menu.accessories.providerIndex();
        accessorySlotsOnPage();
        // Row count follows how many slots on this page have a target, so the bars at y 20 +
        // 24*row grow with the page.
        final int rows = accessoryRows();
        for (int row = 0; row < rows; row++) {
            barAt(graphics, panelX, panelY + 20 + row * 24, 4);
        }
        final boolean slate = ClientTheme.slateStyle();
        int column = 0;
        // Hidden providers are skipped without taking a column; the selected provider's sub-tab is
        // read from v 21 on the sheet.
        for (int i = 0; i < providers.size(); i++) {
            if (!menu.accessories.shows(i)) continue;
            final int tx = panelX + 3 + column * 18, ty = panelY + 0;
            sheet(graphics, tx, ty, 56, (i == shown ? 1 : 0) * 21, 18, 20);
            if (slate && i == shown) subTabFoot(graphics, tx, ty);
            if (i != shown) graphics.setColor(GLYPH_OFF, GLYPH_OFF, GLYPH_OFF, 1.0F);
            // The provider's icon sits one row lower in Slate, to match Slate's taller sub-tab
            // art.
            CompatButtons.drawIcon(
                    graphics, providers.get(i).id(), tx + 1, ty + (slate ? 3 : 2), false);
            graphics.setColor(1F, 1F, 1F, 1F);
            RenderSystem.enableBlend();
            column++;
        }

        // May be null; then no empty-slot icons are drawn, but targeted slots still get no blank
        // cell.
        final AccessoryProvider provider = this.menu.accessories.provider();
        // Slots without a target get a blank cell; empty targeted slots show
        // the provider's empty icon.
        for (int i = 0; i < rows * 4; i++) {
            Slot slot = this.menu.getSlot(BetterInventoryMenu.SLOT_ACCESSORY + i);
            final int cx = this.leftPos + slot.x - 1,
                    cy = this.topPos + slot.y - 1;
            if (slot instanceof AccessoryProxySlot proxy
                    && proxy.target() != null) {
                ResourceLocation empty = provider != null && !slot.hasItem()
                        ? provider.emptyIcon(proxy.target()) : null;
                if (empty != null) {
                    // Empty icons are shown at full color in vanilla and dimmed to 0.4 in the
                    // other looks.
                    final float shade = ClientTheme.vanillaStyle()
                            ? 1.0F : 0.4F;
                    graphics.setColor(shade, shade, shade, 1.0F);
                    graphics.blit(empty, cx + 1, cy + 1,
                            0.0F, 0.0F, 16, 16, 16, 16);
                    graphics.setColor(1F, 1F, 1F, 1F);
                }
            } else {
                blankCell(graphics, cx, cy);
            }
        }

        // The pager appears only past one page. The counter is 1-based, so page index 0 of 3 reads
        // "1/3".
        int pages = menu.accessories.pages();
        if (pages > 1) {
            int py = panelY + accessoryPagerY();
            icon(graphics, 7, panelX + 3 + 1, py);
            // The right arrow is at 78-3-17 = 58, matching the right-hand box in `pagerAt`; the
            // left arrow is at 4.
            icon(graphics, 8, panelX + 78 - 3 - 17, py);
            String text = (menu.accessories.page() + 1) + "/" + pages;
            graphics.drawString(this.font, text, panelX
                    + (78 - this.font.width(text)) / 2,
                    py + 4, ClientTheme.panelText(), false);
            RenderSystem.enableBlend();
        }
    }

    /// Slate's selected sub-tab foot below a sub-tab.
    private void subTabFoot(GuiGraphics graphics, int x, int y) {
        final int[] foot = BetterInventoryLayout.SHEET_SUB_TAB_FOOT;
        sheet(graphics, x, y + 20, foot[0], foot[1], foot[2], foot[3]);
    }

    /// The jukebox panel: four transport keys, the disc rows, and a plate
    /// with the track name and a progress bar.
    private void renderJukeboxPanel(GuiGraphics graphics, int panelX, int panelY, int mouseX, int mouseY) {
        final PlayerLoadout loadout = menu.loadout;
        // Three 4-cell bars hold the disc slots, at panel y 20, 44 and 68.
        for (int row = 0; row < 3; row++)
            barAt(graphics, panelX, panelY + 20 + row * 24, 4);
        final boolean playing = loadout.jukeboxTrack >= 0;
        // Lit per key: play/stop while a track plays, next never, shuffle when on, and repeat when
        // the mode is not 0. Repeat mode 2 (the "one" tooltip) swaps to glyph 15.
        final boolean[] lit = {playing, false, loadout.jukeboxShuffle, loadout.jukeboxRepeat != 0};
        final int[] glyphs = {
                playing ? 11 : 10,
                12,
                13,
                loadout.jukeboxRepeat == 2 ? 15 : 14};
        final boolean slate = ClientTheme.slateStyle();
        for (int key = 0; key < 4; key++) {
            final int tx = panelX + 3 + key * 18;
            final int ty = panelY + 0;
            // `jukeboxKeyAt` also checks the panel and the open state, so a key can be hovered
            // only while it is usable.
            final boolean hovered = jukeboxKeyAt(mouseX, mouseY) == key;
            sheet(graphics, tx, ty, 56, (lit[key] ? 1 : 0) * 21, 18, 20);
            // Slate marks lit keys with a foot and hovered keys with a fill behind the glyph;
            // other looks put a wash over the glyph after drawing it.
            if (slate && lit[key]) subTabFoot(graphics, tx, ty);
            else if (slate && hovered) graphics.fill(tx + 1, ty + 4, tx + 18 - 1,
                    ty + 20, 0xFF282830);
            if (!lit[key]) graphics.setColor(GLYPH_OFF, GLYPH_OFF, GLYPH_OFF, 1.0F);
            icon(graphics, glyphs[key], tx + 1, ty + 2);
            graphics.setColor(1F, 1F, 1F, 1F);
            if (hovered && !slate) graphics.fill(tx + 2, ty + 2,
                    tx + 18 - 2,
                    ty + 20 - 1, HOVER_WASH);
        }
        // Ring the disc that is playing.
        if (playing) {
            // The playing disc's slot is found at `SLOT_DISCS` plus the track index, and the ring
            // is offset by -1 to surround its 16-pixel cell.
            Slot disc = menu.getSlot(BetterInventoryMenu.SLOT_DISCS + loadout.jukeboxTrack);
            chosen(graphics, this.leftPos + disc.x - 1,
                    this.topPos + disc.y - 1,
                    0xFFFFFFFF);
        }

        // Name plate: track name and progress bar.
        final int plateY = panelY + 92;
        // The name plate at panel y 92 is another 4-cell bar, filled with blank cells, so the text
        // area is 72 pixels wide.
        barAt(graphics, panelX, plateY, 4);
        final int cellX = panelX + 3;
        for (int i = 0; i < 4; i++) {
            blankCell(graphics, cellX + i * 18, plateY + 3);
        }
        final int width = 72;
        Component name = jukeboxName();
        // The text gets a 70-pixel box, one pixel inside on each side, and is dimmed while nothing
        // plays.
        scrollingText(graphics, name, cellX + 1, plateY + 5,
                width - 2, playing
                        ? ClientTheme.panelText()
                        : ClientTheme.panelTextDim());
        RenderSystem.enableBlend();
        final int barY = plateY + 16;
        // A 70x2 well sits 16 rows into the plate, and the progress fill is drawn over it.
        graphics.fill(cellX + 1, barY, cellX + width - 1, barY + 2,
                slate ? 0xFF08080C
                        : ClientTheme.vanillaStyle()
                        ? PROGRESS_WELL_VANILLA : PROGRESS_WELL_DARK);
        if (playing && loadout.jukeboxLength > 0) {
            // Worked example: started 1000, length 400, game time 1100 gives 0.25, so
            // ceil(70*0.25)=18 pixels are filled. The clamp keeps late or early times within the
            // bar.
            float done = Mth.clamp((float) (this.minecraft.level.getGameTime()
                    - loadout.jukeboxStarted) / loadout.jukeboxLength, 0.0F, 1.0F);
            graphics.fill(cellX + 1, barY,
                    cellX + 1 + Mth.ceil((width - 2) * done),
                    barY + 2, slate ? 0xFF36B030
                            : ClientTheme.panelText());
        }
    }

    /// The name shown on the jukebox plate: the playing track, or a stopped
    /// or empty note.
    private Component jukeboxName() {
        PlayerLoadout loadout = menu.loadout;
        // The track is looked up from the disc in the playing slot. If the lookup gives null, the
        // name falls through to the stopped or empty text.
        if (loadout.jukeboxTrack >= 0) {
            JukeboxService.Track track = JukeboxService.track(
                    this.minecraft.level, loadout.discs.getStackInSlot(loadout.jukeboxTrack));
            if (track != null) return track.name();
        }
        // Only the first `jukeboxSlots()` disc slots are checked; any disc among them gives the
        // stopped text, otherwise the empty text.
        for (int i = 0; i < loadout.jukeboxSlots(); i++)
            if (!loadout.discs.getStackInSlot(i).isEmpty())
                return Component.translatable("screen.betterinventory.jukebox.stopped");
        return Component.translatable("screen.betterinventory.jukebox.empty");
    }

    /// Center the text when it fits, otherwise slide it back and forth
    /// inside a scissor box.
    private void scrollingText(GuiGraphics graphics, Component text, int x, int y, int width, int color) {
        // `over` is how many pixels the text exceeds the box; zero or less means it fits and is
        // centered.
        int over = this.font.width(text) - width;
        if (over <= 0) {
            graphics.drawString(this.font, text, x + (width - this.font.width(text)) / 2, y, color, false);
            return;
        }
        // The period in seconds is half the overflow, at least 3. Example: 40 pixels over gives a
        // 20-second back-and-forth cycle.
        double period = Math.max(over * 0.5, 3.0);
        // The phase runs from 0 to 1. Passing the cosine through sin(pi/2 * x) keeps it in range
        // and makes the text linger at each end, because the cosine changes slowest at its
        // extremes.
        double phase = Math.sin(Math.PI / 2
                * Math.cos(2 * Math.PI * Util.getMillis() / 1000.0 / period)) / 2.0 + 0.5;
        // The scissor clips to the box width, so only the part of the text shifted left by
        // round(phase*over) is seen. At phase 1 the text's end lines up with the box's right edge.
        graphics.enableScissor(x, y - 1, x + width, y + this.font.lineHeight);
        graphics.drawString(this.font, text, x - (int) Math.round(phase * over), y, color, false);
        graphics.disableScissor();
    }

    /// Which jukebox key is under the pointer (0 play/stop, 1 next, 2
    /// shuffle, 3 repeat), or -1.
    private int jukeboxKeyAt(double mouseX, double mouseY) {
        // Returns -1 unless the jukebox panel is shown and open, so hidden keys neither highlight
        // nor take clicks.
        if (panel() != 6 || !menu.jukeboxOpen()) return -1;
        for (int key = 0; key < 4; key++) {
            if (isHovering(3 + key * 18, 37, 18, 20, mouseX, mouseY))
                return key;
        }
        return -1;
    }

    private Component jukeboxKeyTip(int key) {
        PlayerLoadout loadout = menu.loadout;
        // Key 0's label depends on whether a track plays. Repeat mode 0 is off, 2 is one, and any
        // other value is all; keys past 2 fall into the repeat case.
        String label = switch (key) {
            case 0 -> loadout.jukeboxTrack >= 0 ? "stop" : "play";
            case 1 -> "next";
            case 2 -> loadout.jukeboxShuffle ? "shuffle.on" : "shuffle.off";
            default -> switch (loadout.jukeboxRepeat) {
                case 0 -> "repeat.off";
                case 2 -> "repeat.one";
                default -> "repeat.all";
            };
        };
        return Component.translatable("screen.betterinventory.jukebox." + label);
    }

    /// How many accessory slots on the current page have a target.
    private int accessorySlotsOnPage() {
        int filled = 0;
        // Scans all 16 accessory proxy slots from `SLOT_ACCESSORY`, counting those with a target,
        // whatever rows are drawn.
        for (int i = 0; i < 16; i++) {
            Slot backing = menu.getSlot(BetterInventoryMenu.SLOT_ACCESSORY + i);
            if (backing instanceof AccessoryProxySlot proxy
                    && proxy.target() != null) filled++;
        }
        return filled;
    }

    /// Rows of four needed for the current page, at least one.
    private int accessoryRows() {
        // Ceiling division with a minimum of one row. Example: 5 targets gives (5+3)/4 = 2 rows; 0
        // targets still gives 1.
        return Math.max(1, (accessorySlotsOnPage() + 4 - 1)
                / 4);
    }

    /// Pager y offset within the panel, below the slot rows.
    private int accessoryPagerY() {
        // With 2 rows the pager sits at 68 inside the panel; `pagerAt` adds the panel's 37 to
        // reach window coordinates.
        return 20 + accessoryRows() * 24;
    }

    private int accessoryTabAt(double mouseX, double mouseY) {
        // Uses the same column packing as `renderAccessoriesPanel`, so the hit box always matches
        // the drawn sub-tab, and it returns the provider index.
        if (panel() != 4) return -1;
        int column = 0;
        for (int i = 0; i < Accessories.providers().size(); i++) {
            if (!menu.accessories.shows(i)) continue;
            if (isHovering(3 + column * 18, 37, 18, 20, mouseX, mouseY)) return i;
            column++;
        }
        return -1;
    }

    /// -1/0/1 for previous/none/next; a single page has no pagers.
    private int pagerAt(double mouseX, double mouseY) {
        if (panel() != 4 || menu.accessories.pages() <= 1) return 0;
        int y = 37 + accessoryPagerY();
        // The arrow boxes are 16x16 at x 4 and x 58, matching where `renderAccessoriesPanel` draws
        // icons 7 and 8.
        if (isHovering(4, y, 16, 16, mouseX, mouseY)) return -1;
        if (isHovering(58, y, 16, 16, mouseX, mouseY)) return 1;
        return 0;
    }

    /// The target slot of the accessory render toggle under the pointer, or null.
    @Nullable
    private Slot renderToggleAt(double mouseX, double mouseY) {
        // A toggle exists only for targeted slots whose provider allows toggling for this player;
        // the hit box is 6x6 at the switch offset.
        AccessoryProvider provider = menu.accessories.provider();
        if (panel() != 4 || provider == null) return null;
        for (int i = 0; i < 16; i++) {
            Slot slot = menu.getSlot(
                    BetterInventoryMenu.SLOT_ACCESSORY + i);
            if (slot instanceof AccessoryProxySlot proxy
                    && proxy.target() != null
                    && provider.canToggleRender(this.minecraft.player, proxy.target())
                    && isHovering(slot.x + SWITCH_DX, slot.y + SWITCH_DY, 6, 6, mouseX, mouseY))
                return proxy.target();
        }
        return null;
    }

    /// Whether the pointer is over the backpack's render toggle.
    private boolean backpackSwitchAt(double mouseX, double mouseY) {
        Slot slot = menu.getSlot(81);
        // Mirrors the drawing condition in `renderRenderToggles`, so an empty or inactive backpack
        // slot has no clickable switch.
        return slot.isActive() && slot.hasItem()
                && isHovering(slot.x + SWITCH_DX, slot.y + SWITCH_DY, 6, 6, mouseX, mouseY);
    }

    /// Render toggles on the backpack slot and on toggleable accessory slots.
    private void renderRenderToggles(GuiGraphics graphics) {
        // Above the slot items.
        graphics.pose().pushPose();
        // The +300 depth puts the switches above the slot items drawn by `super.render`.
        graphics.pose().translate(0.0F, 0.0F, 300.0F);
        Slot pack = menu.getSlot(81);
        if (pack.isActive() && pack.hasItem()) {
            // The backpack switch is shown as on while the backpack is not hidden.
            renderSwitch(graphics, pack, !menu.loadout.backpackHidden);
        }
        AccessoryProvider provider = menu.accessories.provider();
        if (panel() == 4 && provider != null) {
            for (int i = 0; i < 16; i++) {
                Slot slot = menu.getSlot(
                        BetterInventoryMenu.SLOT_ACCESSORY + i);
                if (slot instanceof AccessoryProxySlot proxy
                        && proxy.target() != null
                        && provider.canToggleRender(this.minecraft.player, proxy.target())) {
                    renderSwitch(graphics, slot, provider.rendered(
                            this.minecraft.player, proxy.target()));
                }
            }
        }
        graphics.pose().popPose();
    }

    private void renderSwitch(GuiGraphics graphics, Slot slot, boolean on) {
        final int ex = this.leftPos + slot.x + SWITCH_DX;
        final int ey = this.topPos + slot.y + SWITCH_DY;
        boolean slate = ClientTheme.slateStyle();
        int edge = slate ? 0xFF08080C : BAR_EDGE;
        // The outer 6x5 box uses the edge color, the inner 4x3 shows the state, and an on switch
        // adds a 2x1 dot in the edge color.
        graphics.fill(ex, ey, ex + 6, ey + 5, edge);
        graphics.fill(ex + 1, ey + 1, ex + 5, ey + 4,
                slate ? (on ? 0xFFA8A39B : 0xFF3C3B45)
                        : on ? 0xFFB8B8B8 : 0xFF4A4A4A);
        if (on) {
            graphics.fill(ex + 2, ey + 2, ex + 4, ey + 3, edge);
        }
    }

    /// The sort keys' x positions, per look.
    private int sortHubX()  { return ClientTheme.slateStyle() ? 113 : 124; }
    /**
     * Slate places the hub key left of the storage grid and the main key further right than the
     * other looks do.
     */
    private int sortMainX() { return ClientTheme.slateStyle() ? 257 : 246; }
    /// The sort key row; Slate drops it two pixels on the gear page.
    private int sortY() {
        return 117 + (ClientTheme.slateStyle() && menu.gearOpen() ? 2 : 0);
    }

    private boolean sortHubHovered(double mouseX, double mouseY) {
        // The hub key exists only while `gatherAccessible()` holds, so it cannot be hovered or
        // clicked without it.
        return this.sortKeys && menu.gatherAccessible()
                && SortControl.hovering(leftPos + sortHubX(), topPos + sortY(), mouseX, mouseY);
    }

    private boolean sortMainHovered(double mouseX, double mouseY) {
        return this.sortKeys && SortControl.hovering(leftPos + sortMainX(), topPos + sortY(), mouseX, mouseY);
    }

    /// The sort keys, and an outline around the section a hovered key sorts.
    private void renderSortKeys(GuiGraphics graphics, int mouseX, int mouseY) {
        if (!this.sortKeys) return;
        int keyY = topPos + sortY();
        boolean hub = sortHubHovered(mouseX, mouseY);
        boolean main = sortMainHovered(mouseX, mouseY);
        if (menu.gatherAccessible())
            SortControl.render(graphics, leftPos + sortHubX(), keyY, true, hub);
        SortControl.render(graphics, leftPos + sortMainX(), keyY, false, main);
        // The outline covers the 162-wide grid the key sorts: 5 rows from y 23 for the hub, or 3
        // rows from y 128 for the main key.
        if (hub || main) {
            graphics.renderOutline(leftPos + 110 + 3, topPos + (hub
                            ? 20 : 125) + 3,
                    162, (hub ? 5 : 3) * 18,
                    SortControl.outline());
        }
    }

    /// Sends a sort for the section under the pointer: the storage grid or
    /// the player inventory. True when one was sent.
    public boolean sortSectionAt(double mouseX, double mouseY) {
        if (!this.sortKeys) return false;
        // The storage area is 162x90 at (113,23) and is used only while gatherable; the inventory
        // area is 162x54 at (113,128). The first match wins.
        int slotsX = 113;
        if (menu.gatherAccessible() && isHovering(slotsX, 23, 162, 90, mouseX, mouseY)) {
            SortControl.send(menu, SortService.Section.STORAGE);
            return true;
        }
        if (isHovering(slotsX, 128, 162, 54, mouseX, mouseY)) {
            SortControl.send(menu, SortService.Section.INVENTORY);
            return true;
        }
        return false;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // The key path uses the pointer position from `SortControl` rather than from the event.
        // When the pointer is not over a section, the key goes on to `super`.
        if (SortControl.matchesKey(keyCode, scanCode)
                && sortSectionAt(SortControl.pointerX(this.minecraft),
                SortControl.pointerY(this.minecraft)))
            return true;
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    /// Dim wash over a locked crafting cell.
    private void dimCell(GuiGraphics graphics, int x, int y) {
        RenderSystem.enableBlend();
        // Blending is enabled first so the wash from the atlas at (220,112) darkens the cell
        // rather than covering it.
        graphics.blit(TEXTURE, x, y, 220.0F, 112.0F,
                18, 18, 512, 256);
    }

    /// A locked crafting cell: a dim wash, or a cross when
    /// `STRONG_LOCKED_SLOTS` is on.
    private void lockCraftCell(GuiGraphics graphics, int x, int y) {
        if (!BetterInventoryConfig.STRONG_LOCKED_SLOTS.get()) {
            dimCell(graphics, x, y);
            return;
        }
        if (ClientTheme.slateStyle()) {
            cross(graphics, x, y, 0xFF6F6C6A);
            return;
        }
        // The four one-pixel-offset shadow crosses outline the mark drawn last on top.
        cross(graphics, x - 1, y, LOCKED_MARK_SHADOW);
        cross(graphics, x + 1, y, LOCKED_MARK_SHADOW);
        cross(graphics, x, y - 1, LOCKED_MARK_SHADOW);
        cross(graphics, x, y + 1, LOCKED_MARK_SHADOW);
        cross(graphics, x, y, LOCKED_MARK);
    }

    /// A one-pixel diagonal cross inside an 18x18 cell.
    private static void cross(GuiGraphics graphics, int x, int y, int color) {
        // Twelve 1x1 pixels per diagonal, from (x+3,y+3) to (x+14,y+14) and from (x+14,y+3) to
        // (x+3,y+14), leaving a 3-pixel margin in the cell.
        for (int i = 0; i < 12; i++) {
            graphics.fill(x + 3 + i, y + 3 + i, x + 4 + i, y + 4 + i, color);
            graphics.fill(x + 14 - i, y + 3 + i, x + 15 - i, y + 4 + i, color);
        }
    }

    // --- rendering ---

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Order matters: later draws cover earlier ones, so the overlays follow the container pass
        // and the tooltips come last.
        super.render(graphics, mouseX, mouseY, partialTick);
        renderGhostLocks(graphics);
        renderRenderToggles(graphics);
        renderSwapButton(graphics, mouseX, mouseY);
        renderZoom(graphics);
        renderTabTooltips(graphics, mouseX, mouseY);
        renderControlTooltips(graphics, mouseX, mouseY);
        // The effect tooltip is skipped while an item is carried.
        if (menu.getCarried().isEmpty()) {
            EffectRow.renderTooltip(graphics, this.font, leftPos, topPos, mouseX, mouseY);
        }
        // A render toggle shows its own tooltip instead of the slot item's.
        if (renderToggleAt(mouseX, mouseY) == null && !backpackSwitchAt(mouseX, mouseY))
            renderTooltip(graphics, mouseX, mouseY);
    }

    /// On the zoom panel, draws the hovered item (a slot's, else a recipe
    /// viewer's) enlarged in the panel's center.
    private void renderZoom(GuiGraphics graphics) {
        if (panel() != 2) return;
        // A hovered slot's item is preferred; otherwise the recipe viewer's hovered stack is used,
        // and an empty result draws nothing.
        ItemStack stack = this.hoveredSlot != null && this.hoveredSlot.hasItem()
                ? this.hoveredSlot.getItem()
                : RecipeViewers.hoveredStack();
        if (stack.isEmpty()) return;
        int[] area = playerViewArea();
        // The item is centered in the left panel, at leftPos+39, topPos+102.
        ZoomRender.draw(graphics,
                area[0] + area[2] / 2, area[1] + area[3] / 2, stack);
    }

    /// The zoom panel's area, or null when the zoom panel is not shown.
    @Nullable
    public int[] zoomArea() {
        return panel() == 2 ? playerViewArea() : null;
    }

    /// The left panel's position and size in screen coordinates.
    public int[] playerViewArea() {
        return new int[]{leftPos + 0,
                topPos + 37, 78, 130};
    }

    /// The button that switches to the vanilla inventory.
    private void renderSwapButton(GuiGraphics graphics, int mouseX, int mouseY) {
        int bx = InventorySwap.buttonX(this);
        int by = InventorySwap.buttonY(this);
        boolean hovered = InventorySwap.hovering(bx, by, mouseX, mouseY);
        InventorySwap.render(graphics, bx, by, hovered);
        if (hovered) {
            graphics.renderTooltip(this.font,
                    InventorySwap.label(true), mouseX, mouseY);
        }
    }

    /// Draws the locked item as a washed-out ghost in empty locked slots.
    private void renderGhostLocks(GuiGraphics graphics) {
        // Only menu slots 9 to 80 are checked; filled or inactive slots never show a ghost.
        for (int index = 9; index < 81; index++) {
            Slot slot = this.menu.slots.get(index);
            if (slot.hasItem() || !slot.isActive()) continue;
            int view = slot.getSlotIndex();
            // The lock is looked up by the slot's view index in the settings that `lockSettings`
            // picks for that index.
            Optional<Item> lock = this.menu.lockSettings(view).lockFor(view);
            if (lock.isEmpty()) continue;
            ItemStack ghost = new ItemStack(lock.get());
            // Skips locks whose item yields an empty stack, such as air, so no blank fake item is
            // drawn.
            if (ghost.isEmpty()) continue;
            int gx = this.leftPos + slot.x;
            int gy = this.topPos + slot.y;
            graphics.renderFakeItem(ghost, gx, gy);
            // The wash goes above the item.
            graphics.pose().pushPose();
            // The wash is lifted to depth 250 so it covers the fake item; its color depends on
            // whether the menu index is below 36.
            graphics.pose().translate(0.0F, 0.0F, 250.0F);
            graphics.fill(gx, gy, gx + 16, gy + 16,
                    ClientTheme.ghostWash(index < 36));
            graphics.pose().popPose();
        }
    }

    // --- tooltips ---

    private void renderTabTooltips(GuiGraphics graphics, int mouseX, int mouseY) {
        if (isHovering(110, 0, 24, 20, mouseX, mouseY)) {
            graphics.renderTooltip(this.font, Component.translatable("screen.betterinventory.tab.gear"), mouseX, mouseY);
        }
        for (int tab = 1; tab <= 5; tab++) {
            if (isHovering(BetterInventoryLayout.tabX(tab), 0, 24, 20, mouseX, mouseY)) {
                // The tab number is passed as an argument to both texts; locked tabs use the
                // locked key.
                Component text = menu.loadout.tabAvailable(tab)
                        ? Component.translatable("screen.betterinventory.tab.page", tab)
                        : Component.translatable("screen.betterinventory.tab.locked", tab);
                graphics.renderTooltip(this.font, text, mouseX, mouseY);
            }
        }
        int side = sideTabAt(mouseX, mouseY);
        if (side >= 0) {
            List<Component> lines = new ArrayList<>();
            // Side tabs are keyed by panel id, and any id not listed falls back to the player
            // text.
            String s = switch (side) {
                case 2 -> "screen.betterinventory.panel.zoom";
                case 3 -> "screen.betterinventory.panel.crafting";
                case 4 -> "screen.betterinventory.panel.accessories";
                case 5 -> "screen.betterinventory.panel.furnace";
                case 6 -> "screen.betterinventory.panel.jukebox";
                default -> "screen.betterinventory.panel.player";
            };
            lines.add(Component.translatable(s));
            // A shut tab adds a gray second line; only ids 5 and 6 can be shut, so this picks
            // between their two keys.
            if (sideTabShut(side)) lines.add(Component.translatable(
                    side == 6 ? "screen.betterinventory.panel.jukebox.closed"
                            : "screen.betterinventory.panel.furnace.closed").withStyle(ChatFormatting.GRAY));
            // The crafting title is replaced by a form that includes the unlocked size. Example: 2
            // columns and 3 rows give "2x3".
            if (side == 3) {
                lines.set(0, Component.translatable("screen.betterinventory.panel.crafting",
                        menu.loadout.craftingCols() + "x" + menu.loadout.craftingRows()));
            }
            // Hovering the open panel's tab adds a close hint, because clicking it again closes
            // the panel.
            if (side == panel()) lines.add(Component
                    .translatable("screen.betterinventory.panel.close").withStyle(ChatFormatting.GRAY));
            graphics.renderComponentTooltip(this.font, lines, mouseX, mouseY);
        }
        if (creativeTabHovered(mouseX, mouseY)) {
            graphics.renderTooltip(this.font, Component
                    .translatable("screen.betterinventory.tab.creative"), mouseX, mouseY);
        }
        if (isHovering(258, 0, 20, 20, mouseX, mouseY)) {
            graphics.renderTooltip(this.font, Component
                    .translatable("screen.betterinventory.settings"), mouseX, mouseY);
        }
    }

    /// Tooltips for the screen's controls; at most one is shown.
    private void renderControlTooltips(GuiGraphics graphics, int mouseX, int mouseY) {
        // At most one control tooltip is shown. The armor swap key is checked first, before the
        // sort keys.
        if (armorSwapHovered(mouseX, mouseY)) {
            graphics.renderTooltip(this.font, Component
                    .translatable(menu.loadout.armorPackWorn()
                                    ? "screen.betterinventory.armor_swap"
                                    : "screen.betterinventory.armor_swap.no_pack"),
                    mouseX, mouseY);
            return;
        }
        // A hovered sort key skips every other check and falls to the sort tooltip at the end.
        // Otherwise the checks run in this fixed order and the first hit returns.
        if (!sortHubHovered(mouseX, mouseY) && !sortMainHovered(mouseX, mouseY)) {
            int subTab = accessoryTabAt(mouseX, mouseY);
            if (subTab >= 0) {
                graphics.renderComponentTooltip(this.font, List.of(
                        Accessories.providers().get(subTab).title(),
                        Component.translatable("screen.betterinventory.panel.own_screen")
                                .withStyle(ChatFormatting.GRAY)), mouseX, mouseY);
                return;
            }
            Slot toggle = renderToggleAt(mouseX, mouseY);
            if (toggle != null) {
                AccessoryProvider provider = menu.accessories.provider();
                boolean on = provider != null && provider.rendered(this.minecraft.player, toggle);
                graphics.renderTooltip(this.font, Component.translatable(on
                        ? "screen.betterinventory.accessory.shown"
                        : "screen.betterinventory.accessory.hidden"), mouseX, mouseY);
                return;
            }
            if (backpackSwitchAt(mouseX, mouseY)) {
                graphics.renderTooltip(this.font, Component.translatable(
                        menu.loadout.backpackHidden
                                ? "screen.betterinventory.accessory.hidden"
                                : "screen.betterinventory.accessory.shown"), mouseX, mouseY);
                return;
            }
            int jukeboxKey = jukeboxKeyAt(mouseX, mouseY);
            if (jukeboxKey >= 0) {
                graphics.renderTooltip(this.font, jukeboxKeyTip(jukeboxKey), mouseX, mouseY);
                return;
            }
            // Empty disc slots from `SLOT_DISCS` up to `SLOT_END` explain themselves only while
            // the jukebox is open and nothing is carried.
            if (menu.jukeboxOpen() && menu.getCarried().isEmpty() && this.hoveredSlot != null
                    && !this.hoveredSlot.hasItem()
                    && this.hoveredSlot.index >= BetterInventoryMenu.SLOT_DISCS
                    && this.hoveredSlot.index < BetterInventoryMenu.SLOT_END) {
                graphics.renderTooltip(this.font, Component.translatable(
                        "screen.betterinventory.jukebox.slot"), mouseX, mouseY);
                return;
            }
            // The empty trash slot explains itself, open or locked.
            if (!menu.trashLoaded() && isHovering(286, BetterInventoryLayout.trashY(secondHotbar()) + 4,
                    16, 16, mouseX, mouseY)) {
                graphics.renderTooltip(this.font, Component.translatable(
                        menu.loadout.trashOpen()
                                ? "screen.betterinventory.trash" : "screen.betterinventory.trash.locked"),
                        mouseX, mouseY);
                return;
            }
            // Gear hints need the gear page open and an empty cursor.
            if (!menu.gearOpen() || !menu.getCarried().isEmpty()) return;
            Component hint = gearHint(mouseX, mouseY);
            if (hint != null) graphics.renderTooltip(this.font, hint, mouseX, mouseY);
            return;
        }
        // The hub key shows the hub text; otherwise the main key is the one hovered.
        graphics.renderComponentTooltip(this.font, SortControl.tooltip(Component.translatable(
                sortHubHovered(mouseX, mouseY) ? "screen.betterinventory.sort.hub"
                        : "screen.betterinventory.sort.inventory")), mouseX, mouseY);
    }

    /// Hint for the empty gear-page slot under the pointer, by slot index.
    @Nullable
    private Component gearHint(int mouseX, int mouseY) {
        // Passing true lets closed but drawn gear cells, which are inactive slots, still get
        // hints.
        Slot slot = slotAtPointer(mouseX, mouseY, true);
        // Filled slots show their item's tooltip instead.
        if (slot == null || slot.hasItem()) return null;
        int index = slot.index;
        PlayerLoadout loadout = menu.loadout;
        if (index == 81)
            return Component.translatable("screen.betterinventory.gear.backpack");
        if (index >= 82
                && index < 86) {
            final int slotIndex = index - 82;
            // Upgrade slots 82 to 85: no upgrades unlocked gives one text, and a slot past the
            // open count names the backpack level that opens it.
            if (!loadout.upgradesUnlocked())
                return Component.translatable("screen.betterinventory.gear.upgrade.no_backpack");
            if (slotIndex >= loadout.upgradeSlots())
                return Component.translatable("screen.betterinventory.gear.upgrade.closed",
                        backpackLevelFor(slotIndex));
            return Component.translatable("screen.betterinventory.gear.upgrade");
        }
        if (index == 86)
            return Component.translatable("screen.betterinventory.gear.stack_upgrade");
        if (index == 87)
            return Component.translatable("screen.betterinventory.gear.crafting_upgrade");
        if (index == 88)
            return Component.translatable("screen.betterinventory.gear.trash_upgrade");
        if (index == 89)
            return Component.translatable("screen.betterinventory.gear.furnace_upgrade");
        if (index == 90)
            return Component.translatable("screen.betterinventory.gear.armor_pack");
        // An empty armor pack cell gets a hint only while no pack is worn; when one is worn, no
        // later check matches and null is returned.
        if (index >= 95
                && index < 99
                && !loadout.armorPackWorn())
            return Component.translatable("screen.betterinventory.gear.no_armor_pack");
        if (index == 99)
            return Component.translatable("screen.betterinventory.gear.tool_belt");
        // Tool slots run from 100 up to `SLOT_QUIVER`. Closed ones name the lowest belt level that
        // opens them.
        if (index >= 100
                && index < BetterInventoryMenu.SLOT_QUIVER) {
            int slotIndex = index - 100;
            if (slotIndex >= loadout.beltSlots())
                return Component.translatable("screen.betterinventory.gear.tool.closed",
                        beltLevelFor(slotIndex));
            return Component.translatable("screen.betterinventory.gear.tool");
        }
        if (index == BetterInventoryMenu.SLOT_QUIVER)
            return Component.translatable("screen.betterinventory.gear.quiver");
        if (index == BetterInventoryMenu.SLOT_JUKEBOX)
            return Component.translatable("screen.betterinventory.gear.jukebox_upgrade");
        if (index >= BetterInventoryMenu.SLOT_OFFHAND
                && index < BetterInventoryMenu.SLOT_ARROWS)
            return Component.translatable("screen.betterinventory.gear.offhand");
        if (index >= BetterInventoryMenu.SLOT_ARROWS
                && index < BetterInventoryMenu.SLOT_GEAR_END) {
            int slotIndex = index - BetterInventoryMenu.SLOT_ARROWS;
            if (slotIndex >= loadout.quiverSlots())
                return Component.translatable("screen.betterinventory.gear.arrows.closed",
                        quiverLevelFor(slotIndex));
            return Component.translatable("screen.betterinventory.gear.arrows");
        }
        return null;
    }

    /// Lowest belt level that opens slot [slot] (0-based).
    private static int beltLevelFor(int slot) {
        // Finds the first level whose slot count exceeds the index. Example: if level 1 opens 2
        // slots and level 2 opens 4, slot 3 gives level 2. When no level opens the slot, the max
        // level is returned.
        for (int level = 1; level <= GearItem.Kind.TOOL_BELT.maxLevel(); level++)
            if (slot < GearItem.Kind.TOOL_BELT.slots(level)) return level;
        return GearItem.Kind.TOOL_BELT.maxLevel();
    }

    /// Lowest quiver level that opens slot [slot].
    private static int quiverLevelFor(int slot) {
        for (int level = 1; level <= GearItem.Kind.QUIVER.maxLevel(); level++)
            if (slot < GearItem.Kind.QUIVER.slots(level)) return level;
        return GearItem.Kind.QUIVER.maxLevel();
    }

    /// Lowest backpack level that opens upgrade slot [slot].
    private static int backpackLevelFor(int slot) {
        // Only levels 1 to 4 are tested; any slot they don't open reports 5 without checking.
        for (int level = 1; level < 5; level++)
            if (slot < PlayerLoadout.upgradeSlotsFor(level)) return level;
        return 5;
    }

    // --- input ---

    /// The slot under the pointer; with [closed], inactive gear-page slots
    /// that are still drawn count too.
    @Nullable
    private Slot slotAtPointer(double mouseX, double mouseY, boolean closed) {
        // Returns the first slot in menu order whose 16x16 box holds the pointer.
        for (Slot slot : this.menu.slots) {
            // Active slots always count. With `closed` set, inactive slots 81 up to
            // `SLOT_GEAR_END` also count on the gear page, but only where `gearSlotDrawn` says
            // their cell is shown.
            boolean shown = slot.isActive() || (closed && this.menu.gearOpen()
                    && slot.index >= 81 && slot.index < BetterInventoryMenu.SLOT_GEAR_END && gearSlotDrawn(slot.index));
            if (shown && isHovering(slot.x, slot.y, 16, 16, mouseX, mouseY)) return slot;
        }
        return null;
    }

    /// Whether a closed gear-page slot is drawn on the page.
    private boolean gearSlotDrawn(int index) {
        // Mirrors the conditions in `renderGearPage`. Indices not listed, such as 81, 86 to 94 and
        // 99, return false, so they count only while active.
        if (index >= 82
                && index < 86)
            return GearRules.anyAbilityUpgrade();
        if (index >= 95
                && index < 99)
            return GearRules.enabled(
                    GearItem.Kind.ARMOR_PACK);
        if (index >= 100
                && index < BetterInventoryMenu.SLOT_QUIVER)
            return GearRules.enabled(
                    GearItem.Kind.TOOL_BELT);
        if (index >= BetterInventoryMenu.SLOT_ARROWS
                && index < BetterInventoryMenu.SLOT_GEAR_END)
            return GearRules.enabled(
                    GearItem.Kind.QUIVER);
        return false;
    }

    private boolean creativeTabHovered(double mouseX, double mouseY) {
        return CreativeInventory.active(this.minecraft)
                && isHovering(82, 0, 24, 20, mouseX, mouseY);
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // Runs the vanilla tick first, then lets `CreativeInventory` update with this menu every
        // tick.
        CreativeInventory.tick(this.menu);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The swap button is checked first, so a left click on it never reaches the slots beneath.
        if (button == 0 && InventorySwap.hovering(
                InventorySwap.buttonX(this),
                InventorySwap.buttonY(this), mouseX, mouseY)) {
            UiSounds.click();
            InventorySwap.toVanilla(this.minecraft);
            return true;
        }
        // Screen controls take left clicks before `super`, so a render toggle drawn over a slot
        // toggles instead of picking up the item.
        if (button == 0 && clickControl(mouseX, mouseY))
            return true;
        // Right click on an accessory sub-tab opens the provider's own screen;
        // on a sort key it cycles the sort order.
        int subTab = accessoryTabAt(mouseX, mouseY);
        if (button == 1 && subTab >= 0) {
            UiSounds.click();
            CompatButtons.open(
                    Accessories.providers().get(subTab).id());
            return true;
        }
        if (button == 1 && (sortHubHovered(mouseX, mouseY) || sortMainHovered(mouseX, mouseY))) {
            UiSounds.click();
            SortControl.nextOrder();
            return true;
        }
        // Middle click on an empty storage slot sets or clears its lock.
        if (button == 2 && handleLockClick())
            return true;
        // The sort binding is tried after the fixed buttons, so a binding that reuses a mouse
        // button does not block them.
        if (SortControl.matchesMouse(button)
                && sortSectionAt(mouseX, mouseY))
            return true;
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /// Left click on a screen control; true when the click was used.
    private boolean clickControl(double mouseX, double mouseY) {
        // The loadout is updated locally for immediate feedback, and the
        // change is sent to the server.
        final PlayerLoadout loadout = menu.loadout;

        // Each control tests its box and returns at once, so earlier entries win where boxes
        // overlap.
        if (isHovering(110, 0, 24, 20, mouseX, mouseY)) {
            // While `activeTab()` is 0, the gear-tab click is swallowed without toggling the page
            // or sending anything.
            if (menu.activeTab() == 0) return true;
            loadout.gearOpen = !loadout.gearOpen;
            PacketDistributor.sendToServer(new BetterInventoryPayloads.SetGearPage(loadout.gearOpen));
            return clicked();
        }
        for (int tab = 1; tab <= 5; tab++) {
            if (isHovering(BetterInventoryLayout.tabX(tab), 0, 24, 20, mouseX, mouseY)) {
                // Locked tabs and the already shown tab swallow the click.
                if (!loadout.tabAvailable(tab)) return true;
                // Clicking the shown tab with the gear page open is not a no-op: it closes the
                // page and sends a switch to the same tab.
                if (menu.activeTab() == tab && !loadout.gearOpen) return true;
                // Only `gearOpen` changes locally; the active tab comes from the menu and is not
                // set here.
                loadout.gearOpen = false;
                PacketDistributor.sendToServer(new BetterInventoryPayloads.SwitchTab(tab));
                return clicked();
            }
        }
        if (backpackSwitchAt(mouseX, mouseY)) {
            loadout.backpackHidden = !loadout.backpackHidden;
            PacketDistributor.sendToServer(
                    new BetterInventoryPayloads.SetBackpackHidden(loadout.backpackHidden));
            return clicked();
        }
        int jukeboxKey = jukeboxKeyAt(mouseX, mouseY);
        if (jukeboxKey >= 0) {
            PacketDistributor.sendToServer(new BetterInventoryPayloads.JukeboxKey(jukeboxKey));
            return clicked();
        }
        int side = sideTabAt(mouseX, mouseY);
        // Shut tabs swallow the click so it does not reach the slots below.
        if (side >= 0 && sideTabShut(side)) return true;
        if (side >= 0) {
            // Clicking the open panel's tab closes it.
            loadout.sidePanel = side == loadout.sidePanel ? 0 : side;
            // The local loadout was already changed, so the panel switches on the next frame
            // without waiting for a reply.
            PacketDistributor.sendToServer(new BetterInventoryPayloads.SetSidePanel(side));
            return clicked();
        }
        // The settings request carries the currently active tab.
        if (isHovering(258, 0, 20, 20, mouseX, mouseY)) {
            PacketDistributor.sendToServer(
                    new BetterInventoryPayloads.OpenSettings(menu.activeTab()));
            return clicked();
        }
        if (creativeTabHovered(mouseX, mouseY)) {
            CreativeInventory.toItems(this.minecraft);
            return clicked();
        }
        if (armorSwapHovered(mouseX, mouseY)) {
            PacketDistributor.sendToServer(new BetterInventoryPayloads.SwapArmor());
            return clicked();
        }
        int subTab = accessoryTabAt(mouseX, mouseY);
        if (subTab >= 0) {
            loadout.accessoryTab = subTab;
            // Selecting a provider resets its page to 0, both locally and in the packet.
            loadout.accessoryScroll = 0;
            PacketDistributor.sendToServer(new BetterInventoryPayloads.SetAccessoryView(subTab, 0));
            return clicked();
        }
        int pager = pagerAt(mouseX, mouseY);
        if (pager != 0) {
            int pages = menu.accessories.pages();
            // `floorMod` wraps in both directions. Example with 3 pages: from page 0, -1 gives 2;
            // from page 2, +1 gives 0.
            int page = Math.floorMod(menu.accessories.page() + pager, pages);
            loadout.accessoryScroll = page;
            PacketDistributor.sendToServer(new BetterInventoryPayloads.SetAccessoryView(
                    menu.accessories.providerIndex(), page));
            return clicked();
        }
        Slot toggle = renderToggleAt(mouseX, mouseY);
        // The render toggle goes straight to the provider; no packet is sent from here.
        if (toggle != null && menu.accessories.provider() != null) {
            menu.accessories.provider().toggleRender(this.minecraft.player, toggle);
            return clicked();
        }
        if (sortHubHovered(mouseX, mouseY)) {
            SortControl.send(menu, SortService.Section.STORAGE);
            return clicked();
        }
        if (sortMainHovered(mouseX, mouseY)) {
            SortControl.send(menu, SortService.Section.INVENTORY);
            return clicked();
        }
        return false;
    }

    /**
     * Plays the click sound and reports the click as used, so each handled branch does both in one
     * return.
     */
    private static boolean clicked() {
        UiSounds.click();
        return true;
    }

    /// Clicks on the effect row do not count as outside the screen.
    @Override
    protected boolean hasClickedOutside(double mouseX, double mouseY,
                                        int guiLeft, int guiTop, int mouseButton) {
        // A click counts as outside only when vanilla says so and it does not land on the effect
        // row, so the effect icons don't drop carried items.
        return super.hasClickedOutside(mouseX, mouseY, guiLeft, guiTop, mouseButton)
                && !EffectRow.covers(
                        guiLeft, guiTop, mouseX, mouseY);
    }

    /// On an empty storage slot, locks it to the carried item when it has no
    /// lock, or clears its lock when nothing is carried.
    private boolean handleLockClick() {
        // Only empty, active storage slots take lock clicks; anything else returns false and the
        // middle click goes on to the later handlers.
        if (!(this.hoveredSlot instanceof BetterInventoryMenu.StorageSlot slot)
                || slot.hasItem() || !slot.isActive()) {
            return false;
        }

        // Locks are stored by the slot's view index and the tab that `lockTab` picks for it, not
        // by the menu index.
        int viewIndex = slot.getSlotIndex();
        ItemStack carried = this.menu.getCarried();
        int tab = menu.lockTab(viewIndex);
        TabSettings settings = menu.lockSettings(viewIndex);
        Optional<Item> lock = settings.lockFor(viewIndex);

        // A carried item on an unlocked slot locks the slot to that item's registry id, applied
        // locally first and then sent.
        if (!carried.isEmpty() && lock.isEmpty()) {
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(carried.getItem());
            BetterInventorySettings.setLockAt(this.minecraft.player, tab, viewIndex, Optional.of(id));
            PacketDistributor.sendToServer(
                    new BetterInventoryPayloads.SetLock(tab, viewIndex, Optional.of(id)));
            return true;
        }

        // An empty cursor on a locked slot clears the lock, in the same local-then-send order.
        if (carried.isEmpty() && lock.isPresent()) {
            BetterInventorySettings.setLockAt(this.minecraft.player, tab, viewIndex, Optional.empty());
            PacketDistributor.sendToServer(
                    new BetterInventoryPayloads.SetLock(tab, viewIndex, Optional.empty()));
            return true;
        }

        // Carrying an item onto an already locked slot, or an empty cursor on an unlocked one,
        // changes nothing and leaves the click unused.
        return false;
    }
}
