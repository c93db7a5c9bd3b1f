/*
 * Draws and drives the backpack container screen: a textured 176x208 panel with a paged backpack
 * grid above the player inventory, a pager, two sort keys and faded "ghost" items in empty locked
 * slots. Clicks and keys run through a fixed order: pager arrows, sort keys, middle-click locking,
 * the configured sort binding, then the vanilla container handling. Page changes, sorts and lock
 * edits are not applied to the grid here; they go out as payloads or through SortControl, and lock
 * edits are also written into the settings on the backpack's host stack. Whether the sort keys
 * appear, respond or sort is decided by sortKeys, set in init.
 */
package dev.galvimex.betterinventory.client.screen;

import dev.galvimex.betterinventory.BetterInventory;
import dev.galvimex.betterinventory.client.ClientTheme;
import dev.galvimex.betterinventory.client.FtbSidebarCompat;
import dev.galvimex.betterinventory.client.SlotHighlight;
import dev.galvimex.betterinventory.client.SortControl;
import dev.galvimex.betterinventory.client.UiSounds;
import dev.galvimex.betterinventory.data.TabSettings;
import dev.galvimex.betterinventory.item.BackpackItem;
import dev.galvimex.betterinventory.logic.SortService;
import dev.galvimex.betterinventory.menu.BackpackMenu;
import dev.galvimex.betterinventory.menu.slots.LockedHandlerSlot;
import dev.galvimex.betterinventory.net.BetterInventoryPayloads;

import java.util.Optional;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

import org.anti_ad.mc.ipn.api.IPNIgnore;

@IPNIgnore
public class BackpackScreen extends AbstractContainerScreen<BackpackMenu> implements OwnSlotHighlight {

    /**
     * Replaces the vanilla hover highlight for highlightable slots, passing the slot's
     * coordinates, which are relative to the panel origin, to the shared drawing helper.
     */
    @Override
    protected void renderSlotHighlight(GuiGraphics g, Slot slot, int mouseX, int mouseY, float partialTick) {
        if (slot.isHighlightable()) drawSlotHighlight(g, slot.x, slot.y);
    }

    @Override
    public void drawSlotHighlight(GuiGraphics g, int slotX, int slotY) {
        SlotHighlight.draw(g, this, slotX, slotY);
    }

    /**
     * The texture sheet is 256x512, as declared in the blit call in renderBg.
     */
    private static final ResourceLocation TEX = BetterInventory.id("textures/gui/backpack.png");
    private static final int ARROW_W = 7, ARROW_H = 9;
    /**
     * Y offset relative to topPos; the arrow hit boxes in mouseClicked use the same panel-relative
     * value.
     */
    private static final int PAGER_Y = 110;           // pager arrow row
    private static final int ARROW_COLOR = 0xFFB8B8B8, ARROW_OFF = 0xFF4A4A4A, LABEL_COLOR = 0xFFB8B8B8;
    // Sort keys on the player-inventory label row: one for the backpack page, one for the inventory.
    public static final int SORT_Y = 111;
    public static final int SORT_PAGE_X = 69, SORT_INVENTORY_X = 90;
    /**
     * 162 pixels is nine 18-pixel slot columns; the outlines and sortSectionAt all share this
     * span.
     */
    private static final int SLOTS_X = 7, SLOTS_W = 162;

    /**
     * Set from SortControl.available() on each init; when false, the sort keys are neither drawn,
     * hovered nor clicked, and sortSectionAt does nothing.
     */
    private boolean sortKeys;

    public BackpackScreen(BackpackMenu menu, Inventory playerInv, Component title) {
        super(menu, playerInv, title);
        this.imageWidth = 176;
        this.imageHeight = 208;
        this.inventoryLabelY = 111;             // player-inventory label row (sort-key row)
        // Moving the title far off-panel keeps it out of view; renderLabels also skips it.
        this.titleLabelX = -10000; this.titleLabelY = -10000;  // hide the title
    }

    @Override
    protected void init() {
        super.init();
        // Re-evaluated every time init runs, including when the screen is rebuilt after a resize.
        sortKeys = SortControl.available();
        // Add the FTB Library sidebar buttons when the screen doesn't have them yet.
        AbstractWidget ftbButtons = FtbSidebarCompat.createIfMissing(this.renderables);
        // A null result means no widget needs adding.
        if (ftbButtons != null) this.addRenderableWidget(ftbButtons);
    }

    /**
     * The 24x24 trash frame {x, y} in screen coordinates: against the screen's right edge, its
     * well (at +4, +4) level with the hotbar row (menu slot 72).
     */
    public int[] trashFrame() {
        // A 24x24 frame with its well at +4 makes the well's top edge line up with the hotbar
        // slot's y.
        return new int[] {this.leftPos + this.imageWidth, this.topPos + this.menu.getSlot(72).y - 4};
    }

    /**
     * With the 176-pixel panel, prev sits at x 124 and next at x 161; 161 + 7 ends at the panel's
     * right edge at 168.
     */
    private int prevArrowX() { return this.imageWidth - 52; }
    private int nextArrowX() { return this.imageWidth - 15; }

    /**
     * Fills one 1-pixel column at a time, centred on y + 4. half runs 0,1,2,3,2,1,0, so the
     * columns are 1,3,5,7,5,3,1 pixels tall. dir < 0 fills columns from x rightward; other values
     * fill them from the right end back.
     */
    private void arrow(GuiGraphics g, int x, int y, int dir, boolean enabled) {
        int color = enabled ? ARROW_COLOR : ARROW_OFF;
        for (int i = 0; i < ARROW_W; i++) {
            int half = Math.min(i, ARROW_W - 1 - i);
            int col = dir < 0 ? x + i : x + (ARROW_W - 1 - i);
            g.fill(col, y + ARROW_H / 2 - half, col + 1, y + ARROW_H / 2 + half + 1, color);
        }
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        // Copies the top-left imageWidth x imageHeight region of the 256x512 sheet.
        g.blit(TEX, this.leftPos, this.topPos, 0, 0, this.imageWidth, this.imageHeight, 256, 512);
        // Sort keys are drawn in the background pass, before slots and labels.
        renderSortKeys(g, mouseX, mouseY);
    }

    private boolean sortPageHovered(double mouseX, double mouseY) {
        return sortKeys && SortControl.hovering(this.leftPos + SORT_PAGE_X, this.topPos + SORT_Y, mouseX, mouseY);
    }

    private boolean sortInventoryHovered(double mouseX, double mouseY) {
        return sortKeys && SortControl.hovering(this.leftPos + SORT_INVENTORY_X, this.topPos + SORT_Y, mouseX, mouseY);
    }

    // Height of the page region covered by the page sort key.
    private int pageHeight() { return 90; }

    private void renderSortKeys(GuiGraphics g, int mouseX, int mouseY) {
        if (!sortKeys) return;
        boolean page = sortPageHovered(mouseX, mouseY);
        boolean inv = sortInventoryHovered(mouseX, mouseY);
        SortControl.render(g, this.leftPos + SORT_PAGE_X, this.topPos + SORT_Y, true, page);
        SortControl.render(g, this.leftPos + SORT_INVENTORY_X, this.topPos + SORT_Y, false, inv);
        // Outline on hover only, showing what the key covers.
        if (page) {
            // Starts one pixel above the first page row at y 18, the same box sortSectionAt tests
            // from y 17.
            g.renderOutline(this.leftPos + SLOTS_X, this.topPos + 18 - 1, SLOTS_W,
                    pageHeight(), LABEL_COLOR);
        } else if (inv) {
            // Covers the three 18-pixel inventory rows (54 pixels) from y 121, matching
            // sortSectionAt's inventory box.
            g.renderOutline(this.leftPos + SLOTS_X,
                    this.topPos + 122 - 1, SLOTS_W,
                    54, LABEL_COLOR);
        }
    }

    /**
     * Sorts the section a pointer at ({@code mouseX}, {@code mouseY}) covers: over the page region →
     * the backpack contents, over the player-inventory grid → the player inventory.
     * Returns whether a sort was sent.
     */
    public boolean sortSectionAt(double mouseX, double mouseY) {
        if (!sortKeys) return false;
        // isHovering takes panel-relative coordinates and adds leftPos/topPos itself, unlike the
        // absolute coordinates SortControl.hovering gets.
        if (isHovering(SLOTS_X, 17, SLOTS_W, pageHeight(), mouseX, mouseY)) {
            SortControl.send(this.menu, SortService.Section.STORAGE);
            return true;
        }
        if (isHovering(SLOTS_X, 121, SLOTS_W, 54, mouseX, mouseY)) {
            SortControl.send(this.menu, SortService.Section.INVENTORY);
            return true;
        }
        return false;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // The key event has no position, so the current pointer position is read from the client;
        // the key is consumed only if a section was under it, otherwise normal key handling runs.
        if (SortControl.matchesKey(keyCode, scanCode)
                && sortSectionAt(SortControl.pointerX(this.minecraft), SortControl.pointerY(this.minecraft))) {
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Ghost locks are drawn after the whole vanilla pass, so they sit above slot contents and
        // the highlight.
        super.render(g, mouseX, mouseY, partialTick);
        renderGhostLocks(g);
        // Pager — only when there's more than one page to switch between.
        if (this.menu.pageCount() > 1) {
            arrow(g, this.leftPos + prevArrowX(), this.topPos + PAGER_Y,
                    -1, this.menu.page() > 1);
            arrow(g, this.leftPos + nextArrowX(), this.topPos + PAGER_Y,
                    +1, this.menu.page() < this.menu.pageCount());
            Component label = Component.translatable("screen.betterinventory.page",
                    this.menu.page(), this.menu.pageCount());
            // Midpoint between prev's right edge (124 + 7 = 131) and next's left edge (161): (131
            // + 161) / 2 = 146.
            int labelX = this.leftPos + (prevArrowX() + ARROW_W + nextArrowX()) / 2;
            g.drawCenteredString(this.font, label, labelX, this.topPos + PAGER_Y + 1, LABEL_COLOR);
        }
        if (sortPageHovered(mouseX, mouseY)) {
            // With several pages the tooltip names the current page; otherwise it names the whole
            // backpack.
            g.renderComponentTooltip(this.font, SortControl.tooltip(Component.translatable(this.menu.pageCount() > 1
                    ? "screen.betterinventory.sort.backpack_page" : "screen.betterinventory.sort.backpack")),
                    mouseX, mouseY);
        } else if (sortInventoryHovered(mouseX, mouseY)) {
            g.renderComponentTooltip(this.font, SortControl.tooltip(
                    Component.translatable("screen.betterinventory.sort.inventory")), mouseX, mouseY);
        }
        // Item tooltips come last so they draw above the sort tooltips.
        this.renderTooltip(g, mouseX, mouseY);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        // Title hidden; only the player-inventory label is drawn.
        g.drawString(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY, LABEL_COLOR, false);
    }

    private TabSettings settings() {
        return this.menu.pageSettings();
    }

    private void renderGhostLocks(GuiGraphics g) {
        TabSettings settings = settings();
        int wash = ClientTheme.ghostWash();
        for (TabSettings.LockEntry e : settings.locks()) {
            // Entries whose slot minus 27 falls in 0..44 map straight onto menu slots 0..44; for
            // example slot 30 gives index 3. Other entries are skipped.
            int idx = e.slot() - 27;                   // 0..44 page slots
            if (idx < 0 || idx >= 45) continue;
            Slot slot = this.menu.slots.get(0 + idx);
            if (slot.hasItem() || !slot.isActive()) continue;   // don't draw over an item or a disabled slot
            // An unknown id resolves to the registry default, air, which gives an empty stack;
            // that case is skipped below.
            Item item = BuiltInRegistries.ITEM.get(e.item());
            ItemStack ghost = new ItemStack(item);
            if (ghost.isEmpty()) continue;

            int gx = this.leftPos + slot.x, gy = this.topPos + slot.y;
            g.renderItem(ghost, gx, gy);
            g.pose().pushPose();
            // Pushing z by 250 puts the wash over the just-drawn item, dimming it, and popPose
            // restores the matrix for the next entry.
            g.pose().translate(0.0F, 0.0F, 250.0F);    // above the item
            g.fill(gx, gy, gx + 16, gy + 16, wash);
            g.pose().popPose();
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Pages are 1-based: prev works only above page 1, next only below pageCount. No local
        // page state is changed; only the target page is sent.
        if (button == 0 && this.menu.pageCount() > 1) {
            if (isHovering(prevArrowX(), PAGER_Y, ARROW_W, ARROW_H, mouseX, mouseY)
                    && this.menu.page() > 1) {
                UiSounds.click();
                PacketDistributor.sendToServer(new BetterInventoryPayloads.SetBackpackPage(this.menu.page() - 1));
                return true;
            }
            if (isHovering(nextArrowX(), PAGER_Y, ARROW_W, ARROW_H, mouseX, mouseY)
                    && this.menu.page() < this.menu.pageCount()) {
                UiSounds.click();
                PacketDistributor.sendToServer(new BetterInventoryPayloads.SetBackpackPage(this.menu.page() + 1));
                return true;
            }
        }
        // Pager clicks are checked first, so they win over everything below.
        if (button == 0 && sortPageHovered(mouseX, mouseY)) {     // sort the backpack contents
            UiSounds.click();
            SortControl.send(this.menu, SortService.Section.STORAGE);
            return true;
        }
        if (button == 0 && sortInventoryHovered(mouseX, mouseY)) { // sort the player inventory
            UiSounds.click();
            SortControl.send(this.menu, SortService.Section.INVENTORY);
            return true;
        }
        // Right-click on either key only switches the sort order and does not sort.
        if (button == 1 && (sortPageHovered(mouseX, mouseY) || sortInventoryHovered(mouseX, mouseY))) {
            UiSounds.click();                                     // right-click: just swap the sort order
            SortControl.nextOrder();
            return true;
        }
        if (button == 2 && handleLockClick()) {        // middle-click a page slot to lock/unlock
            return true;
        }
        // Lets a configured sort mouse button sort whichever section is under the pointer, after
        // the dedicated keys are checked.
        if (SortControl.matchesMouse(button) && sortSectionAt(mouseX, mouseY)) {
            return true;                               // configured sort button over a section
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /** Middle-click a page slot: lock to carried item (carrying), or unlock (empty hand). */
    private boolean handleLockClick() {
        // Only an empty, active locked-capable slot under the pointer qualifies; otherwise false
        // lets vanilla handle the middle-click.
        if (!(this.hoveredSlot instanceof LockedHandlerSlot slot)
                || slot.hasItem() || !slot.isActive()) return false;
        int backpackIndex = slot.getContainerSlot();       // slot index within the page
        // Turns the page-local index into an index across all pages; with pageBase 45, page index
        // 3 gives storage slot 48.
        int storageSlot = this.menu.pageBase() + backpackIndex;
        ItemStack carried = this.menu.getCarried();
        TabSettings settings = settings();
        Optional<Item> existing = settings.lockFor(backpackIndex);
        // The lock is stored in the settings on the backpack's host stack.
        ItemStack host = this.menu.storageHandler.host();

        // Carrying an item over an unlocked slot locks the slot to that item's id. The host
        // stack's settings are updated on the client and the same lock is sent to the server.
        if (!carried.isEmpty() && existing.isEmpty()) {
            ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(carried.getItem());
            BackpackItem.setSettings(host, BackpackItem.settings(host)
                    .withLock(storageSlot, Optional.of(itemId)));
            PacketDistributor.sendToServer(new BetterInventoryPayloads.SetLock(-1, storageSlot, Optional.of(itemId)));
            return true;
        }
        // An empty hand over a locked slot clears its lock in the same two places. Any other
        // combination returns false and falls through to vanilla.
        if (carried.isEmpty() && existing.isPresent()) {
            BackpackItem.setSettings(host, BackpackItem.settings(host).withLock(storageSlot, Optional.empty()));
            PacketDistributor.sendToServer(new BetterInventoryPayloads.SetLock(-1, storageSlot, Optional.empty()));
            return true;
        }
        return false;
    }

}
