// Stand-in of JEI (mezz.jei 19 for 1.21.1): starts the @JeiPlugin plugins when a world is joined, keeps their screen
// handlers (asked as a screen is drawn; a change of areas is printed), shows its item list (standin.ItemList), lays out crafting recipes on a 3-wide grid and
// moves them into menus through its recipe-transfer payload.
package mezz.jei.standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.gui.IRecipeLayoutDrawable;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.gui.handlers.IGuiProperties;
import mezz.jei.api.gui.handlers.IScreenHandler;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.recipe.IFocusFactory;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.IRecipeCategoriesLookup;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandlerHelper;
import mezz.jei.api.recipe.transfer.IRecipeTransferInfo;
import mezz.jei.api.recipe.transfer.IRecipeTransferManager;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeTransferRegistration;
import mezz.jei.api.runtime.IBookmarkOverlay;
import mezz.jei.api.runtime.IIngredientListOverlay;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.objectweb.asm.Type;

public final class JeiStandIn implements IJeiRuntime, IJeiHelpers, IFocusFactory, IRecipeManager, IRecipeTransferManager,
        IIngredientListOverlay, IBookmarkOverlay, IGuiHandlerRegistration, IRecipeTransferRegistration,
        IRecipeTransferHandlerHelper {
    private static final JeiStandIn JEI = new JeiStandIn();
    /** JEI's own crafting category. */
    private static final IRecipeCategory<RecipeHolder<CraftingRecipe>> CRAFTING = () -> RecipeTypes.CRAFTING;

    private final List<IModPlugin> plugins = new ArrayList<>();
    private final List<Object[]> screenHandlers = new ArrayList<>();
    private final List<Object[]> containerHandlers = new ArrayList<>();
    private final List<IRecipeTransferHandler<?, ?>> transferHandlers = new ArrayList<>();
    private boolean running;
    /** What JEI keeps its overlays out of on the open screen: the GUI bounds, then the extra areas. */
    public static volatile List<Rect2i> guiAreas = List.of();
    private String shownAreas = "";
    private final standin.ItemList list = new standin.ItemList("jei");

    private JeiStandIn() {
    }

    /** Called by the launcher when JEI is loaded, like a mod constructor, with JEI's mod bus. */
    public static void start(IEventBus modBus) {
        modBus.addListener(RegisterPayloadHandlersEvent.class, event -> event.registrar("1")
                .playToServer(Transfer.TYPE, Transfer.CODEC, Transfer::handle));
        NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, event -> JEI.tick());
        NeoForge.EVENT_BUS.addListener(ScreenEvent.Render.Post.class, event -> JEI.update(event.getScreen()));
    }

    /** JEI starts once the client is in a world and stops when it leaves. */
    private void tick() {
        boolean inWorld = Minecraft.getInstance().level != null;
        if (inWorld && !running) {
            if (plugins.isEmpty()) {
                for (var scan : ModList.get().getAllScanData()) {
                    for (var data : scan.getAnnotations()) {
                        if (data.annotationType().equals(Type.getType(JeiPlugin.class))) {
                            try {
                                plugins.add((IModPlugin) Class.forName(data.clazz().getClassName())
                                        .getDeclaredConstructor().newInstance());
                            } catch (ReflectiveOperationException e) {
                                // A plugin class that cannot be built stops JEI's start with this
                                // exception, whereas JEI logs the failure and goes on without that
                                // plugin.
                                throw new IllegalStateException("JEI plugin " + data.clazz().getClassName(), e);
                            }
                        }
                    }
                }
            }
            screenHandlers.clear();
            containerHandlers.clear();
            transferHandlers.clear();
            // A plugin that throws here stops the remaining plugins and leaves running false, so
            // the whole start runs again on the next tick; JEI instead catches and logs each
            // plugin's failure and calls the rest.
            plugins.forEach(p -> p.registerGuiHandlers(this));
            plugins.forEach(p -> p.registerRecipeTransferHandlers(this));
            running = true;
            plugins.forEach(p -> p.onRuntimeAvailable(this));
        } else if (!inWorld && running) {
            running = false;
            plugins.forEach(IModPlugin::onRuntimeUnavailable);
        }
    }

    /** JEI reads the screen's areas again each frame; a change is printed as "jei areas x,y wxh; ...". */
    private void update(Screen screen) {
        List<Rect2i> now = areas(screen);
        String text = now.stream().map(r -> r.getX() + "," + r.getY() + " " + r.getWidth() + "x" + r.getHeight())
                .collect(java.util.stream.Collectors.joining("; "));
        if (!text.equals(shownAreas)) {
            shownAreas = text;
            System.out.println("jei areas " + text);
        }
        guiAreas = now;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private List<Rect2i> areas(Screen screen) {
        List<Rect2i> out = new ArrayList<>();
        for (Object[] h : screenHandlers) {
            IGuiProperties p = ((Class<?>) h[0]).isInstance(screen) ? ((IScreenHandler) h[1]).apply(screen) : null;
            if (p != null) out.add(new Rect2i(p.guiLeft(), p.guiTop(), p.guiXSize(), p.guiYSize()));
        }
        for (Object[] h : containerHandlers) {
            if (((Class<?>) h[0]).isInstance(screen)) out.addAll(((IGuiContainerHandler) h[1]).getGuiExtraAreas((AbstractContainerScreen<?>) screen));
        }
        return out;
    }

    @Override public <T extends AbstractContainerScreen<?>> void addGuiContainerHandler(Class<? extends T> guiClass, IGuiContainerHandler<T> guiHandler) {
        containerHandlers.add(new Object[] {guiClass, guiHandler});
    }

    @Override public <T extends Screen> void addGuiScreenHandler(Class<T> guiClass, IScreenHandler<T> handler) {
        screenHandlers.add(new Object[] {guiClass, handler});
    }

    @Override public IRecipeTransferHandlerHelper getTransferHelper() {
        return this;
    }

    /**
     * The recipe type passed in is ignored, and lookups match on the handler's own
     * getRecipeType(), whereas JEI files the handler under the type given here.
     */
    @Override public <C extends AbstractContainerMenu, R> void addRecipeTransferHandler(IRecipeTransferHandler<C, R> handler, RecipeType<R> recipeType) {
        transferHandlers.add(handler);
    }

    @Override public IRecipeManager getRecipeManager() {
        return this;
    }

    @Override public IRecipeTransferManager getRecipeTransferManager() {
        return this;
    }

    @Override public IJeiHelpers getJeiHelpers() {
        return this;
    }

    @Override public IIngredientListOverlay getIngredientListOverlay() {
        return this;
    }

    @Override public IBookmarkOverlay getBookmarkOverlay() {
        return this;
    }

    /** The item of JEI's list under the mouse (the list lies right of the screen's areas; bookmarks share it). */
    @Override public Optional<ITypedIngredient<?>> getIngredientUnderMouse() {
        ItemStack under = list.under(guiAreas.stream().mapToInt(r -> r.getX() + r.getWidth()).max().orElse(0));
        return under.isEmpty() ? Optional.empty() : Optional.of(() -> under);
    }

    @Override public IFocusFactory getFocusFactory() {
        return this;
    }

    @Override public IFocusGroup getEmptyFocusGroup() {
        return () -> true;
    }

    @Override public IRecipeCategoriesLookup createRecipeCategoryLookup() {
        return new IRecipeCategoriesLookup() {
            private Collection<RecipeType<?>> types;

            @Override public IRecipeCategoriesLookup limitTypes(Collection<RecipeType<?>> recipeTypes) {
                types = recipeTypes;
                return this;
            }

            @Override public Stream<IRecipeCategory<?>> get() {
                return Stream.<IRecipeCategory<?>>of(CRAFTING).filter(c -> types == null || types.contains(c.getRecipeType()));
            }
        };
    }

    /** A crafting recipe's inputs on the 3x3 grid (shaped from the top left; shapeless filling a 1, 2 or 3 wide square). */
    @Override public <T> Optional<IRecipeLayoutDrawable<T>> createRecipeLayoutDrawable(IRecipeCategory<T> category, T recipe, IFocusGroup focus) {
        // Recipes of any category other than crafting give an empty result here, whereas JEI lays
        // out recipes of every category it holds.
        if (category != CRAFTING || !(recipe instanceof RecipeHolder<?> holder)) return Optional.empty();
        List<Ingredient> inputs = holder.value().getIngredients();
        int n = inputs.size();
        int width = holder.value() instanceof ShapedRecipe shaped ? shaped.getWidth() : n > 4 ? 3 : n > 1 ? 2 : 1;
        List<IRecipeSlotView> views = new ArrayList<>();
        for (int cell = 0; cell < 9; cell++) {
            int i = cell % 3 < width ? cell / 3 * width + cell % 3 : -1;
            views.add(view(RecipeIngredientRole.INPUT, i >= 0 && i < n ? List.of(inputs.get(i).getItems()) : List.of()));
        }
        var level = Minecraft.getInstance().level;
        views.add(view(RecipeIngredientRole.OUTPUT, List.of(holder.value().getResultItem(level.registryAccess()))));
        return Optional.of(() -> createRecipeSlotsView(views));
    }

    private static IRecipeSlotView view(RecipeIngredientRole role, List<ItemStack> stacks) {
        return new IRecipeSlotView() {
            @Override public Stream<ITypedIngredient<?>> getAllIngredients() {
                return stacks.stream().map(s -> (ITypedIngredient<?>) () -> s);
            }

            @Override public boolean isEmpty() {
                return stacks.isEmpty();
            }

            @Override public RecipeIngredientRole getRole() {
                return role;
            }
        };
    }

    @Override public IRecipeSlotsView createRecipeSlotsView(List<IRecipeSlotView> slotViews) {
        return () -> slotViews;
    }

    @Override public IRecipeTransferError createUserErrorWithTooltip(Component message) {
        return error(IRecipeTransferError.Type.USER_FACING, message);
    }

    private static IRecipeTransferError error(IRecipeTransferError.Type type, Component message) {
        return new IRecipeTransferError() {
            @Override public Type getType() {
                return type;
            }

            @Override public List<Component> getTooltip() {
                return List.of(message);
            }
        };
    }

    @Override @SuppressWarnings("unchecked")
    public <C extends AbstractContainerMenu, R> Optional<IRecipeTransferHandler<C, R>> getRecipeTransferHandler(C container, IRecipeCategory<R> category) {
        for (IRecipeTransferHandler<?, ?> h : transferHandlers) {
            if (h.getRecipeType().equals(category.getRecipeType()) && h.getContainerClass().isInstance(container)) {
                return Optional.of((IRecipeTransferHandler<C, R>) h);
            }
        }
        return Optional.empty();
    }

    /** JEI's basic handler: finds one of each input among the inventory slots, and on doTransfer asks the server to move them. */
    @Override
    public <C extends AbstractContainerMenu, R> IRecipeTransferHandler<C, R> createUnregisteredRecipeTransferHandler(IRecipeTransferInfo<C, R> info) {
        return new IRecipeTransferHandler<>() {
            @Override public Class<? extends C> getContainerClass() {
                return info.getContainerClass();
            }

            @Override public Optional<MenuType<C>> getMenuType() {
                return info.getMenuType();
            }

            @Override public RecipeType<R> getRecipeType() {
                return info.getRecipeType();
            }

            // The max flag is ignored, so each grid cell always gets one item, whereas JEI's basic
            // handler with max set moves as many full sets as the inventory allows.
            @Override public IRecipeTransferError transferRecipe(C menu, R recipe, IRecipeSlotsView slots, Player player, boolean max, boolean doTransfer) {
                if (!info.canHandle(menu, recipe)) return error(IRecipeTransferError.Type.INTERNAL, Component.empty());
                List<Slot> grid = info.getRecipeSlots(menu, recipe);
                List<Slot> inventory = info.getInventorySlots(menu, recipe);
                List<IRecipeSlotView> inputs = slots.getSlotViews(RecipeIngredientRole.INPUT);
                if (inputs.size() > grid.size()) return error(IRecipeTransferError.Type.INTERNAL, Component.empty());
                List<ItemStack> left = inventory.stream().map(s -> s.getItem().copy()).toList();
                List<Integer> from = new ArrayList<>();
                for (IRecipeSlotView input : inputs) {
                    int found = -1;
                    for (int j = 0; j < left.size() && !input.isEmpty() && found < 0; j++) {
                        ItemStack have = left.get(j);
                        if (!have.isEmpty() && input.getAllIngredients().anyMatch(t -> t.getItemStack()
                                .filter(s -> ItemStack.isSameItemSameComponents(s, have)).isPresent())) {
                            have.shrink(1);
                            found = inventory.get(j).index;
                        }
                    }
                    if (found < 0 && !input.isEmpty()) {
                        return createUserErrorWithTooltip(Component.translatable("jei.tooltip.error.recipe.transfer.missing"));
                    }
                    from.add(found);
                }
                if (doTransfer) {
                    PacketDistributor.sendToServer(new Transfer(grid.stream().map(s -> s.index).toList(), from));
                }
                return null;
            }
        };
    }

    /** JEI's recipe-transfer payload: the grid's menu slots, and for each the menu slot to take one item from (-1: none). */
    private record Transfer(List<Integer> grid, List<Integer> from) implements CustomPacketPayload {
        static final CustomPacketPayload.Type<Transfer> TYPE =
                new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("jei", "recipe_transfer"));
        static final StreamCodec<RegistryFriendlyByteBuf, Transfer> CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT.apply(ByteBufCodecs.list()), Transfer::grid,
                ByteBufCodecs.VAR_INT.apply(ByteBufCodecs.list()), Transfer::from, Transfer::new);

        @Override public CustomPacketPayload.Type<Transfer> type() {
            return TYPE;
        }

        /** Puts what lies in the grid back in the inventory, then moves one item into each grid cell. */
        static void handle(Transfer t, IPayloadContext context) {
            Player player = context.player();
            AbstractContainerMenu menu = player.containerMenu;
            if (java.util.stream.Stream.concat(t.grid.stream(), t.from.stream()).anyMatch(i -> i >= menu.slots.size())) {
                return; // the server has another menu open than the client asked about
            }
            for (int slot : t.grid) {
                player.getInventory().placeItemBackInInventory(menu.getSlot(slot).remove(Integer.MAX_VALUE));
            }
            for (int i = 0; i < t.from.size() && i < t.grid.size(); i++) {
                if (t.from.get(i) >= 0) menu.getSlot(t.grid.get(i)).set(menu.getSlot(t.from.get(i)).remove(1));
            }
            menu.broadcastChanges();
        }
    }
}
