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
import dev.galvimex.betterinventory.net.Net;

import java.util.Optional;

import net.minecraft.class_1661;
import net.minecraft.class_1735;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_465;
import net.minecraft.class_7923;

import org.anti_ad.mc.ipn.api.IPNIgnore;

@IPNIgnore
public class BackpackScreen extends class_465<BackpackMenu> implements OwnSlotHighlight {

    protected void renderSlotHighlight(class_332 g, class_1735 slot, int mouseX, int mouseY, float partialTick) {
        if (slot.method_51306()) drawSlotHighlight(g, slot.field_7873, slot.field_7872);
    }

    @Override
    public void drawSlotHighlight(class_332 g, int slotX, int slotY) {
        SlotHighlight.draw(g, this, slotX, slotY);
    }

    private static final class_2960 TEX = BetterInventory.id("textures/gui/backpack.png");
    private static final int ARROW_W = 7, ARROW_H = 9;
    private static final int PAGER_Y = 110;           // pager arrow row
    private static final int ARROW_COLOR = 0xFFB8B8B8, ARROW_OFF = 0xFF4A4A4A, LABEL_COLOR = 0xFFB8B8B8;
    // Sort keys on the player-inventory label row: one for the backpack page, one for the inventory.
    public static final int SORT_Y = 111;
    public static final int SORT_PAGE_X = 69, SORT_INVENTORY_X = 90;
    private static final int SLOTS_X = 7, SLOTS_W = 162;

    private boolean sortKeys;

    public BackpackScreen(BackpackMenu menu, class_1661 playerInv, class_2561 title) {
        super(menu, playerInv, title);
        this.field_2792 = 176;
        this.field_2779 = 208;
        this.field_25270 = 111;             // player-inventory label row (sort-key row)
        this.field_25267 = -10000; this.field_25268 = -10000;  // hide the title
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        sortKeys = SortControl.available();
        // Add the FTB Library sidebar buttons when the screen doesn't have them yet.
        class_339 ftbButtons = FtbSidebarCompat.createIfMissing(this.method_25396());
        if (ftbButtons != null) this.method_37063(ftbButtons);
    }

    private int prevArrowX() { return this.field_2792 - 52; }
    private int nextArrowX() { return this.field_2792 - 15; }

    private void arrow(class_332 g, int x, int y, int dir, boolean enabled) {
        int color = enabled ? ARROW_COLOR : ARROW_OFF;
        for (int i = 0; i < ARROW_W; i++) {
            int half = Math.min(i, ARROW_W - 1 - i);
            int col = dir < 0 ? x + i : x + (ARROW_W - 1 - i);
            g.method_25294(col, y + ARROW_H / 2 - half, col + 1, y + ARROW_H / 2 + half + 1, color);
        }
    }

    @Override
    protected void method_2389(class_332 g, float partialTick, int mouseX, int mouseY) {
        g.method_25290(TEX, this.field_2776, this.field_2800, 0, 0, this.field_2792, this.field_2779, 256, 512);
        renderSortKeys(g, mouseX, mouseY);
    }

    private boolean sortPageHovered(double mouseX, double mouseY) {
        return sortKeys && SortControl.hovering(this.field_2776 + SORT_PAGE_X, this.field_2800 + SORT_Y, mouseX, mouseY);
    }

    private boolean sortInventoryHovered(double mouseX, double mouseY) {
        return sortKeys && SortControl.hovering(this.field_2776 + SORT_INVENTORY_X, this.field_2800 + SORT_Y, mouseX, mouseY);
    }

    // Height of the page region covered by the page sort key.
    private int pageHeight() { return 90; }

    private void renderSortKeys(class_332 g, int mouseX, int mouseY) {
        if (!sortKeys) return;
        boolean page = sortPageHovered(mouseX, mouseY);
        boolean inv = sortInventoryHovered(mouseX, mouseY);
        SortControl.render(g, this.field_2776 + SORT_PAGE_X, this.field_2800 + SORT_Y, true, page);
        SortControl.render(g, this.field_2776 + SORT_INVENTORY_X, this.field_2800 + SORT_Y, false, inv);
        // Outline on hover only, showing what the key covers.
        if (page) {
            g.method_49601(this.field_2776 + SLOTS_X, this.field_2800 + 18 - 1, SLOTS_W,
                    pageHeight(), LABEL_COLOR);
        } else if (inv) {
            g.method_49601(this.field_2776 + SLOTS_X,
                    this.field_2800 + 122 - 1, SLOTS_W,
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
        if (method_2378(SLOTS_X, 17, SLOTS_W, pageHeight(), mouseX, mouseY)) {
            SortControl.send(this.field_2797, SortService.Section.STORAGE);
            return true;
        }
        if (method_2378(SLOTS_X, 121, SLOTS_W, 54, mouseX, mouseY)) {
            SortControl.send(this.field_2797, SortService.Section.INVENTORY);
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (SortControl.matchesKey(keyCode, scanCode)
                && sortSectionAt(SortControl.pointerX(this.field_22787), SortControl.pointerY(this.field_22787))) {
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float partialTick) {
        super.method_25394(g, mouseX, mouseY, partialTick);
        renderGhostLocks(g);
        // Pager — only when there's more than one page to switch between.
        if (this.field_2797.pageCount() > 1) {
            arrow(g, this.field_2776 + prevArrowX(), this.field_2800 + PAGER_Y,
                    -1, this.field_2797.page() > 1);
            arrow(g, this.field_2776 + nextArrowX(), this.field_2800 + PAGER_Y,
                    +1, this.field_2797.page() < this.field_2797.pageCount());
            class_2561 label = class_2561.method_43469("screen.betterinventory.page",
                    this.field_2797.page(), this.field_2797.pageCount());
            int labelX = this.field_2776 + (prevArrowX() + ARROW_W + nextArrowX()) / 2;
            g.method_27534(this.field_22793, label, labelX, this.field_2800 + PAGER_Y + 1, LABEL_COLOR);
        }
        if (sortPageHovered(mouseX, mouseY)) {
            g.method_51434(this.field_22793, SortControl.tooltip(class_2561.method_43471(this.field_2797.pageCount() > 1
                    ? "screen.betterinventory.sort.backpack_page" : "screen.betterinventory.sort.backpack")),
                    mouseX, mouseY);
        } else if (sortInventoryHovered(mouseX, mouseY)) {
            g.method_51434(this.field_22793, SortControl.tooltip(
                    class_2561.method_43471("screen.betterinventory.sort.inventory")), mouseX, mouseY);
        }
        this.method_2380(g, mouseX, mouseY);
    }

    @Override
    protected void method_2388(class_332 g, int mouseX, int mouseY) {
        // Title hidden; only the player-inventory label is drawn.
        g.method_51439(this.field_22793, this.field_29347, this.field_25269, this.field_25270, LABEL_COLOR, false);
    }

    private TabSettings settings() {
        return this.field_2797.pageSettings();
    }

    private void renderGhostLocks(class_332 g) {
        TabSettings settings = settings();
        int wash = ClientTheme.ghostWash();
        for (TabSettings.LockEntry e : settings.locks()) {
            int idx = e.slot() - 27;                   // 0..44 page slots
            if (idx < 0 || idx >= 45) continue;
            class_1735 slot = this.field_2797.field_7761.get(0 + idx);
            if (slot.method_7681() || !slot.method_7682()) continue;   // don't draw over an item or a disabled slot
            class_1792 item = class_7923.field_41178.method_10223(e.item());
            class_1799 ghost = new class_1799(item);
            if (ghost.method_7960()) continue;

            int gx = this.field_2776 + slot.field_7873, gy = this.field_2800 + slot.field_7872;
            g.method_51445(ghost, gx, gy);
            g.method_51448().method_22903();
            g.method_51448().method_46416(0.0F, 0.0F, 250.0F);    // above the item
            g.method_25294(gx, gy, gx + 16, gy + 16, wash);
            g.method_51448().method_22909();
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (button == 0 && this.field_2797.pageCount() > 1) {
            if (method_2378(prevArrowX(), PAGER_Y, ARROW_W, ARROW_H, mouseX, mouseY)
                    && this.field_2797.page() > 1) {
                UiSounds.click();
                Net.sendToServer(new BetterInventoryPayloads.SetBackpackPage(this.field_2797.page() - 1));
                return true;
            }
            if (method_2378(nextArrowX(), PAGER_Y, ARROW_W, ARROW_H, mouseX, mouseY)
                    && this.field_2797.page() < this.field_2797.pageCount()) {
                UiSounds.click();
                Net.sendToServer(new BetterInventoryPayloads.SetBackpackPage(this.field_2797.page() + 1));
                return true;
            }
        }
        if (button == 0 && sortPageHovered(mouseX, mouseY)) {     // sort the backpack contents
            UiSounds.click();
            SortControl.send(this.field_2797, SortService.Section.STORAGE);
            return true;
        }
        if (button == 0 && sortInventoryHovered(mouseX, mouseY)) { // sort the player inventory
            UiSounds.click();
            SortControl.send(this.field_2797, SortService.Section.INVENTORY);
            return true;
        }
        if (button == 1 && (sortPageHovered(mouseX, mouseY) || sortInventoryHovered(mouseX, mouseY))) {
            UiSounds.click();                                     // right-click: just swap the sort order
            SortControl.nextOrder();
            return true;
        }
        if (button == 2 && handleLockClick()) {        // middle-click a page slot to lock/unlock
            return true;
        }
        if (SortControl.matchesMouse(button) && sortSectionAt(mouseX, mouseY)) {
            return true;                               // configured sort button over a section
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    /** Middle-click a page slot: lock to carried item (carrying), or unlock (empty hand). */
    private boolean handleLockClick() {
        if (!(this.field_2787 instanceof LockedHandlerSlot slot)
                || slot.method_7681() || !slot.method_7682()) return false;
        int backpackIndex = slot.method_34266();       // slot index within the page
        int storageSlot = this.field_2797.pageBase() + backpackIndex;
        class_1799 carried = this.field_2797.method_34255();
        TabSettings settings = settings();
        Optional<class_1792> existing = settings.lockFor(backpackIndex);
        // The lock is stored in the settings on the backpack's host stack.
        class_1799 host = this.field_2797.storageHandler.host();

        if (!carried.method_7960() && existing.isEmpty()) {
            class_2960 itemId = class_7923.field_41178.method_10221(carried.method_7909());
            BackpackItem.setSettings(host, BackpackItem.settings(host)
                    .withLock(storageSlot, Optional.of(itemId)));
            Net.sendToServer(new BetterInventoryPayloads.SetLock(-1, storageSlot, Optional.of(itemId)));
            return true;
        }
        if (carried.method_7960() && existing.isPresent()) {
            BackpackItem.setSettings(host, BackpackItem.settings(host).withLock(storageSlot, Optional.empty()));
            Net.sendToServer(new BetterInventoryPayloads.SetLock(-1, storageSlot, Optional.empty()));
            return true;
        }
        return false;
    }

}
