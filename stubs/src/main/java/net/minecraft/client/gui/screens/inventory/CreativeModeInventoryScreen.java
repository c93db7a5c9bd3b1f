// Stand-in of the host (Minecraft 1.21.1 with NeoForge 21.1 patches): the creative inventory: item tabs on pages, the Inventory tab, and creative slot edits sent to the server.
package net.minecraft.client.gui.screens.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;

/**
 * A creative inventory with no search box, no scroll bar and no slot that destroys items.
 * Minecraft has all three: a search field on the search tab, a scroll bar moved by dragging or the
 * mouse wheel, and a destroy slot on the Inventory tab. Here the item grid is only ever scrolled
 * to its top, at each tab change.
 */
public class CreativeModeInventoryScreen extends EffectRenderingInventoryScreen<CreativeModeInventoryScreen.ItemPickerMenu> {
    static final SimpleContainer CONTAINER = new SimpleContainer(45);
    private static CreativeModeTab selectedTab = CreativeModeTabs.getDefaultTab();
    private List<Slot> originalSlots;
    /**
     * NeoForge's tab pages: the first holds the vanilla item tabs at their own places; the other item tabs follow in
     * registration order, ten a page, five on top and five below. The tabs of other types show on every page.
     */
    private final List<List<CreativeModeTab>> pages = new ArrayList<>();
    private int page;

    public CreativeModeInventoryScreen(LocalPlayer player) {
        super(new ItemPickerMenu(player), player.getInventory(), Component.empty());
        player.containerMenu = this.menu;
        this.imageHeight = 136;
        this.imageWidth = 195;
        // No operator items: the options' operator tab is off.
        CreativeModeTabs.tryRebuildTabContents(player.level().enabledFeatures(), false, player.level().registryAccess());
    }

    @Override
    protected void init() {
        if (minecraft.gameMode.hasInfiniteItems()) {
            super.init();
            pages.clear();
            pages.add(new ArrayList<>());
            for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
                if (tab.getType() != CreativeModeTab.Type.CATEGORY) continue;
                if (BuiltInRegistries.CREATIVE_MODE_TAB.getKey(tab).getNamespace().equals("minecraft")) {
                    pages.get(0).add(tab);
                } else {
                    if (pages.size() == 1 || pages.get(pages.size() - 1).size() == 10) pages.add(new ArrayList<>());
                    pages.get(pages.size() - 1).add(tab);
                }
            }
            if (pages.size() > 1) {
                addRenderableWidget(Button.builder(Component.literal("<"), b -> page = Math.max(page - 1, 0))
                        .pos(leftPos, topPos - 50).size(20, 20).build());
                addRenderableWidget(Button.builder(Component.literal(">"), b -> page = Math.min(page + 1, pages.size() - 1))
                        .pos(leftPos + imageWidth - 20, topPos - 50).size(20, 20).build());
            }
            page = 0;
            for (int i = 0; i < pages.size(); ++i) {
                if (pages.get(i).contains(selectedTab)) page = i;
            }
            selectTab(selectedTab);
        } else {
            minecraft.setScreen(new InventoryScreen(minecraft.player));
        }
    }

    @Override
    protected void containerTick() {
        if (!minecraft.gameMode.hasInfiniteItems()) {
            minecraft.setScreen(new InventoryScreen(minecraft.player));
        }
    }

    @Override
    public void removed() {
        super.removed();
        if (minecraft.player != null && minecraft.player.getInventory() != null) {
            minecraft.player.inventoryMenu.removed(minecraft.player);
        }
    }

    /** The current page's tabs. */
    private List<CreativeModeTab> tabs() {
        List<CreativeModeTab> tabs = new ArrayList<>();
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
            boolean onPage = tab.getType() != CreativeModeTab.Type.CATEGORY || pages.get(page).contains(tab);
            if (onPage && (tab.shouldDisplay() || tab.getType() == CreativeModeTab.Type.INVENTORY)) tabs.add(tab);
        }
        return tabs;
    }

    protected boolean checkTabClicked(CreativeModeTab tab, double mouseX, double mouseY) {
        // On the later pages a tab's place is its index on the page.
        int index = page == 0 ? -1 : pages.get(page).indexOf(tab);
        int column = index < 0 ? tab.column() : index % 5;
        boolean top = index < 0 ? tab.row() == CreativeModeTab.Row.TOP : index < 5;
        int x = tab.isAlignedRight() ? imageWidth - 27 * (7 - column) + 1 : 27 * column;
        int y = top ? -32 : imageHeight;
        double px = mouseX - leftPos;
        double py = mouseY - topPos;
        return px >= x && px <= x + 26 && py >= y && py <= y + 32;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0) {
            for (CreativeModeTab tab : tabs()) {
                if (checkTabClicked(tab, mouseX, mouseY)) return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (button == 0) {
            for (CreativeModeTab tab : tabs()) {
                if (checkTabClicked(tab, mouseX, mouseY)) {
                    selectTab(tab);
                    return true;
                }
            }
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    private void selectTab(CreativeModeTab tab) {
        CreativeModeTab previous = selectedTab;
        selectedTab = tab;
        menu.items.clear();
        if (tab.getType() == CreativeModeTab.Type.INVENTORY) {
            AbstractContainerMenu inventoryMenu = minecraft.player.inventoryMenu;
            if (originalSlots == null) originalSlots = List.copyOf(menu.slots);
            menu.slots.clear();
            for (int i = 0; i < inventoryMenu.slots.size(); ++i) {
                int x;
                int y;
                if (i >= 5 && i < 9) {
                    int k = i - 5;
                    x = 54 + k / 2 * 54;
                    y = 6 + k % 2 * 27;
                } else if (i >= 0 && i < 5) {
                    x = -2000;
                    y = -2000;
                } else if (i == 45) {
                    x = 35;
                    y = 20;
                } else {
                    int k = i - 9;
                    x = 9 + k % 9 * 18;
                    y = i >= 36 ? 112 : 54 + k / 9 * 18;
                }
                SlotWrapper wrapper = new SlotWrapper(inventoryMenu.slots.get(i), i, x, y);
                menu.slots.add(wrapper);
            }
        } else {
            if (previous.getType() == CreativeModeTab.Type.INVENTORY && originalSlots != null) {
                menu.slots.clear();
                menu.slots.addAll(originalSlots);
                originalSlots = null;
            }
            menu.items.addAll(tab.getDisplayItems());
            menu.scrollTo(0.0F);
        }
    }

    @Override
    protected void slotClicked(Slot slot, int slotId, int mouseButton, ClickType type) {
        LocalPlayer player = minecraft.player;
        boolean outside = type == ClickType.QUICK_MOVE;
        type = slotId == -999 && type == ClickType.PICKUP ? ClickType.THROW : type;
        if (slot == null && selectedTab.getType() != CreativeModeTab.Type.INVENTORY && type != ClickType.QUICK_CRAFT) {
            if (!menu.getCarried().isEmpty()) {
                ItemStack carried = menu.getCarried();
                ItemStack dropped = mouseButton == 0 ? carried : carried.split(1);
                if (mouseButton == 0) menu.setCarried(ItemStack.EMPTY);
                minecraft.gameMode.handleCreativeModeItemDrop(dropped);
            }
            return;
        }
        if (selectedTab.getType() == CreativeModeTab.Type.INVENTORY) {
            AbstractContainerMenu inventoryMenu = player.inventoryMenu;
            List<ItemStack> before = new ArrayList<>();
            for (Slot s : inventoryMenu.slots) before.add(s.getItem().copy());
            int target = slot instanceof SlotWrapper wrapper ? wrapper.target.index : slotId;
            inventoryMenu.clicked(target, mouseButton, type, player);
            for (int i = 0; i < inventoryMenu.slots.size(); ++i) {
                ItemStack now = inventoryMenu.slots.get(i).getItem();
                if (!ItemStack.matches(before.get(i), now)) minecraft.gameMode.handleCreativeModeItemAdd(now, i);
            }
            return;
        }
        if (type != ClickType.QUICK_CRAFT && slot.container == CONTAINER) {
            ItemStack carried = menu.getCarried();
            ItemStack slotStack = slot.getItem();
            if (type == ClickType.SWAP) {
                if (!slotStack.isEmpty()) {
                    player.getInventory().setItem(mouseButton, slotStack.copyWithCount(slotStack.getMaxStackSize()));
                    minecraft.gameMode.handleCreativeModeItemAdd(player.getInventory().getItem(mouseButton), 36 + mouseButton);
                }
                return;
            }
            if (type == ClickType.CLONE) {
                if (carried.isEmpty() && slot.hasItem()) {
                    menu.setCarried(slotStack.copyWithCount(slotStack.getMaxStackSize()));
                }
                return;
            }
            if (type == ClickType.THROW) {
                if (!slotStack.isEmpty()) {
                    minecraft.gameMode.handleCreativeModeItemDrop(
                            slotStack.copyWithCount(mouseButton == 0 ? 1 : slotStack.getMaxStackSize()));
                }
                return;
            }
            if (!carried.isEmpty() && !slotStack.isEmpty() && ItemStack.isSameItemSameComponents(carried, slotStack)) {
                if (mouseButton == 0) {
                    if (outside) carried.setCount(carried.getMaxStackSize());
                    else if (carried.getCount() < carried.getMaxStackSize()) carried.grow(1);
                } else {
                    carried.shrink(1);
                }
            } else if (!slotStack.isEmpty() && carried.isEmpty()) {
                int count = outside ? slotStack.getMaxStackSize() : slotStack.getCount();
                menu.setCarried(slotStack.copyWithCount(count));
            } else if (mouseButton == 0) {
                menu.setCarried(ItemStack.EMPTY);
            } else if (!carried.isEmpty()) {
                carried.shrink(1);
            }
            return;
        }
        menu.clicked(slot == null ? slotId : slot.index, mouseButton, type, player);
        for (int k = 45; k < 54 && k < menu.slots.size(); ++k) {
            minecraft.gameMode.handleCreativeModeItemAdd(menu.getSlot(k).getItem(), 36 + k - 45);
        }
    }

    /**
     * Draws nothing, unlike Minecraft, which draws the selected tab's background texture, the tab
     * icons and the scroll bar here.
     */
    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
    }

    /**
     * Draws no title, where Minecraft draws the selected tab's display name.
     */
    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
    }

    public CreativeModeTab getCurrentPage() {
        return selectedTab;
    }

    public boolean isInventoryOpen() {
        return selectedTab.getType() == CreativeModeTab.Type.INVENTORY;
    }

    /** The item grid of the open tab (5 rows of 9 cells over the tab's items) plus the hotbar. */
    public static class ItemPickerMenu extends AbstractContainerMenu {
        public final List<ItemStack> items = new ArrayList<>();
        private final AbstractContainerMenu inventoryMenu;

        public ItemPickerMenu(Player player) {
            super(null, 0);
            this.inventoryMenu = player.inventoryMenu;
            for (int row = 0; row < 5; ++row) {
                for (int col = 0; col < 9; ++col) {
                    addSlot(new Slot(CONTAINER, row * 9 + col, 9 + col * 18, 18 + row * 18));
                }
            }
            for (int col = 0; col < 9; ++col) {
                addSlot(new Slot(player.getInventory(), col, 9 + col * 18, 112));
            }
            scrollTo(0.0F);
        }

        public void scrollTo(float position) {
            int rows = (items.size() + 8) / 9 - 5;
            int first = Math.max(0, (int) (position * rows + 0.5F));
            for (int row = 0; row < 5; ++row) {
                for (int col = 0; col < 9; ++col) {
                    int index = col + (row + first) * 9;
                    CONTAINER.setItem(col + row * 9, index >= 0 && index < items.size() ? items.get(index) : ItemStack.EMPTY);
                }
            }
        }

        @Override
        public boolean stillValid(Player player) {
            return true;
        }

        @Override
        public ItemStack quickMoveStack(Player player, int index) {
            if (index >= slots.size() - 9 && index < slots.size()) {
                Slot slot = slots.get(index);
                if (slot != null && slot.hasItem()) slot.setByPlayer(ItemStack.EMPTY);
            }
            return ItemStack.EMPTY;
        }

        @Override
        public ItemStack getCarried() {
            return inventoryMenu.getCarried();
        }

        @Override
        public void setCarried(ItemStack stack) {
            inventoryMenu.setCarried(stack);
        }
    }

    /** An inventory-menu slot shown at its creative Inventory-tab position. */
    static class SlotWrapper extends Slot {
        final Slot target;

        SlotWrapper(Slot target, int index, int x, int y) {
            super(target.container, target.getContainerSlot(), x, y);
            this.target = target;
            this.index = index;
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return target.mayPlace(stack);
        }

        @Override
        public boolean mayPickup(Player player) {
            return target.mayPickup(player);
        }

        @Override
        public int getMaxStackSize(ItemStack stack) {
            return target.getMaxStackSize(stack);
        }

        @Override
        public boolean isActive() {
            return target.isActive();
        }

        Container container() {
            return target.container;
        }
    }
}
