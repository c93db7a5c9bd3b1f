/*
 * Test helpers that push a named crafting recipe through the same transfer handler JEI would pick
 * for a menu, and turn the result into a string. transfer needs ready() to be true first, since it
 * reads the runtime without a null check, and it also needs a loaded client level to look up the
 * recipe.
 */
package dev.galvimex.betterinventory.compat;

import dev.galvimex.betterinventory.menu.BetterInventoryMenu;

import java.util.List;
import java.util.Optional;

import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.gui.IRecipeLayoutDrawable;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;

/** Self-check probes that drive JEI's real recipe transfer machinery. */
public final class JeiSelfTest {

    private JeiSelfTest() {}

    /** True once JEI's runtime is available. */
    public static boolean ready() {
        return JeiCompat.runtime() != null;
    }

    /**
     * Runs JEI's resolved transfer handler for the given crafting recipe against the menu and
     * reports the outcome as text.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static String transfer(BetterInventoryMenu menu, Player player, String recipe,
            boolean doTransfer) {
        IJeiRuntime r = JeiCompat.runtime();
        Optional<RecipeHolder<?>> holder =
                Minecraft.getInstance().level.getRecipeManager().byKey(ResourceLocation.parse(recipe));
        // The first category registered for JEI's crafting recipe type is used.
        Optional<IRecipeCategory<?>> cat = r.getRecipeManager()
                .createRecipeCategoryLookup().limitTypes(List.of(RecipeTypes.CRAFTING))
                .get().findFirst();
        if (holder.isEmpty() || cat.isEmpty()) {
            // Reports which lookup failed; for example, an unknown recipe id gives "unavailable:
            // recipe=false category=true".
            return "unavailable: recipe=" + holder.isPresent() + " category=" + cat.isPresent();
        }
        IRecipeCategory<RecipeHolder<CraftingRecipe>> category =
                (IRecipeCategory<RecipeHolder<CraftingRecipe>>) cat.get();
        RecipeHolder<CraftingRecipe> crafting = (RecipeHolder<CraftingRecipe>) holder.get();
        // An empty focus group lays the recipe out as if it were opened with no focused
        // ingredient.
        Optional<IRecipeLayoutDrawable<RecipeHolder<CraftingRecipe>>> layout = r.getRecipeManager()
                .createRecipeLayoutDrawable(category, crafting, r.getJeiHelpers().getFocusFactory()
                        .getEmptyFocusGroup());
        Optional<IRecipeTransferHandler<BetterInventoryMenu, RecipeHolder<CraftingRecipe>>> h =
                r.getRecipeTransferManager().getRecipeTransferHandler(menu, category);
        if (layout.isEmpty() || h.isEmpty()) {
            return "unavailable: layout=" + layout.isPresent() + " handler=" + h.isPresent();
        }
        IRecipeTransferError e = h.get().transferRecipe(menu, crafting,
                layout.get().getRecipeSlotsView(), player, false, doTransfer);
        if (e == null) return "ok";
        List<Component> tip = e.getTooltip();
        // Gives the error type followed by the tooltip lines as plain strings.
        return "error " + e.getType() + " " + tip.stream().map(Component::getString).toList();
    }
}
