/*
 * The screen of a tab's settings, opened from the cog on the expanded inventory. It is the size of
 * the vanilla inventory and shows the player's own 36 slots where the vanilla inventory has them,
 * so items can be moved and trashed here too; the trash frame sits against its right edge, level
 * with the hotbar. Above them, two columns of switches: the gather hub and the player's switch of
 * each ability upgrade, each pressed as a menu button on the server and labelled from the synced
 * loadout.
 */
package dev.galvimex.betterinventory.client.screen;

import dev.galvimex.betterinventory.client.ClientTheme;
import dev.galvimex.betterinventory.menu.SettingsMenu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

/** A tab's settings over the player's inventory. */
public class SettingsScreen extends AbstractContainerScreen<SettingsMenu> {
    private static final int PANEL = 0xFF2B2B2B, EDGE = 0xFF111111, WELL = 0xFF1A1A1A;
    private final List<Button> switches = new ArrayList<>();

    public SettingsScreen(SettingsMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 176;
        this.imageHeight = 166;
    }

    /** Switch n is menu button n, 80x16, two to a row under the title. */
    @Override
    protected void init() {
        super.init();
        switches.clear();
        for (int i = 0; i < SettingsMenu.SWITCHES; i++) {
            int id = i;
            switches.add(addRenderableWidget(Button.builder(label(id),
                            b -> this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, id))
                    .bounds(this.leftPos + 7 + i % 2 * 82, this.topPos + 17 + i / 2 * 18, 80, 16).build()));
        }
    }

    /** The labels follow the loadout as the server syncs it. */
    @Override
    protected void containerTick() {
        for (int i = 0; i < switches.size(); i++) switches.get(i).setMessage(label(i));
    }

    private Component label(int id) {
        String name = id == SettingsMenu.GATHER_HUB ? "gather_hub" : SettingsMenu.upgrade(id);
        boolean on = this.menu.switchOn(this.minecraft.player, id);
        return Component.translatable("screen.betterinventory.settings." + (on ? "on" : "off"),
                Component.translatable("screen.betterinventory.settings." + name));
    }

    /** The 24x24 trash frame {x, y}: against the right edge, its well (+4, +4) level with the hotbar. */
    public int[] trashFrame() {
        return new int[] {this.leftPos + this.imageWidth, this.topPos + this.menu.getSlot(27).y - 4};
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        this.renderTooltip(graphics, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = this.leftPos, y = this.topPos;
        graphics.fill(x, y, x + this.imageWidth, y + this.imageHeight, EDGE);
        graphics.fill(x + 1, y + 1, x + this.imageWidth - 1, y + this.imageHeight - 1, PANEL);
        // An 18x18 well under every slot's 16-pixel cell.
        for (Slot slot : this.menu.slots) {
            graphics.fill(x + slot.x - 1, y + slot.y - 1, x + slot.x + 17, y + slot.y + 17, WELL);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        int color = ClientTheme.panelText();
        graphics.drawString(this.font, this.title, this.titleLabelX, this.titleLabelY, color, false);
        graphics.drawString(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY, color, false);
    }
}
