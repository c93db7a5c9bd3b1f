// Stand-in of the host (Minecraft 1.21.1 with NeoForge 21.1 patches): a screen over a container menu: slot hit-testing and clicks sent through the game mode.
package net.minecraft.client.gui.screens.inventory;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int titleLabelX;
    protected int titleLabelY;
    protected int inventoryLabelX;
    protected int inventoryLabelY;
    protected final T menu;
    protected final Component playerInventoryTitle;
    protected Slot hoveredSlot;
    protected int leftPos;
    protected int topPos;

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.menu = menu;
        this.playerInventoryTitle = Component.translatable("container.inventory");
        this.titleLabelX = 8;
        this.titleLabelY = 6;
        this.inventoryLabelX = 8;
        this.inventoryLabelY = this.imageHeight - 94;
    }

    @Override
    protected void init() {
        this.leftPos = (this.width - this.imageWidth) / 2;
        this.topPos = (this.height - this.imageHeight) / 2;
    }

    /**
     * No slot items and no carried stack are drawn, and renderBg runs here instead of through
     * renderBackground; Minecraft draws each active slot's item and the stack held at the cursor.
     */
    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        renderBg(guiGraphics, partialTick, mouseX, mouseY);
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.pose().pushPose();
        guiGraphics.pose().translate((float) leftPos, (float) topPos, 0.0F);
        this.hoveredSlot = null;
        for (Slot slot : menu.slots) {
            if (slot.isActive() && isHovering(slot, mouseX, mouseY)) {
                this.hoveredSlot = slot;
                renderSlotHighlight(guiGraphics, slot, mouseX, mouseY, partialTick);
            }
        }
        renderLabels(guiGraphics, mouseX, mouseY);
        guiGraphics.pose().popPose();
        renderTooltip(guiGraphics, mouseX, mouseY);
    }

    /**
     * Draws nothing, so the world behind is not dimmed; Minecraft's version draws a transparent
     * backdrop and then renderBg, which this stub calls from render instead.
     */
    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
    }

    protected abstract void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY);

    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        guiGraphics.drawString(font, title, titleLabelX, titleLabelY, 0x404040, false);
        guiGraphics.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0x404040, false);
    }

    protected void renderSlotHighlight(GuiGraphics guiGraphics, Slot slot, int mouseX, int mouseY, float partialTick) {
        guiGraphics.fillGradient(net.minecraft.client.renderer.RenderType.guiOverlay(), slot.x, slot.y, slot.x + 16,
                slot.y + 16, 0x80FFFFFF, 0x80FFFFFF, 0);
    }

    protected void renderTooltip(GuiGraphics guiGraphics, int x, int y) {
        if (menu.getCarried().isEmpty() && hoveredSlot != null && hoveredSlot.hasItem()) {
            guiGraphics.renderTooltip(font, hoveredSlot.getItem(), x, y);
        }
    }

    // ---- hit testing ----

    protected boolean isHovering(Slot slot, double mouseX, double mouseY) {
        return isHovering(slot.x, slot.y, 16, 16, mouseX, mouseY);
    }

    protected boolean isHovering(int x, int y, int width, int height, double mouseX, double mouseY) {
        double px = mouseX - leftPos;
        double py = mouseY - topPos;
        return px >= x - 1 && px < x + width + 1 && py >= y - 1 && py < y + height + 1;
    }

    protected Slot findSlot(double mouseX, double mouseY) {
        for (Slot slot : menu.slots) {
            if (slot.isActive() && isHovering(slot, mouseX, mouseY)) return slot;
        }
        return null;
    }

    protected boolean hasClickedOutside(double mouseX, double mouseY, int guiLeft, int guiTop, int mouseButton) {
        return mouseX < guiLeft || mouseY < guiTop || mouseX >= guiLeft + imageWidth || mouseY >= guiTop + imageHeight;
    }

    // ---- input ----

    @Override
    public void mouseMoved(double mouseX, double mouseY) {
        this.hoveredSlot = findSlot(mouseX, mouseY);
    }

    /**
     * Each press becomes a single click at once; Minecraft also gathers stacks on a double click
     * and, while a stack is carried, starts drag-splitting instead of clicking.
     */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (super.mouseClicked(mouseX, mouseY, button)) return true;
        InputConstants.Key mouseKey = InputConstants.Type.MOUSE.getOrCreate(button);
        boolean pickBlock = minecraft.options.keyPickItem.isActiveAndMatches(mouseKey);
        Slot slot = findSlot(mouseX, mouseY);
        boolean outside = slot == null && hasClickedOutside(mouseX, mouseY, leftPos, topPos, button);
        int slotId = slot != null ? slot.index : outside ? -999 : -1;
        if (button == 0 || button == 1 || pickBlock) {
            if (slot != null || outside) {
                if (pickBlock) {
                    slotClicked(slot, slotId, button, ClickType.CLONE);
                } else {
                    boolean quickMove = slotId != -999 && hasShiftDown();
                    slotClicked(slot, slotId, button, quickMove ? ClickType.QUICK_MOVE : ClickType.PICKUP);
                }
            }
            return true;
        }
        checkHotbarMouseClicked(button);
        return true;
    }

    private void checkHotbarMouseClicked(int button) {
        if (hoveredSlot == null || !menu.getCarried().isEmpty()) return;
        if (minecraft.options.keySwapOffhand.matchesMouse(button)) {
            slotClicked(hoveredSlot, hoveredSlot.index, 40, ClickType.SWAP);
            return;
        }
        for (int i = 0; i < 9; ++i) {
            if (minecraft.options.keyHotbarSlots[i].matchesMouse(button)) {
                slotClicked(hoveredSlot, hoveredSlot.index, i, ClickType.SWAP);
            }
        }
    }

    /**
     * Releases never send a click here; Minecraft finishes drag-splitting and double-click
     * gathering on release.
     */
    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        super.mouseReleased(mouseX, mouseY, button);
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        InputConstants.Key key = InputConstants.getKey(keyCode, scanCode);
        if (super.keyPressed(keyCode, scanCode, modifiers)) return true;
        if (minecraft.options.keyInventory.isActiveAndMatches(key)) {
            onClose();
            return true;
        }
        boolean handled = checkHotbarKeyPressed(keyCode, scanCode);
        if (hoveredSlot != null && hoveredSlot.hasItem()) {
            if (minecraft.options.keyPickItem.isActiveAndMatches(key)) {
                slotClicked(hoveredSlot, hoveredSlot.index, 0, ClickType.CLONE);
                handled = true;
            } else if (minecraft.options.keyDrop.isActiveAndMatches(key)) {
                slotClicked(hoveredSlot, hoveredSlot.index, hasControlDown() ? 1 : 0, ClickType.THROW);
                handled = true;
            }
        }
        return handled;
    }

    protected boolean checkHotbarKeyPressed(int keyCode, int scanCode) {
        if (menu.getCarried().isEmpty() && hoveredSlot != null) {
            if (minecraft.options.keySwapOffhand.isActiveAndMatches(InputConstants.getKey(keyCode, scanCode))) {
                slotClicked(hoveredSlot, hoveredSlot.index, 40, ClickType.SWAP);
                return true;
            }
            for (int i = 0; i < 9; ++i) {
                if (minecraft.options.keyHotbarSlots[i].isActiveAndMatches(InputConstants.getKey(keyCode, scanCode))) {
                    slotClicked(hoveredSlot, hoveredSlot.index, i, ClickType.SWAP);
                    return true;
                }
            }
        }
        return false;
    }

    protected void slotClicked(Slot slot, int slotId, int mouseButton, ClickType type) {
        if (slot != null) slotId = slot.index;
        minecraft.gameMode.handleInventoryMouseClick(menu.containerId, slotId, mouseButton, type, minecraft.player);
    }

    // ---- lifecycle ----

    @Override
    public final void tick() {
        super.tick();
        if (minecraft.player.isAlive() && !minecraft.player.isRemoved()) {
            containerTick();
        } else {
            minecraft.player.closeContainer();
        }
    }

    protected void containerTick() {
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void onClose() {
        minecraft.player.closeContainer();
        super.onClose();
    }

    @Override
    public void removed() {
        if (minecraft.player != null) menu.removed(minecraft.player);
    }

    @Override
    public T getMenu() {
        return menu;
    }

    public Slot getSlotUnderMouse() {
        return hoveredSlot;
    }

    public int getGuiLeft() {
        return leftPos;
    }

    public int getGuiTop() {
        return topPos;
    }

    public int getXSize() {
        return imageWidth;
    }

    public int getYSize() {
        return imageHeight;
    }
}
