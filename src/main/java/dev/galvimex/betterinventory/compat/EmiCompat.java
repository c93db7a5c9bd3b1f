/*
 * Plugs the inventory screens into EMI. It registers exclusion areas so EMI's panels avoid the big
 * screen's panels and the trash key areas of the other screens, registers screen bounds for the
 * big screen, and hands EMI's hovered-stack lookup to RecipeViewers. The bounds step may fail with
 * a LinkageError without undoing the exclusion areas registered before it.
 */
package dev.galvimex.betterinventory.compat;

import dev.emi.emi.api.EmiApi;
import dev.emi.emi.api.EmiEntrypoint;
import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.widget.Bounds;
import dev.galvimex.betterinventory.client.RecipeViewers;
import dev.galvimex.betterinventory.client.TrashKey;
import dev.galvimex.betterinventory.client.screen.BackpackScreen;
import dev.galvimex.betterinventory.client.screen.BetterInventoryScreen;
import dev.galvimex.betterinventory.client.screen.SettingsScreen;

import java.util.List;

import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.world.item.ItemStack;

@EmiEntrypoint
public final class EmiCompat implements EmiPlugin {

    @Override
    @SuppressWarnings("unchecked")
    public void register(EmiRegistry registry) {
        // Each Rect2i is copied field by field into EMI's Bounds, in the order x, y, width,
        // height.
        registry.<BetterInventoryScreen>addExclusionArea(BetterInventoryScreen.class, (screen, out) -> {
            for (Rect2i area : screen.recipeViewerAreas()) {
                out.accept(new Bounds(area.getX(), area.getY(), area.getWidth(), area.getHeight()));
            }
        });
        // The other screens keep EMI clear of their trash key areas.
        registry.<InventoryScreen>addExclusionArea(InventoryScreen.class, (screen, out) -> {
            for (Rect2i area : TrashKey.areas(screen)) {
                out.accept(new Bounds(area.getX(), area.getY(), area.getWidth(), area.getHeight()));
            }
        });
        registry.<BackpackScreen>addExclusionArea(BackpackScreen.class, (screen, out) -> {
            for (Rect2i area : TrashKey.areas(screen)) {
                out.accept(new Bounds(area.getX(), area.getY(), area.getWidth(), area.getHeight()));
            }
        });
        registry.<SettingsScreen>addExclusionArea(SettingsScreen.class, (screen, out) -> {
            for (Rect2i area : TrashKey.areas(screen)) {
                out.accept(new Bounds(area.getX(), area.getY(), area.getWidth(), area.getHeight()));
            }
        });
        try {
            SlateCrafting.bounds(registry);
        } catch (LinkageError ignored) {
            // screen bounds unavailable; the exclusion areas above still apply
        }
        // RecipeViewers receives a supplier that asks EMI for whatever stack is under the cursor.
        RecipeViewers.setHovered(EmiCompat::hovered);
    }

    private static ItemStack hovered() {
        List<EmiStack> under = EmiApi.getHoveredStack(false).getStack().getEmiStacks();
        // When several stacks are under the cursor only the first is used; when there are none the
        // result is ItemStack.EMPTY rather than null.
        return under.isEmpty() ? ItemStack.EMPTY : under.get(0).getItemStack();
    }

    // Kept in its own class so a LinkageError here only skips the screen bounds, never the
    // exclusion areas.
    private static final class SlateCrafting {
        static void bounds(EmiRegistry registry) {
            registry.addScreenBoundsProvider(BetterInventoryScreen.class, screen -> {
                // The array is read as x, y, width, height, matching the order of the Bounds
                // constructor.
                int[] b = screen.recipeViewerBounds();
                return new Bounds(b[0], b[1], b[2], b[3]);
            });
        }
    }
}
