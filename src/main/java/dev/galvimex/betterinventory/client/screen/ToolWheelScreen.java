/*
 * Draws and drives a radial tool picker over the live game. init gathers a toggle entry plus every
 * non-empty belt slot into slots, then precomputes the wheel's pixels as coloured runs. render
 * paints those runs, the item icons and a label each frame, easing the wheel open and growing the
 * hovered icon. tick polls the bound key and commits on release unless a quick tap made the wheel
 * sticky. Every decision path ends in choose, which updates the player's loadout attachment, sends
 * a LockTool payload to the server and closes the screen, at most once per screen.
 */
package dev.galvimex.betterinventory.client.screen;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.systems.RenderSystem;

import dev.galvimex.betterinventory.client.BetterInventoryClient;
import dev.galvimex.betterinventory.client.ClientTheme;
import dev.galvimex.betterinventory.client.SlateStyle;
import dev.galvimex.betterinventory.compat.SlateLook;
import dev.galvimex.betterinventory.inv.PlayerLoadout;
import dev.galvimex.betterinventory.net.BetterInventoryPayloads;
import dev.galvimex.betterinventory.registry.ModAttachments;
import dev.galvimex.betterinventory.registry.ModItems;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;

/**
 * Radial picker for the tool belt: one sector for the auto-swap toggle at the top, then one per
 * filled belt slot. Releasing the key chooses what the pointer is over; a quick tap away from every
 * sector keeps the wheel open until a click or another press of the key.
 */
public class ToolWheelScreen extends Screen {
	/**
	 * Sentinel for "no wheel part here" in kindAt and layOut; Integer.MIN_VALUE cannot collide
	 * with the rim, core, sector or band kind codes.
	 */
	private static final int NONE = Integer.MIN_VALUE;

	/** Radii of the wheel, in gui pixels. */
	private static final int INNER = 24;
	/**
	 * Outer edge of the wheel; layOut only scans the square from -OUTER to OUTER, and the hover
	 * label sits above it.
	 */
	private static final int OUTER = 66;
	private static final int CORE = 20;
	/**
	 * Distance from the centre to each icon, between INNER and OUTER, so the icons sit mid-ring.
	 */
	private static final int ICON_RADIUS = 45;
	/** Width of the outer highlight band, inside the one-pixel rim. */
	private static final int BAND = 2;

	/** A release within this long of opening, away from every sector, leaves the wheel open. */
	private static final long TAP_MS = 250;
	/** Real time the open takes, independent of the tick rate. */
	private static final long OPEN_MS = 110;
	/** Size multiplier on the highlighted slot. */
	private static final float HOVER_SCALE = 1.3f;

	/**
	 * Kind codes returned by kindAt. Sector fills are 0..n-1 and their bands are BAND_BASE+n, so
	 * kind >= BAND_BASE tells bands apart while there are fewer than 100 sectors.
	 */
	private static final int RIM = -1;
	private static final int CORE_FACE = -2;
	private static final int CORE_RIM = -3;
	private static final int BAND_BASE = 100;

	/** Palettes indexed as: fill, hovered fill, selected fill, rim, highlight, selected highlight, text. */
	private static final int[] DARK = {
			0xD81A1A1A, 0xF0404040, 0xE4333333, 0xFF000000,
			0xFFFFFFFF, 0xFFB8B8B8, 0xFFD7D7D7};
	/** Light grey palette for the vanilla style. */
	private static final int[] VANILLA = {
			0xE8C6C6C6, 0xF8E8E8E8, 0xF0B4B4B4, 0xFF373737,
			0xFFFFFFFF, 0xFF555555, 0xFF404040};
	/**
	 * Label backing used when no theme supplies a background colour.
	 */
	private static final int LABEL_BACK = 0xB0000000;

	/** Slot entry for the auto-swap toggle sector. */
	private static final int AUTO_SWAP = -2;

	/**
	 * Wheel position to entry: position 0 holds -2, the same value as AUTO_SWAP, and later
	 * positions hold belt slot indices in ascending order.
	 */
	private final List<Integer> slots = new ArrayList<>();
	/**
	 * Each run is {row, first column, column after the last, kind}, relative to the wheel centre.
	 */
	private final List<int[]> runs = new ArrayList<>();
	/**
	 * Per-position icon scale, eased toward HOVER_SCALE or 1 each frame; only reallocated when the
	 * entry count changes.
	 */
	private float[] scales = new float[0];
	/**
	 * Kept across repeated init calls such as a resize, so neither the open animation nor the tap
	 * window restarts.
	 */
	private long openedAt;
	/**
	 * Zero until the first frame is drawn, which makes that frame's time step zero.
	 */
	private long lastFrame;
	/**
	 * Pointer position from the last render, used when a key press commits while the wheel is
	 * sticky.
	 */
	private int pointerX;
	private int pointerY;
	/**
	 * Set by a quick tap in the centre; tick then stops watching the key until a click or another
	 * key press.
	 */
	private boolean sticky;

	/** Set once a pick is committed so the screen cannot commit two. */
	private boolean chosen;

	/** Keeps the wheel open as if the key were held, for tests. */
	public static boolean holdForTest;

	public ToolWheelScreen() {
		super(Component.translatable("screen.betterinventory.tool_wheel"));
	}

	/**
	 * Reads the loadout attachment from the client player, so it needs minecraft.player to be
	 * present.
	 */
	private PlayerLoadout loadout() {
		return minecraft.player.getData(ModAttachments.LOADOUT);
	}

	@Override
	protected void init() {
		// init can run again on resize, so the entries are rebuilt from the current belt each
		// time.
		slots.clear();
		// Position 0 is the auto-swap toggle; the rest are the filled belt slots.
		slots.add(CORE_FACE);
		//noinspection DataFlowIssue
		PlayerLoadout loadout = this.loadout();

		for (int i = 0; i < loadout.beltSlots(); ++i)
			if (!loadout.tools.getStackInSlot(i).isEmpty())
				slots.add(i);

		// Keeping the old array when the count is unchanged lets the hover animation carry over a
		// resize.
		if (scales.length != slots.size()) {
			scales = new float[slots.size()];
			Arrays.fill(scales, 1f);
		}

		if (openedAt == 0)
			openedAt = Util.getMillis();

		// Runs depend on the entry count, so they are recomputed after slots is rebuilt.
		layOut();
	}

	@Override
	public boolean isPauseScreen() {
		return false;
	}

	/** Which sector the pointer is over, or -1 inside the inner ring. */
	private int hovered(double mouseX, double mouseY) {
		// Offsets from the screen centre, in gui pixels; there is no outer bound, so points past
		// OUTER still land in a sector.
		double dx = mouseX - width / 2.0;
		double dy = mouseY - height / 2.0;

		if (dx * dx + dy * dy < INNER * INNER)
			return -1;

		double sector = Math.PI * 2 / slots.size();
		// Angle clockwise from straight up, because x and -y are swapped into atan2; this matches
		// centerOf's sin/cos placement.
		double turn = Math.atan2(dx, -dy);
		if (turn < 0) turn += Math.PI * 2;
		// Adding half a sector centres sector i on angle i*sector. With 4 entries, a pointer
		// straight right gives (π/2+π/4)/(π/2)=1.5, so sector 1; just left of top wraps to 4,
		// which modulo 4 is 0.
		return (int) Math.floor((turn + sector / 2) / sector) % slots.size();
	}

	/** Screen position of the given belt entry's icon. */
	public int[] entryCenter(int tool) {
		// Belt entry indices count from the first filled slot, one position after the toggle.
		return centerOf(tool + 1);
	}

	/** Screen position of the auto-swap sector's icon. */
	public int[] autoSwapCenter() {
		return centerOf(0);
	}

	private int[] centerOf(int position) {
		// Math.max guards an empty list before init. With 4 entries, position 1 has angle π/2,
		// giving (centre x + 45, centre y).
		double angle = Math.PI * 2 * position / Math.max(1, slots.size());
		return new int[]{
				width / 2 + (int) Math.round(Math.sin(angle) * ICON_RADIUS),
				height / 2 - (int) Math.round(Math.cos(angle) * ICON_RADIUS)};
	}

	/**
	 * The wheel as horizontal runs of one kind each, sampled at pixel centres, so drawing it is one
	 * fill per run.
	 */
	private void layOut() {
		runs.clear();

		int count = slots.size();
		double sector = Math.PI * 2 / Math.max(1, count);

		// Rows cover -OUTER to OUTER-1; sampling at x+0.5, y+0.5 keeps the disc symmetric around
		// the centre pixel.
		for (int y = -OUTER; y < OUTER; ++y) {
			int colour = NONE;
			int start = 0;

			// The last column flushes any open run.
			for (int x = -OUTER; x <= OUTER; ++x) {
				// A kind change closes the previous run at x (exclusive) and starts a new one, so
				// one row may give several runs per sector, gutter and rim.
				int next = x == OUTER ? NONE : kindAt(x + 0.5, y + 0.5, count, sector);
				if (next == colour) continue;

				if (colour != NONE)
					runs.add(new int[]{y, start, x, colour});

				start = x;
				colour = next;
			}
		}
	}

	/** What kind of wheel part covers a point: nothing, the rim, the centre, a sector or its band. */
	private static int kindAt(double x, double y, int sectors, double sector) {
		double distance = Math.sqrt(x * x + y * y);

		// Checked outward from the centre: empty beyond OUTER, the core disc under CORE with its
		// last pixel as rim, then an empty gap up to INNER.
		if (distance >= OUTER) return NONE;
		if (distance < CORE) return distance >= CORE - 1
				? CORE_RIM : CORE_FACE;
		if (distance < INNER) return NONE;
		// One-pixel rims at the inner and outer edges of the ring.
		if (distance < INNER + 1
				|| distance >= OUTER - 1) return RIM;

		// With OUTER 66 and BAND 2, the band covers distances 63 to 65, just inside the outer rim.
		boolean band = distance >= OUTER - 1 - BAND;
		// A lone toggle sector fills the whole ring, so there are no gutters to draw.
		if (sectors <= 1) return band ? BAND_BASE : 0;

		// Arc distance to the nearest sector boundary, so the gutter keeps a constant width in pixels.
		double turn = Math.atan2(x, -y);
		if (turn < 0) turn += Math.PI * 2;
		// Measured in sector units with the same half-sector shift as hovered, so whole numbers
		// fall on sector boundaries.
		turn = (turn + sector / 2) / sector;

		double near = turn - Math.floor(turn);
		// Angular distance to the nearest boundary times the radius is an arc length in pixels, so
		// the gutter is about 1.2 pixels wide at every radius.
		if (Math.min(near, 1 - near) * sector * distance < 0.6) return RIM;

		int sector_ = (int) Math.floor(turn) % sectors;
		return band ? BAND_BASE + sector_ : sector_;
	}

	@Override
	public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		// No background; the world stays visible behind the wheel.
	}

	@Override
	public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		pointerX = mouseX;
		pointerY = mouseY;

		long now = Util.getMillis();
		// Clamped to 0.1 s so a stall does not overshoot the scale easing.
		float dt = lastFrame == 0 ? 0 : Math.min(0.1f, (now - lastFrame) / 1000f);
		lastFrame = now;

		float p = Mth.clamp((now - openedAt) / (float) OPEN_MS, 0f, 1f);
		// Cubic ease-out: at p=0.5 eased is 1-0.125=0.875, so most of the opening happens early.
		float eased = 1 - (1 - p) * (1 - p) * (1 - p);

		int hovered = hovered(mouseX, mouseY);
		//noinspection DataFlowIssue
		PlayerLoadout loadout = this.loadout();
		// The locked slot's wheel position, or -1 when no filled slot matches.
		int locked = slots.indexOf(loadout.lockedTool);
		// No locked tool means auto-swap is choosing.
		boolean ringAuto = loadout.lockedTool < 0;
		// The toggle sector shows as selected while auto-swap is off.
		int ringAutoOff = loadout.autoSwapOff ? 0 : -1;

		// A painting theme's tones first, then the slate style's, else a built-in palette.
		SlateLook.Tones themed = SlateLook.painting(this);

		if (themed == null && ClientTheme.slateStyle()) themed = SlateStyle.TONES;

		boolean vanilla = themed == null && ClientTheme.vanillaStyle();
		int[] palette = themed != null ? slatePalette(themed) : vanilla ? VANILLA : DARK;

		graphics.pose().pushPose();
		graphics.pose().translate(width / 2, height / 2, 0);

		// The whole wheel grows into place as it opens.
		float growth = 0.82f + 0.18f * eased;
		// The scale runs from 0.82 to 1, around the centre the pose was just translated to.
		graphics.pose().scale(growth, growth, 1);

		// The rim, sector fills and divider gutters, as one colour run after another.
		RenderSystem.enableBlend();

		// Each run is a one-pixel-high fill; alpha scales with eased, so the wheel fades in as it
		// grows.
		for (int[] run : runs)
			graphics.fill(run[1], run[0], run[2], run[0] + 1,
					fade(colour(run[3], hovered, locked, ringAutoOff, ringAuto, palette), eased));

		// The current mode in the middle, shadowed except in the vanilla style.
		Component autoLabel = Component.translatable(loadout.autoSwapOff
				? "screen.betterinventory.tool_wheel.hand"
				: "screen.betterinventory.tool_wheel.auto");
		graphics.drawString(font, autoLabel, -font.width(autoLabel) / 2, -font.lineHeight / 2,
				palette[6], !vanilla);

		for (int i = 0; i < slots.size(); i++) {
			// Moves a fraction min(1, dt*18) of the remaining gap each frame: at 60 fps about 0.3,
			// and any step of 56 ms or more snaps straight to the target.
			scales[i] += ((i == hovered ? HOVER_SCALE : 1f) - scales[i])
					* Math.min(1f, dt * 18f);
			double angle = Math.PI * 2 * i / slots.size();
			boolean auto = slots.get(i) == AUTO_SWAP;
			ItemStack stack = auto ? beltIcon(loadout)
					: loadout.tools.getStackInSlot(slots.get(i));

			graphics.pose().pushPose();
			graphics.pose().translate((float) (Math.sin(angle) * ICON_RADIUS),
					(float) (-Math.cos(angle) * ICON_RADIUS), 0);
			graphics.pose().scale(scales[i], scales[i], 1);

			// Icons are 16 pixels, so drawing at -8,-8 centres them on the translated point.
			graphics.renderItem(stack, -8, -8);
			if (!auto)
				graphics.renderItemDecorations(font, stack, -8, -8);
			else if (loadout.autoSwapOff)
				struckThrough(graphics, palette);

			graphics.pose().popPose();
		}

		graphics.pose().popPose();

		Component label;

		// Sector 0 is the toggle, positive sectors are tools, and -1 means the pointer is in the
		// inner ring.
		if (hovered == 0)
			label = Component.translatable(loadout.autoSwapOff
					? "screen.betterinventory.tool_wheel.auto_swap.turn_on"
					: "screen.betterinventory.tool_wheel.auto_swap.turn_off");
		else if (hovered > 0)
			label = loadout.tools.getStackInSlot(slots.get(hovered)).getHoverName();
		else if (slots.size() <= 1)
			label = Component.translatable("screen.betterinventory.tool_wheel.empty");
		else
			label = Component.translatable(sticky
					? loadout.autoSwapOff ? "screen.betterinventory.tool_wheel.click.hand"
					: "screen.betterinventory.tool_wheel.click"
					: loadout.autoSwapOff ? "screen.betterinventory.tool_wheel.hand.hint"
					: "screen.betterinventory.tool_wheel.auto.hint");

		int w = font.width(label);
		// Placed above the wheel outside the scaled pose, so the label does not grow with the
		// wheel.
		int top = height / 2 - OUTER - 6 - font.lineHeight;
		// The label backing takes the theme's background when themed.
		int backing = themed != null ? (0xE0000000 | (themed.bg() & 0xFFFFFF)) : LABEL_BACK;
		graphics.fill(width / 2 - w / 2 - 4, top - 3,
				width / 2 + w / 2 + 4, top + font.lineHeight + 2, fade(backing, eased));

		graphics.drawString(font, label, width / 2 - w / 2, top,
				themed != null ? (0xFF000000 | themed.text()) : 0xFFFFFFFF, true);
	}

	/** The worn belt, or the first belt item when none is worn. */
	private static ItemStack beltIcon(PlayerLoadout loadout) {
		// Only belt slot 0 is read; an empty slot falls back to a fresh stack of the first
		// registered belt item.
		ItemStack belt = loadout.toolBelt.getStackInSlot(0);
		return belt.isEmpty() ? new ItemStack(ModItems.TOOL_BELTS[0].get()) : belt;
	}

	/** Dims the icon and draws a diagonal stroke across it. */
	private static void struckThrough(GuiGraphics graphics, int[] palette) {
		graphics.pose().pushPose();
		// Lifts the stroke in z so it draws over the item icon rendered just before.
		graphics.pose().translate(0, 0, 200);

		graphics.fill(-8, -8, 8, 8, 0x60000000);

		// Steps one pixel right and up per iteration, from the bottom-left corner to the
		// top-right: a highlight stroke with a rim-coloured edge beside it.
		for (int k = 0; k < 15; ++k) {
			graphics.fill(-8 + k, 7 - k, -6 + k, 8 - k, palette[4]);
			graphics.fill(-7 + k, 8 - k, -5 + k, 9 - k, palette[3]);
		}

		graphics.pose().popPose();
	}

	/** Colour for one sector cell, plain; the whole wheel fades as one. */
	private static int colour(int kind, int hovered, int locked, int autoOff,
			boolean auto, int[] palette) {
		// Rim and core parts ignore sectors; the core shows the hover colours when the pointer is
		// inside the inner ring, where hovered is -1.
		if (kind == RIM) return palette[3];

		if (kind == CORE_FACE) return hovered < 0 ? palette[1] : palette[0];

		// The core rim shows the selected highlight while no tool is locked, that is while
		// auto-swap chooses.
		if (kind == CORE_RIM) return hovered < 0 ? palette[4] : auto ? palette[5] : palette[3];

		boolean band = kind >= BAND_BASE;
		int sector = band ? kind - BAND_BASE : kind;
		// Hover wins over the selected state, and bands take the brighter highlight colours.
		if (band && sector == hovered) return palette[4];
		if (band && (sector == locked || sector == autoOff)) return palette[5];

		return sector == hovered ? palette[1]
				: sector == locked || sector == autoOff ? palette[2] : palette[0];
	}

	/** Scale a colour's alpha rather than its channels, so translucent fills keep their hue. */
	private static int fade(int colour, float eased) {
		// With 0xD8 alpha (216) and eased 0.5, alpha becomes 108 and the RGB bits stay unchanged.
		return (Math.round((colour >>> 24) * eased) << 24) | (colour & 0xFFFFFF);
	}

	/** Builds a wheel palette, in the built-in palettes' order, from a theme's tones. */
	private static int[] slatePalette(SlateLook.Tones t) {
		// Each palette entry forces an alpha onto the theme's RGB, matching the built-in palettes'
		// alphas for the fills.
		int accent = 0xFF000000 | t.accent();
		return new int[]{
				0xD8000000 | (t.bg() & 0xFFFFFF),
				0xF0000000 | (t.surfaceActive() & 0xFFFFFF),
				0xE4000000 | (t.surfaceHover() & 0xFFFFFF),
				0xFF000000 | t.border(),
				accent,
				mix(accent, t.bg(), 0.45f),
				0xFF000000 | t.text()
		};
	}

	/** Opaque RGB blend from a towards b by t. */
	private static int mix(int a, int b, float t) {
		// For example, a white accent mixed toward black at 0.45 gives 255*0.55≈140 in each
		// channel.
		int r = Math.round(((a >> 16) & 0xFF) * (1 - t) + ((b >> 16) & 0xFF) * t);
		int g = Math.round(((a >> 8) & 0xFF) * (1 - t) + ((b >> 8) & 0xFF) * t);
		int bl = Math.round((a & 0xFF) * (1 - t) + (b & 0xFF) * t);
		return 0xFF000000 | (r << 16) | (g << 8) | bl;
	}

	@Override
	public void tick() {
		super.tick();
		// The screen takes key events, so keep the movement keys in step with the keyboard.
		long window = minecraft.getWindow().getWindow();
		// Without this, keys pressed or released while the wheel is open would leave movement
		// stuck or ignored.
		for (KeyMapping mapping : new KeyMapping[]{
				minecraft.options.keyUp, minecraft.options.keyDown, minecraft.options.keyLeft,
				minecraft.options.keyRight, minecraft.options.keyJump, minecraft.options.keySprint,
				minecraft.options.keyShift}) {
			InputConstants.Key key = mapping.getKey();
			// Only keyboard bindings are polled; mouse-bound movement keys keep their state.
			if (key.getType() == InputConstants.Type.KEYSYM)
				mapping.setDown(InputConstants.isKeyDown(window, key.getValue()));
		}

		// Once sticky, or held open for a test, the wheel waits for a click or key press.
		if (sticky || holdForTest) return;

		InputConstants.Key key = BetterInventoryClient.TOOL_WHEEL.getKey();
		// Any binding type other than a keyboard key or mouse button counts as released.
		boolean held = key.getType() == InputConstants.Type.KEYSYM
				? InputConstants.isKeyDown(window, key.getValue())
				: key.getType() == InputConstants.Type.MOUSE
				&& GLFW.glfwGetMouseButton(window, key.getValue()) == GLFW.GLFW_PRESS;

		if (held) return;

		// Read where the pointer is now rather than where it was last drawn.
		double scale = minecraft.getWindow().getGuiScale();
		// Raw window coordinates divided by the gui scale give gui pixels, the same space hovered
		// uses.
		int hovered = hovered(minecraft.mouseHandler.xpos() / scale, minecraft.mouseHandler.ypos() / scale);

		// A quick tap away from every sector keeps the wheel open; otherwise the release chooses.
		if (hovered < 0 && Util.getMillis() - openedAt < TAP_MS)
			sticky = true;
		else
			choose(hovered);
	}

	@Override
	public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
		// With the wheel kept open, pressing its key again chooses what the pointer is over.
		if (sticky && BetterInventoryClient.TOOL_WHEEL.matches(keyCode, scanCode)) {
			// Uses the position from the last render, since key events carry no pointer
			// coordinates.
			choose(hovered(pointerX, pointerY));
			return true;
		}
		return super.keyPressed(keyCode, scanCode, modifiers);
	}

	@Override
	public boolean mouseClicked(double mouseX, double mouseY, int button) {
		if (button == 0) {
			// A left click in the centre gives -1, which clears the lock.
			choose(hovered(mouseX, mouseY));
			return true;
		}
		if (button == 1) {
			// A right click closes without changing the lock or the auto-swap state.
			onClose();
			return true;
		}
		return super.mouseClicked(mouseX, mouseY, button);
	}

	/** Chooses the given belt entry, or unlocks when there is no such entry. */
	public void pick(int tool) {
		// tool counts filled belt entries, not raw belt slots. Tool 0 maps to position 1, and any
		// index past the last entry becomes -1, an unlock.
		choose(tool >= 0 && tool + 1 < slots.size() ? tool + 1 : -1);
	}

	/** Chooses the auto-swap toggle sector. */
	public void pickAutoSwap() {
		choose(0);
	}

	private void choose(int hovered) {
		// tick, a click and a key press can all reach this, possibly in the same tick; the flag
		// makes only the first one send anything.
		if (chosen) return;
		chosen = true;

		//noinspection DataFlowIssue
		PlayerLoadout loadout = this.loadout();

		// The toggle sector flips auto-swap instead of locking a tool.
		if (hovered >= 0 && slots.get(hovered) == AUTO_SWAP) {
			// Flipped locally first, so the client reflects the new state at once.
			loadout.autoSwapOff = !loadout.autoSwapOff;

			// -2 asks the server to turn auto-swap off, -3 to turn it on.
			PacketDistributor.sendToServer(new BetterInventoryPayloads.LockTool(
					loadout.autoSwapOff ? -2 : -3));
			minecraft.player.displayClientMessage(Component.translatable(loadout.autoSwapOff
					? "message.betterinventory.auto_swap.off" : "message.betterinventory.auto_swap.on"), true);
			onClose();
			return;
		}

		// -1 means no tool locked.
		int slot = hovered < 0 ? -1 : slots.get(hovered);

		// Only send a change when the lock actually changes.
		if (slot != loadout.lockedTool) {
			loadout.lockedTool = slot;
			// Records the hotbar slot that was selected when the lock was made.
			loadout.lockedHotbar = minecraft.player.getInventory().selected;

			PacketDistributor.sendToServer(new BetterInventoryPayloads.LockTool(slot));
		}

		onClose();
	}

	/** Closes straight back to the game. */
	@Override
	public void onClose() {
		// Setting no screen returns straight to the game.
		minecraft.setScreen(null);
	}

	/** Opens the wheel unless a screen is up, the player is missing or spectating, or there is no belt. */
	public static boolean open(Minecraft minecraft) {
		if (minecraft.screen != null || minecraft.player == null || minecraft.player.isSpectator())
			return false;

		PlayerLoadout loadout = minecraft.player.getData(ModAttachments.LOADOUT);

		// A loadout with no belt slots would leave only the toggle sector, so the wheel is refused
		// with an action-bar message instead.
		if (loadout.beltSlots() <= 0) {
			minecraft.player.displayClientMessage(
					Component.translatable("screen.betterinventory.tool_wheel.no_belt"), true);
			return false;
		}

		minecraft.setScreen(new ToolWheelScreen());
		return true;
	}
}
