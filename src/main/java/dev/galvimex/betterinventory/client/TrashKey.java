/*
 * Runs the trash slot that sits beside the inventory screens, all of it keyed off the local
 * player's loadout attachment (whether the trash is open and the trash container's single stack).
 * frame() finds the 24 px frame for the current screen, and the render, click and area methods all
 * work from that position. Both input paths send a TrashItem payload with the menu's container id
 * and a target: a slot index, -1 for the carried stack, or -2 to clear the trash. press() also
 * accepts the main inventory screen, where frame() returns null, so the key works there even
 * though no frame is drawn.
 */
package dev.galvimex.betterinventory.client;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.galvimex.betterinventory.BetterInventory;
import dev.galvimex.betterinventory.BetterInventoryLayout;
import dev.galvimex.betterinventory.client.screen.BackpackScreen;
import dev.galvimex.betterinventory.client.screen.BetterInventoryScreen;
import dev.galvimex.betterinventory.client.screen.SettingsScreen;
import dev.galvimex.betterinventory.inv.PlayerLoadout;
import dev.galvimex.betterinventory.logic.TrashService;
import dev.galvimex.betterinventory.menu.slots.IconSlots;
import dev.galvimex.betterinventory.net.BetterInventoryPayloads;
import dev.galvimex.betterinventory.registry.ModAttachments;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

public final class TrashKey {
	private TrashKey() {
	}

	/** The GUI sheet the trash frame's art is cut from. */
	private static final ResourceLocation TEXTURE = BetterInventory.id("textures/gui/inventory.png");
	/**
	 * The frame is a 24 px square, and its 16 px well sits 4 px in from the top-left on both axes.
	 */
	private static final int FRAME = 24;
	/** Ring around an occupied well outside the slate style. */
	private static final int TRASH_ARMED = 0xFFC0392B;
	private static final int HOVER = 0x80FFFFFF;

	private static PlayerLoadout loadout() {
		// A local player must exist, because the player is dereferenced without a check.
		return Minecraft.getInstance().player.getData(ModAttachments.LOADOUT);
	}

	/**
	 * Trash the carried stack, or with nothing carried the hovered slot's stack, in one keypress.
	 * Returns true when the key was consumed; does nothing on other screens or while the trash
	 * is closed.
	 */
	public static boolean press(Screen screen) {
		// This screen check is also what makes the cast below sound: only the accepted screen
		// types reach it.
		if ((!(screen instanceof BetterInventoryScreen)
				&& !(screen instanceof BackpackScreen)
				&& !(screen instanceof SettingsScreen)
				&& !(screen instanceof InventoryScreen))
				|| !loadout().trashOpen()) {
			return false;
		}
		AbstractContainerScreen<?> container = (AbstractContainerScreen<?>) screen;
		AbstractContainerMenu menu = container.getMenu();
		int target;
		// A carried stack always takes priority over the hovered slot, and -1 tells the server to
		// trash the carried stack.
		if (!menu.getCarried().isEmpty()) {
			target = -1;
		} else {
			Slot slot = container.getSlotUnderMouse();
			// Returning false here leaves the key unconsumed, so the screen still sees it when
			// there is nothing to trash or TrashService refuses the slot.
			if (slot == null || !slot.hasItem()
					|| !TrashService.mayTrash(Minecraft.getInstance().player, loadout(), menu, slot)) {
				return false;
			}
			target = slot.index;
		}
		PacketDistributor.sendToServer(new BetterInventoryPayloads.TrashItem(menu.containerId, target));
		UiSounds.click();
		return true;
	}

	/**
	 * The 24×24 trash frame's position {x, y} on this screen, or null when the trash is closed
	 * or the screen has no trash frame. The 16px well sits at (+4,+4) inside it.
	 */
	@Nullable
	private static int[] frame(Screen screen) {
		if ((!(screen instanceof BackpackScreen)
				&& !(screen instanceof SettingsScreen)
				&& !(screen instanceof InventoryScreen))
				|| !loadout().trashOpen()) {
			return null;
		}
		if (screen instanceof BackpackScreen backpack) {
			return backpack.trashFrame();
		}
		if (screen instanceof SettingsScreen settings) {
			return settings.trashFrame();
		}
		// The player inventory: a fixed spot relative to the layout's left edge and the centred
		// 216px panel.
		return new int[] {BetterInventoryLayout.leftPos(screen.width) + 282, (screen.height - 216) / 2 + 192};
	}

	private static boolean inWell(int[] frame, double mouseX, double mouseY) {
		// The well's hit box is the 16 px cell at +4, with half-open bounds as in
		// SortControl.hovering.
		int x = frame[0] + 4;
		int y = frame[1] + 4;
		return mouseX >= x && mouseX < x + 16 && mouseY >= y && mouseY < y + 16;
	}

	/** The art frame + the trash item (or the empty well) + the hover overlay and tooltip. */
	public static void renderBeside(GuiGraphics graphics, Screen screen, int mouseX, int mouseY) {
		int[] frame = frame(screen);
		if (frame == null) {
			return;
		}
		Minecraft minecraft = Minecraft.getInstance();
		int[] art = BetterInventoryLayout.PANEL_1X1;
		RenderSystem.enableBlend();
		// In this blit call, art supplies the source u, v, width and height on a 512×256 sheet,
		// and blending is switched on only around it so the art's transparent pixels blend.
		graphics.blit(TEXTURE, frame[0], frame[1], art[0], art[1], art[2], art[3], 512, 256);
		RenderSystem.disableBlend();
		int x = frame[0] + 4;
		int y = frame[1] + 4;
		ItemStack stack = loadout().trash.getItem(0);
		if (stack.isEmpty()) {
			// Empty well: the trash icon from the block atlas.
			graphics.blit(x, y, 0, 16, 16, minecraft.getTextureAtlas(InventoryMenu.BLOCK_ATLAS)
					.apply(IconSlots.EMPTY_TRASH));
		} else {
			// An 18 px outline at +3 rings the 16 px well by 1 px, marking the trash as holding
			// something.
			graphics.renderOutline(frame[0] + 3, frame[1] + 3, 18, 18,
					ClientTheme.slateStyle() ? SlateStyle.DANGER : TRASH_ARMED);
			graphics.renderItem(stack, x, y);
			graphics.renderItemDecorations(minecraft.font, stack, x, y);
		}
		if (inWell(frame, mouseX, mouseY)) {
			// The pose is pushed to z 200 so the highlight draws over the item rendered just
			// above; popping the pose restores the depth for whatever the caller draws next.
			graphics.pose().pushPose();
			graphics.pose().translate(0, 0, 200);
			if (ClientTheme.slateStyle()) {
				SlateStyle.hover(graphics, x, y);
			} else {
				graphics.fill(x, y, x + 16, y + 16, HOVER);
			}
			graphics.pose().popPose();
			// No tooltip appears while a stack is carried, so it never covers the stack being
			// dropped in.
			if (((AbstractContainerScreen<?>) screen).getMenu().getCarried().isEmpty()) {
				// Tooltip only while nothing is carried: the trash's name, or the trashed stack.
				if (stack.isEmpty()) {
					graphics.renderTooltip(minecraft.font, Component.translatable("screen.betterinventory.trash"), mouseX, mouseY);
				} else {
					graphics.renderTooltip(minecraft.font, stack, mouseX, mouseY);
				}
			}
		}
	}

	/**
	 * Handles a click on the trash frame: in the well it trashes the carried stack or, with
	 * nothing carried, clears the trash; elsewhere on the frame the click is swallowed.
	 * Returns true when the click landed on the frame.
	 */
	public static boolean clickBeside(Screen screen, double mouseX, double mouseY) {
		int[] frame = frame(screen);
		// Hits are tested against the whole 24 px frame first, and anything outside it goes back
		// to the caller unhandled.
		if (frame == null || mouseX < frame[0] || mouseX >= frame[0] + FRAME
				|| mouseY < frame[1] || mouseY >= frame[1] + FRAME) {
			return false;
		}
		if (!inWell(frame, mouseX, mouseY)) {
			// A click on the frame border around the well is consumed without doing anything.
			return true;
		}
		AbstractContainerMenu menu = ((AbstractContainerScreen<?>) screen).getMenu();
		boolean carrying = !menu.getCarried().isEmpty();
		// Nothing is sent when nothing is carried and the trash is already empty, but the click
		// still counts as handled.
		if (carrying || !loadout().trash.getItem(0).isEmpty()) {
			PacketDistributor.sendToServer(new BetterInventoryPayloads.TrashItem(
					menu.containerId, carrying ? -1 : -2));
			UiSounds.click();
		}
		return true;
	}

	/** Screen areas covered by the trash frame and, on the player inventory, the swap button. */
	public static List<Rect2i> areas(Screen screen) {
		List<Rect2i> areas = new ArrayList<>();
		int[] frame = frame(screen);
		if (frame != null) {
			areas.add(new Rect2i(frame[0], frame[1], FRAME, FRAME));
		}
		if (screen instanceof InventoryScreen && InventorySwap.shown()) {
			int inset = 3;
			// The swap button's area is a FRAME-sized square starting 3 px above and to the left
			// of the button's position.
			areas.add(new Rect2i(InventorySwap.buttonX(screen) - inset, InventorySwap.buttonY(screen) - inset, FRAME, FRAME));
		}
		return areas;
	}
}
