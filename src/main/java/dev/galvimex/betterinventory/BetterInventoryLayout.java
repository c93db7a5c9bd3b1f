/*
 * The geometry of the expanded inventory, shared by the screen, the menu's slot positions and the
 * helpers that draw beside other screens. The window is 306x216 (237 with a second hotbar row):
 * the left panel at x 0, the gutter frames at 82, the center strip at 110 (168 wide, from y 20),
 * the right column (side tabs, swap button, trash) at 282. Tabs run along the top in 24-pixel
 * steps from the gear tab at 110. Sprites are {u, v, w, h[, dx, dy]} on the 512x256 main atlas,
 * or on the 256x256 gear sheet for the SHEET_ ones.
 */
package dev.galvimex.betterinventory;

/** Positions and sprite regions of the expanded inventory, relative to its window. */
public final class BetterInventoryLayout {
    private BetterInventoryLayout() {}

    /** The window's width, the center strip's x and its middle (kept at the screen's middle). */
    private static final int WIDTH = 306, STRIP_X = 110, STRIP_MIDDLE = STRIP_X + 84;

    /** The center strip: page rows, main rows and the hotbar row at its foot (rows 172..196). */
    public static final int[] CENTER_STRIP = {0, 0, 168, 196};
    /** A full 9-slot hotbar row with its 3-pixel edges; the strip's own foot. */
    public static final int[] HOTBAR_ROW = {0, 172, 168, 24};
    /** A 24x24 frame around one cell, its 16-pixel well at (+4, +4). */
    public static final int[] PANEL_1X1 = {256, 0, 24, 24};
    /** The band drawn on the strip just under the gear page. */
    public static final int[] SHEET_BAND_TOP = {0, 232, 168, 4};
    /** Slate's band under the gear page; the strip starts below it. */
    public static final int[] SHEET_BAND_TOP_SLATE = {0, 240, 168, 4};
    /** Slate's foot joining a selected 24-pixel tab to what is under it. */
    public static final int[] SHEET_TAB_FOOT = {0, 63, 24, 3};
    /** Slate's foot under a selected 18-pixel sub-tab or lit key. */
    public static final int[] SHEET_SUB_TAB_FOOT = {56, 42, 18, 3};

    /**
     * The window's left edge: the center strip is centered on the screen, so its slots sit where
     * the vanilla inventory's do, as long as the whole window still fits.
     */
    public static int leftPos(int screenWidth) {
        // Example: a 480-wide screen gives 240 - 194 = 46; the strip then spans 156..324.
        return Math.max(0, Math.min(screenWidth / 2 - STRIP_MIDDLE, screenWidth - WIDTH));
    }

    /** A page tab's x (tabs 1 to 5); tab 0 is the gear tab at the strip's left edge. */
    public static int tabX(int tab) {
        return STRIP_X + 24 * tab;
    }

    /** The y of the index-th 24x24 side tab in the right column. */
    public static int sideTabY(int index) {
        return 20 + 24 * index;
    }

    /** The y of a gear-page row (0 to 4); rows 0 to 3 cover the strip's top 96 rows. */
    public static int gearRowY(int row) {
        return 20 + 24 * row;
    }

    /** The x of a gear bar starting at column col (0 to 8). */
    public static int barX(int col) {
        return STRIP_X + 18 * col;
    }

    /** The item x of the cell in column col: past the bar's 3-pixel edge and the well's rim. */
    public static int stripColX(int col) {
        return barX(col) + 4;
    }

    /** The y of the regular hotbar row, lower by 21 when the second row sits above it. */
    public static int hotbarY(boolean secondHotbar) {
        return secondHotbar ? 213 : 192;
    }

    /** The trash frame's y in the right column, level with the regular hotbar row. */
    public static int trashY(boolean secondHotbar) {
        return hotbarY(secondHotbar);
    }

    /** The swap button's y, just above the trash frame (its frame 3 pixels up and left). */
    public static int swapY(boolean secondHotbar) {
        return trashY(secondHotbar) - 22;
    }
}
