/*
 * Collects the player's active effects that are visible in inventories, sorts them, and lays them
 * out as 24-pixel frames 27 pixels apart, three per row filling from the right, with rows climbing
 * from just below topPos. render, areas, covers and renderTooltip each recompute the list and the
 * frame count from the same room, frameX and frameY, so what is drawn, its hit areas and its
 * tooltips agree for the same leftPos and topPos. When effects outnumber frames, the last frame
 * becomes a "+N" overflow count whose tooltip lists the hidden effects. Icons are first offered to
 * the effect's client extension and otherwise drawn from the effect texture atlas.
 */
package dev.galvimex.betterinventory.client;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.galvimex.betterinventory.BetterInventory;
import dev.galvimex.betterinventory.BetterInventoryConfig;
import dev.galvimex.betterinventory.BetterInventoryLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffectUtil;
import net.neoforged.neoforge.client.extensions.common.IClientMobEffectExtensions;

import org.jetbrains.annotations.Nullable;

/**
 * The player's active effects, drawn as frames in rows of three beside the
 * inventory and stacked upwards as far as the screen allows. When they do not
 * all fit, the last frame shows how many more there are.
 */
public final class EffectRow {
    /**
     * Only static members; never instantiated.
     */
    private EffectRow() {
    }

    /**
     * A 512 by 256 sheet; the frame blit passes those as its texture size.
     */
    private static final ResourceLocation TEXTURE = BetterInventory.id("textures/gui/inventory.png");

    /** Size of an effect icon. */
    private static final int ICON = 18;

    /** Colour of the level and overflow text. */
    private static final int TEXT = 0xFFFFFF;

    /** Gap kept between the topmost row and the top of the screen. */
    private static final int TOP_MARGIN = 2;

    /** Lowest y a tooltip is drawn at. */
    private static final int TOOLTIP_MIN_Y = 16;

    /** The effects shown in the inventory, sorted, or none when the option is off. */
    private static List<MobEffectInstance> listed(Minecraft minecraft) {
        // With the option off or no player the list is empty, so nothing draws and covers returns
        // false.
        if (minecraft.player == null || !BetterInventoryConfig.SHOW_EFFECTS.get()) {
            return List.of();
        }

        List<MobEffectInstance> effects = new ArrayList<>();
        for (MobEffectInstance effect : minecraft.player.getActiveEffects()) {
            // Effects whose client extension hides them are left out.
            if (inInventory(effect)) {
                effects.add(effect);
            }
        }
        // Uses MobEffectInstance's natural ordering.
        Collections.sort(effects);
        return effects;
    }

    /**
     * How many frames fit: one row of three, plus a row for every 27 pixels
     * of space above it.
     */
    private static int room(int topPos) {
        // Rows above the first: e.g. topPos 60 gives (60 + 9 - 2) / 27 = 2, so room is (1 + 2) * 3
        // = 9 frames; a topPos of -20 is clamped to 0 rows, leaving 3.
        int above = Math.max(0, topPos + 9 - TOP_MARGIN) / 27;
        return (1 + above) * 3;
    }

    /** A frame's left edge; each row fills from the right. */
    private static int frameX(int leftPos, int index) {
        // Index 0 lands at leftPos + 54, 1 at + 27, 2 at leftPos, and 3 starts the next row back
        // at + 54.
        return leftPos + (2 - index % 3) * 27;
    }

    /** A frame's top edge; later rows go upwards. */
    private static int frameY(int topPos, int index) {
        // Row index / 3 sits 27 pixels higher per row: row 0 at topPos + 9, row 1 at topPos - 18.
        return topPos + 9 - index / 3 * 27;
    }

    /**
     * Draws as many frames as there is room for, the last of which may be an
     * overflow frame counting the effects not shown.
     */
    public static void render(GuiGraphics graphics, Font font, int leftPos, int topPos) {
        Minecraft minecraft = Minecraft.getInstance();
        List<MobEffectInstance> effects = listed(minecraft);
        if (effects.isEmpty()) {
            return;
        }

        // E.g. 8 effects with room for 6 give 6 frames, 5 icons and a last frame reading "+3".
        int frames = Math.min(effects.size(), room(topPos));
        // With more effects than frames, the last frame is the overflow count.
        int icons = effects.size() > frames ? frames - 1 : frames;

        // Elements 0 to 3 are used as the frame's u, v, width and height on the sheet.
        int[] frame = BetterInventoryLayout.PANEL_1X1;
        for (int i = 0; i < frames; i++) {
            int x = frameX(leftPos, i);
            int y = frameY(topPos, i);

            RenderSystem.enableBlend();
            graphics.blit(TEXTURE, x, y, frame[0], frame[1], frame[2], frame[3], 512, 256);

            // The icon sits 3 pixels inside the frame.
            int ix = x + 3;
            int iy = y + 3;
            if (i < icons) {
                MobEffectInstance effect = effects.get(i);
                icon(graphics, minecraft, effect, x, y);

                // Null for the first level, so a plain effect shows no numeral.
                Component level = level(effect.getAmplifier());
                if (level != null) {
                    // Right aligned in the icon's bottom corner.
                    graphics.drawString(font, level,
                            ix + ICON - font.width(level),
                            iy + ICON - 8,
                            TEXT, true);
                }
            } else {
                // Counts every effect without an icon, including the one this frame replaces.
                String rest = "+" + (effects.size() - icons);
                // Centred in the icon area, the + 1 rounding odd gaps to the right.
                graphics.drawString(font, rest,
                        ix + (ICON - font.width(rest) + 1) / 2,
                        iy + 5, TEXT, true);
            }
        }

        RenderSystem.enableBlend();
    }

    private static void icon(GuiGraphics graphics, Minecraft minecraft, MobEffectInstance effect, int x, int y) {
        float alpha = alpha(effect);

        // A mod may draw its effect's icon itself.
        if (drawnByItsMod(graphics, minecraft, effect, x, y, alpha)) {
            return;
        }

        RenderSystem.enableBlend();
        graphics.setColor(1.0F, 1.0F, 1.0F, alpha);
        // Draws the effect's atlas sprite at 18 by 18 with the tint alpha set just above.
        graphics.blit(x + 3, y + 3, 0, ICON, ICON,
                minecraft.getMobEffectTextures().get(effect.getEffect()));
        // Reset the colour so later drawing is not tinted.
        graphics.setColor(1.0F, 1.0F, 1.0F, 1.0F);
    }

    /** The icon's opacity: it pulses while a non-ambient effect runs out. */
    private static float alpha(MobEffectInstance effect) {
        // Full opacity for ambient effects and for any with more than 200 ticks left.
        if (effect.isAmbient() || !effect.endsWithin(200)) {
            return 1.0F;
        }

        int left = effect.getDuration();
        int beat = 10 - left / 20;

        // A base fading with time left plus a cosine pulse with a 10-tick period whose strength
        // grows near the end: at 100 ticks the base is 0.5, the pulse strength 0.125 and the
        // cosine 1, giving 0.625; at 5 ticks, 0.05 - 0.25 clamps to 0.
        float alpha = Mth.clamp(left / 10.0F / 5.0F * 0.5F, 0.0F, 0.5F)
                + Mth.cos(left * Mth.PI / 5.0F) * Mth.clamp(beat / 10.0F * 0.25F, 0.0F, 0.25F);

        return Mth.clamp(alpha, 0.0F, 1.0F);
    }

    /** The frame under the cursor, of the ones drawn, or {@code -1}. */
    private static int frameAt(int leftPos, int topPos, int frames, double mouseX, double mouseY) {
        for (int i = 0; i < frames; i++) {
            int x = frameX(leftPos, i);
            int y = frameY(topPos, i);
            // Half-open 24-pixel bounds; the 3-pixel gaps between frames match none.
            if (mouseX >= x && mouseX < x + 24
                    && mouseY >= y && mouseY < y + 24) {
                return i;
            }
        }
        return -1;
    }

    /** The drawn frames' areas, in drawing order. */
    public static List<Rect2i> areas(int leftPos, int topPos) {
        // Same frame count as render, so these areas match what was drawn.
        int frames = Math.min(listed(Minecraft.getInstance()).size(), room(topPos));
        List<Rect2i> areas = new ArrayList<>(frames);
        for (int i = 0; i < frames; i++) {
            areas.add(new Rect2i(frameX(leftPos, i), frameY(topPos, i), 24, 24));
        }
        return areas;
    }

    /** Whether the cursor is over a drawn frame. */
    public static boolean covers(int leftPos, int topPos, double mouseX, double mouseY) {
        int count = listed(Minecraft.getInstance()).size();
        // Checks the count first so no frames are tested when nothing is listed.
        return count > 0 && frameAt(leftPos, topPos, Math.min(count, room(topPos)), mouseX, mouseY) >= 0;
    }

    /**
     * The tooltip for the hovered frame: an effect's name, level and time
     * left, or for the overflow frame every effect it stands for.
     */
    public static void renderTooltip(GuiGraphics graphics, Font font, int leftPos, int topPos,
            int mouseX, int mouseY) {
        Minecraft minecraft = Minecraft.getInstance();
        List<MobEffectInstance> effects = listed(minecraft);
        if (effects.isEmpty()) {
            return;
        }
        int frames = Math.min(effects.size(), room(topPos));
        int hovered = frameAt(leftPos, topPos, frames, mouseX, mouseY);
        if (hovered < 0) {
            return;
        }
        // Same split as render, so the overflow frame is the same index in both.
        int icons = effects.size() > frames ? frames - 1 : frames;

        List<Component> lines = new ArrayList<>();
        if (hovered < icons) {
            MobEffectInstance effect = effects.get(hovered);
            lines.add(name(effect));
            lines.add(timeLeft(minecraft, effect).copy().withStyle(ChatFormatting.GRAY));
        } else {
            // The effects past the last icon, e.g. indexes 5 to 7 of 8 when 5 icons are shown.
            for (MobEffectInstance effect : effects.subList(icons, effects.size())) {
                lines.add(name(effect).append("  ")
                        .append(timeLeft(minecraft, effect).copy().withStyle(ChatFormatting.GRAY)));
            }
        }
        // Raising the y to at least TOOLTIP_MIN_Y keeps the tooltip away from the top edge.
        graphics.renderComponentTooltip(font, lines, mouseX, Math.max(mouseY, TOOLTIP_MIN_Y));
    }

    /** The effect's name, with its level when above the first. */
    private static MutableComponent name(MobEffectInstance effect) {
        // Copied so appending the level does not change the effect's shared display name.
        MutableComponent name = effect.getEffect().value().getDisplayName().copy();
        Component level = level(effect.getAmplifier());
        return level == null ? name : name.append(CommonComponents.SPACE).append(level);
    }

    /**
     * The level shown for an amplifier: nothing for the first level, the
     * translated numeral up to ten, digits above.
     */
    private static @Nullable Component level(int amplifier) {
        if (amplifier < 1) {
            return null;
        }
        // Amplifier 9 uses the key for level 10; amplifier 10 shows the literal "11".
        return amplifier <= 9
                ? Component.translatable("enchantment.level." + (amplifier + 1))
                : Component.literal(String.valueOf(amplifier + 1));
    }

    /** The effect's remaining time, at the level's tick rate (20 without a level). */
    private static Component timeLeft(Minecraft minecraft, MobEffectInstance effect) {
        // Durations are in ticks, so the level's tick rate turns them into real seconds.
        float ticksPerSecond = minecraft.level != null ? minecraft.level.tickRateManager().tickrate() : 20.0F;
        return MobEffectUtil.formatDuration(effect, 1.0F, ticksPerSecond);
    }

    /** Whether the effect's client extensions allow showing it in the inventory. */
    private static boolean inInventory(MobEffectInstance effect) {
        return IClientMobEffectExtensions.of(effect).isVisibleInInventory(effect);
    }

    /** Whether the effect's client extensions drew the icon themselves. */
    private static boolean drawnByItsMod(GuiGraphics graphics, Minecraft minecraft, MobEffectInstance effect,
            int x, int y, float alpha) {
        // True when the extension drew the icon itself, in which case the default sprite is
        // skipped.
        return IClientMobEffectExtensions.of(effect)
                .renderGuiIcon(effect, minecraft.gui, graphics, x, y, 0.0F, alpha);
    }
}
