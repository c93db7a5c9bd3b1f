/*
 * Connects the inventory screens to JEI. It tells JEI where the big screen sits and which extra
 * areas to keep its overlays out of. It lets JEI move crafting recipes from the player's 36
 * inventory slots into the loadout's crafting grid: recipes are trimmed to the grid's current
 * size, and the crafting panel is opened first when needed. It also keeps the JEI runtime in a
 * static field, together with a hovered-stack lookup for RecipeViewers; both are set when the
 * runtime becomes available and cleared when it goes away.
 */
package dev.galvimex.betterinventory.compat;

import dev.galvimex.betterinventory.BetterInventory;
import dev.galvimex.betterinventory.client.RecipeViewers;
import dev.galvimex.betterinventory.client.TrashKey;
import dev.galvimex.betterinventory.client.screen.BackpackScreen;
import dev.galvimex.betterinventory.client.screen.BetterInventoryScreen;
import dev.galvimex.betterinventory.client.screen.SettingsScreen;
import dev.galvimex.betterinventory.menu.BetterInventoryMenu;
import dev.galvimex.betterinventory.net.BetterInventoryPayloads;
import dev.galvimex.betterinventory.registry.ModMenus;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.gui.handlers.IGuiProperties;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandlerHelper;
import mezz.jei.api.recipe.transfer.IRecipeTransferInfo;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeTransferRegistration;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.neoforge.network.PacketDistributor;

@JeiPlugin
public final class JeiCompat implements IModPlugin {

    private static final ResourceLocation UID = BetterInventory.id("zoom");

    @Override
    public ResourceLocation getPluginUid() {
        return UID;
    }

    // keep JEI's ingredient list off our side panels while the big screen is open
    @Override
    public void registerGuiHandlers(IGuiHandlerRegistration registration) {
        // JEI asks bounds for the big screen's GUI area; a null answer means the screen is not
        // ready yet.
        registration.addGuiScreenHandler(BetterInventoryScreen.class, JeiCompat::bounds);
        // Extra areas JEI stays out of: the big screen's own panels, and the trash key areas
        // on the other screens.
        registration.addGuiContainerHandler(BetterInventoryScreen.class,
                new IGuiContainerHandler<>() {
                    @Override
                    public List<Rect2i> getGuiExtraAreas(BetterInventoryScreen screen) {
                        return screen.recipeViewerAreas();
                    }
                });
        // The inventory, backpack and settings screens only need their trash key areas kept clear.
        registration.addGuiContainerHandler(InventoryScreen.class,
                new IGuiContainerHandler<>() {
                    @Override
                    public List<Rect2i> getGuiExtraAreas(InventoryScreen screen) {
                        return TrashKey.areas(screen);
                    }
                });
        registration.addGuiContainerHandler(BackpackScreen.class,
                new IGuiContainerHandler<>() {
                    @Override
                    public List<Rect2i> getGuiExtraAreas(BackpackScreen screen) {
                        return TrashKey.areas(screen);
                    }
                });
        registration.addGuiContainerHandler(SettingsScreen.class,
                new IGuiContainerHandler<>() {
                    @Override
                    public List<Rect2i> getGuiExtraAreas(SettingsScreen screen) {
                        return TrashKey.areas(screen);
                    }
                });
    }

    // Crafting recipe transfer into the loadout's crafting grid, from the player's inventory.
    @Override
    public void registerRecipeTransferHandlers(IRecipeTransferRegistration registration) {
        // The helper builds the basic transfer handler from info, and also the error and slot
        // views that GridHandler needs.
        IRecipeTransferHandlerHelper helper = registration.getTransferHelper();
        IRecipeTransferInfo<BetterInventoryMenu, RecipeHolder<CraftingRecipe>> info =
                new IRecipeTransferInfo<>() {
                    @Override
                    public Class<? extends BetterInventoryMenu> getContainerClass() {
                        return BetterInventoryMenu.class;
                    }

                    @Override
                    public Optional<MenuType<BetterInventoryMenu>> getMenuType() {
                        return Optional.of(ModMenus.LOADOUT.get());
                    }

                    @Override
                    public RecipeType<RecipeHolder<CraftingRecipe>> getRecipeType() {
                        return RecipeTypes.CRAFTING;
                    }

                    @Override
                    public boolean canHandle(BetterInventoryMenu menu, RecipeHolder<CraftingRecipe> recipe) {
                        // Every recipe is accepted here; size limits are checked in GridHandler
                        // before the transfer reaches the inner handler.
                        return true;
                    }

                    @Override
                    public List<Slot> getRecipeSlots(BetterInventoryMenu menu,
                            RecipeHolder<CraftingRecipe> recipe) {
                        List<Slot> cells = new ArrayList<>();
                        // Only the open rows and columns are returned, row by row; for a 2 by 2
                        // grid the offsets from SLOT_CRAFT are 0, 1, 3 and 4.
                        for (int row = 0; row < menu.loadout.craftingRows(); row++) {
                            for (int col = 0; col < menu.loadout.craftingCols(); col++) {
                                // the grid's slots are laid out 3 wide, whatever its open size
                                cells.add(menu.slots.get(BetterInventoryMenu.SLOT_CRAFT
                                        + row * 3 + col));
                            }
                        }
                        return cells;
                    }

                    @Override
                    public List<Slot> getInventorySlots(BetterInventoryMenu menu,
                            RecipeHolder<CraftingRecipe> recipe) {
                        // the player's 36 inventory slots
                        return menu.slots.subList(0, 36);
                    }
                };
        // Wrapped so a recipe is first fitted to the loadout's current grid size.
        registration.addRecipeTransferHandler(new GridHandler(helper,
                helper.createUnregisteredRecipeTransferHandler(info)), RecipeTypes.CRAFTING);
    }

    /**
     * Decorates the handler JEI built from the transfer info. Class, menu type and recipe type
     * come straight from the inner handler, while transferRecipe may trim the slot view, fail
     * early, or ask the server to open the panel before it delegates.
     */
    private record GridHandler(IRecipeTransferHandlerHelper helper,
            IRecipeTransferHandler<BetterInventoryMenu, RecipeHolder<CraftingRecipe>> inner)
            implements IRecipeTransferHandler<BetterInventoryMenu, RecipeHolder<CraftingRecipe>> {

        @Override
        public Class<? extends BetterInventoryMenu> getContainerClass() {
            return inner.getContainerClass();
        }

        @Override
        public Optional<MenuType<BetterInventoryMenu>> getMenuType() {
            return inner.getMenuType();
        }

        @Override
        public RecipeType<RecipeHolder<CraftingRecipe>> getRecipeType() {
            return inner.getRecipeType();
        }

        @Override
        public IRecipeTransferError transferRecipe(BetterInventoryMenu menu,
                RecipeHolder<CraftingRecipe> recipe, IRecipeSlotsView slots, Player player,
                boolean maxTransfer, boolean doTransfer) {
            int cols = menu.loadout.craftingCols();
            int rows = menu.loadout.craftingRows();
            // A full 3 by 3 grid skips trimming and passes the view through unchanged.
            if (cols < 3 || rows < 3) {
                // the view's input cells are numbered on a 3-wide grid, so cell = row*3 + col:
                // keep only what fits, and report an overflow instead of placing it wrongly
                List<IRecipeSlotView> inputs = slots.getSlotViews(RecipeIngredientRole.INPUT);
                List<IRecipeSlotView> fitting = new ArrayList<>();
                for (int i = 0; i < inputs.size(); i++) {
                    // Example with a 2 by 2 grid: inputs 0, 1, 3 and 4 are kept. Input 2 (column
                    // 2) or input 6 (row 2) ends the transfer with the too_big error if it holds
                    // an ingredient, while empty inputs are simply dropped.
                    if (i % 3 < cols && i / 3 < rows) fitting.add(inputs.get(i));
                    else if (!inputs.get(i).isEmpty()) {
                        return helper.createUserErrorWithTooltip(
                                Component.translatable("jei.betterinventory.crafting.too_big"));
                    }
                }
                // The new view holds only the kept cells in grid order, which lines up with the
                // cells getRecipeSlots returns for the same size.
                slots = helper.createRecipeSlotsView(fitting);
            }
            // Only a real transfer sends the payload; a check with doTransfer false leaves the
            // panel as it is.
            if (doTransfer && !menu.loadout.craftingOpen()) {
                // open the crafting panel so the grid is there to place into
                PacketDistributor.sendToServer(new BetterInventoryPayloads.SetSidePanel(3));
            }
            // The inner handler's result, including any error it reports, is passed back
            // unchanged.
            return inner.transferRecipe(menu, recipe, slots, player, maxTransfer, doTransfer);
        }
    }

    private static IGuiProperties bounds(BetterInventoryScreen screen) {
        // a screen that has not been sized yet has no usable bounds
        if (screen.width <= 1 || screen.height <= 1) return null;
        // The array is read as left, top, width and height; the returned properties keep the
        // values from this call.
        int[] b = screen.recipeViewerBounds();
        return new IGuiProperties() {
            @Override
            public Class<? extends Screen> screenClass() {
                // Uses the runtime class, so a subclass of BetterInventoryScreen is reported as
                // itself.
                return screen.getClass();
            }

            @Override
            public int guiLeft() {
                return b[0];
            }

            @Override
            public int guiTop() {
                return b[1];
            }

            @Override
            public int guiXSize() {
                return b[2];
            }

            @Override
            public int guiYSize() {
                return b[3];
            }

            @Override
            public int screenWidth() {
                return screen.width;
            }

            @Override
            public int screenHeight() {
                return screen.height;
            }
        };
    }

    /**
     * Volatile so a runtime set or cleared by JEI's callbacks is seen on any thread, including by
     * JeiSelfTest; null while JEI has no runtime.
     */
    private static volatile IJeiRuntime runtime;

    static IJeiRuntime runtime() {
        return runtime;
    }

    @Override
    public void onRuntimeAvailable(IJeiRuntime jeiRuntime) {
        runtime = jeiRuntime;
        // The lookup checks the ingredient list first and checks the bookmark overlay only when
        // nothing there is under the mouse; an ingredient that is not an item gives
        // ItemStack.EMPTY.
        RecipeViewers.setHovered(() -> {
            Optional<ITypedIngredient<?>> under = jeiRuntime.getIngredientListOverlay()
                    .getIngredientUnderMouse();
            if (under.isEmpty()) under = jeiRuntime.getBookmarkOverlay().getIngredientUnderMouse();
            return under.flatMap(ITypedIngredient::getItemStack)
                    .orElse(ItemStack.EMPTY);
        });
    }

    @Override
    public void onRuntimeUnavailable() {
        runtime = null;
        // Passing null withdraws the JEI lookup from RecipeViewers along with the runtime.
        RecipeViewers.setHovered(null);
    }
}
