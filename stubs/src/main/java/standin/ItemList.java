// Stand-in of the recipe viewers' item lists (JEI's ingredient list, EMI's index), shared by their stand-ins: the
// registry's items in 18-pixel cells down the open screen's right edge, right of the areas the mods report. Each viewer
// answers the item under the pointer from it; a change of that answer is printed as "<viewer> under mouse <item>".
package standin;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class ItemList {
    private static final int CELL = 18;

    private final String viewer;
    private String shown = "none";

    public ItemList(String viewer) {
        this.viewer = viewer;
    }

    /** The item under the pointer, on a list that begins right of left (the right edge of the areas reported). */
    public ItemStack under(int left) {
        Minecraft minecraft = Minecraft.getInstance();
        int width = minecraft.getWindow().getGuiScaledWidth();
        int height = minecraft.getWindow().getGuiScaledHeight();
        int x = (int) minecraft.mouseHandler.guiX();
        int y = (int) minecraft.mouseHandler.guiY();
        int columns = Math.max(0, width - left) / CELL;
        int first = width - columns * CELL;
        int cell = minecraft.screen == null || x < first || x >= width || y < 0 || y >= height - height % CELL ? -1
                : y / CELL * columns + (x - first) / CELL;
        // The registry is walked only when the pointer is on the list, and only up to its cell.
        ItemStack stack = cell < 0 ? ItemStack.EMPTY : BuiltInRegistries.ITEM.stream().filter(item -> item != Items.AIR)
                .skip(cell).findFirst().map(ItemStack::new).orElse(ItemStack.EMPTY);
        String now = stack.isEmpty() ? "none" : BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
        if (!now.equals(shown)) {
            shown = now;
            System.out.println(viewer + " under mouse " + now);
        }
        return stack;
    }
}
