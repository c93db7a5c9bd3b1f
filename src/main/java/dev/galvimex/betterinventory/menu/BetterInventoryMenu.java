/*
 * The menu behind the expanded inventory. Its slots are laid out once, in a fixed order that the
 * screen, the services and the self-tests address by number: hotbar, main rows, the page of the
 * active tab, the gear page, the second hotbar, the trash, the crafting grid, the accessory
 * proxies, the furnace and the jukebox discs. Which of them take part is decided live, from the
 * loadout, by each slot's isActive, so the screen and the server agree without rebuilding the menu.
 * quickMoveStack routes a stack to the open panel or the gear page first, then between the page,
 * the main rows and the hotbar. Closing the menu empties the trash and hands back the crafting grid.
 */
package dev.galvimex.betterinventory.menu;

import dev.galvimex.betterinventory.BetterInventoryLayout;
import dev.galvimex.betterinventory.compat.PolymorphCompat;
import dev.galvimex.betterinventory.compat.accessory.AccessoryView;
import dev.galvimex.betterinventory.data.TabSettings;
import dev.galvimex.betterinventory.inv.BetterInventorySettings;
import dev.galvimex.betterinventory.inv.BigStackHandler;
import dev.galvimex.betterinventory.inv.PlayerLoadout;
import dev.galvimex.betterinventory.item.GearItem;
import dev.galvimex.betterinventory.logic.FurnaceService;
import dev.galvimex.betterinventory.logic.GearRules;
import dev.galvimex.betterinventory.logic.JukeboxService;
import dev.galvimex.betterinventory.logic.SortService;
import dev.galvimex.betterinventory.logic.TrashService;
import dev.galvimex.betterinventory.menu.slots.AccessoryProxySlot;
import dev.galvimex.betterinventory.menu.slots.ArmorGridSlot;
import dev.galvimex.betterinventory.menu.slots.IconSlots;
import dev.galvimex.betterinventory.menu.slots.OffhandRouteContainer;
import dev.galvimex.betterinventory.registry.ModAttachments;
import dev.galvimex.betterinventory.registry.ModMenus;

import java.util.List;
import java.util.Optional;
import java.util.function.BooleanSupplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

/** The expanded player inventory. */
public class BetterInventoryMenu extends AbstractContainerMenu implements SortableMenu {
    // 0..8 hotbar, 9..35 main rows, 36..80 the page (views 0..71 of TabStorage from 9 on), then
    // the gear page: 81 backpack, 82..85 its upgrades, 86..89 personal upgrades (stack, crafting,
    // trash, furnace), 90 armour pack, 91..94 worn armour, 95..98 the pack's armour, 99 tool belt.
    private static final int SLOT_MAIN = 9;
    private static final int SLOT_PAGE = 36;
    private static final int SLOT_BACKPACK = 81;
    private static final int SLOT_TOOLS = 100;
    public static final int SLOT_QUIVER = SLOT_TOOLS + PlayerLoadout.BELT_SLOTS;
    public static final int SLOT_JUKEBOX = SLOT_QUIVER + 1;
    public static final int SLOT_OFFHAND = SLOT_JUKEBOX + 1;
    public static final int SLOT_ARROWS = SLOT_OFFHAND + 4;
    public static final int SLOT_GEAR_END = SLOT_ARROWS + PlayerLoadout.QUIVER_SLOTS;
    public static final int SLOT_HOTBAR2 = SLOT_GEAR_END;
    public static final int SLOT_TRASH = SLOT_HOTBAR2 + 9;
    /** The 3x3 grid, laid out 3 wide whatever its open size. */
    public static final int SLOT_CRAFT = SLOT_TRASH + 1;
    public static final int SLOT_CRAFT_RESULT = SLOT_CRAFT + 9;
    public static final int SLOT_ACCESSORY = SLOT_CRAFT_RESULT + 1;
    /** Input, fuel, output. */
    public static final int SLOT_FURNACE = SLOT_ACCESSORY + 16;
    public static final int SLOT_DISCS = SLOT_FURNACE + 3;
    public static final int SLOT_END = SLOT_DISCS + PlayerLoadout.DISC_SLOTS;

    /** The four worn armour cells, head to feet (inventory 39 down to 36). */
    private static final EquipmentSlot[] ARMOR = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
    private static final ResourceLocation[] ARMOR_ICONS = {InventoryMenu.EMPTY_ARMOR_SLOT_HELMET,
            InventoryMenu.EMPTY_ARMOR_SLOT_CHESTPLATE, InventoryMenu.EMPTY_ARMOR_SLOT_LEGGINGS, InventoryMenu.EMPTY_ARMOR_SLOT_BOOTS};

    /** The player's own loadout attachment, so the screen's local changes are the player's. */
    public final PlayerLoadout loadout;
    public final AccessoryView accessories;
    private final Player player;
    private final Inventory inventory;
    private final TabStorage storage;
    private final TransientCraftingContainer craftSlots = new TransientCraftingContainer(this, 3, 3);
    private final ResultContainer resultSlots = new ResultContainer();

    public BetterInventoryMenu(int containerId, Inventory inv) {
        super(ModMenus.LOADOUT.get(), containerId);
        this.inventory = inv;
        this.player = inv.player;
        this.loadout = player.getData(ModAttachments.LOADOUT);
        this.accessories = new AccessoryView(player, loadout);
        this.storage = new TabStorage(player, loadout);
        boolean second = loadout.hotbar2Size() > 0;

        // Storage strip: page cells from (114, 24), main rows from (114, 129), 18 apart.
        for (int i = 0; i < 9; i++) {
            addSlot(new Slot(inv, i, 114 + i * 18, BetterInventoryLayout.hotbarY(second) + 4));
        }
        for (int i = 0; i < 27; i++) {
            addSlot(new StorageSlot(this, i, 114 + i % 9 * 18, 129 + i / 9 * 18));
        }
        for (int i = 0; i < 45; i++) {
            addSlot(new StorageSlot(this, TabStorage.GATHER_START + i, 114 + i % 9 * 18, 24 + i / 9 * 18));
        }

        // Gear page: gutter cells at x 86, bar cells at stripColX(col), on gearRowY(row) + 4.
        addSlot(new GearSlot(loadout.backpacks, 0, 86, row(0), () -> true));
        for (int i = 0; i < 4; i++) {
            final int n = i;
            addSlot(new GearSlot(loadout.packUpgrades, i, col(i), row(0),
                    () -> GearRules.anyAbilityUpgrade() && n < loadout.upgradeSlots()));
        }
        // Personal slot order is stack, crafting, trash, furnace; drawn in columns 6, 7, 5, 8.
        int[] personalCols = {6, 7, 5, 8};
        BooleanSupplier[] personalOn = {GearRules::stackUpgradesEnabled, GearRules::craftingUpgradesEnabled,
                GearRules::trashUpgradeEnabled, GearRules::furnaceUpgradeEnabled};
        for (int i = 0; i < 4; i++) {
            addSlot(new GearSlot(loadout.personal, i, col(personalCols[i]), row(0), personalOn[i]));
        }
        addSlot(new GearSlot(loadout.armorPack, 0, 86, row(1), () -> GearRules.enabled(GearItem.Kind.ARMOR_PACK)));
        for (int i = 0; i < 4; i++) {
            addSlot(new ArmorGridSlot(inv, player, ARMOR[i], 39 - i, col(i), row(1), ARMOR_ICONS[i]) {
                @Override
                public boolean isActive() {
                    return gearOpen();
                }
            });
        }
        for (int i = 0; i < 4; i++) {
            addSlot(new GearSlot(loadout.armorStore, i, col(5 + i), row(1),
                    () -> GearRules.enabled(GearItem.Kind.ARMOR_PACK) && loadout.armorPackWorn()));
        }
        addSlot(new GearSlot(loadout.toolBelt, 0, 86, row(2), () -> GearRules.enabled(GearItem.Kind.TOOL_BELT)));
        for (int i = 0; i < PlayerLoadout.BELT_SLOTS; i++) {
            final int n = i;
            addSlot(new GearSlot(loadout.tools, i, col(i), row(2),
                    () -> GearRules.enabled(GearItem.Kind.TOOL_BELT) && n < loadout.beltSlots()));
        }
        addSlot(new GearSlot(loadout.quiver, 0, 86, row(3), () -> GearRules.enabled(GearItem.Kind.QUIVER)));
        addSlot(new GearSlot(loadout.jukebox, 0, 86, row(4), () -> GearRules.enabled(GearItem.Kind.JUKEBOX)));
        OffhandRouteContainer offhands = new OffhandRouteContainer(inv, loadout);
        for (int i = 0; i < 4; i++) {
            addSlot(new Slot(offhands, i, col(i), row(3)) {
                @Override
                public boolean isActive() {
                    return gearOpen();
                }
            });
        }
        for (int i = 0; i < PlayerLoadout.QUIVER_SLOTS; i++) {
            final int n = i;
            addSlot(new GearSlot(loadout.arrows, i, col(5 + i), row(3),
                    () -> GearRules.enabled(GearItem.Kind.QUIVER) && n < loadout.quiverSlots()));
        }

        // The second hotbar: the cut row at y 192 over the regular one.
        for (int i = 0; i < 9; i++) {
            final int n = i;
            addSlot(new SlotItemHandler(loadout.hotbar2, i, 114 + i * 18, 192 + 4) {
                @Override
                public boolean isActive() {
                    return n < loadout.hotbar2Size();
                }
            });
        }
        addSlot(new Slot(loadout.trash, 0, 286, BetterInventoryLayout.trashY(second) + 4) {
            @Override
            public boolean isActive() {
                return loadout.trashOpen();
            }
        }.setBackground(InventoryMenu.BLOCK_ATLAS, IconSlots.EMPTY_TRASH));

        // Left panel, origin (0, 37): the crafting grid and its result.
        for (int i = 0; i < 9; i++) {
            final int c = i % 3, r = i / 3;
            addSlot(new Slot(craftSlots, i, 12 + c * 18, 49 + r * 18) {
                @Override
                public boolean isActive() {
                    return craftingOpen() && c < loadout.craftingCols() && r < loadout.craftingRows();
                }
            });
        }
        addSlot(new ResultSlot(player, craftSlots, resultSlots, 0, 30, 115) {
            @Override
            public boolean isActive() {
                return craftingOpen();
            }
        });
        SimpleContainer mirror = new SimpleContainer(16);
        for (int i = 0; i < 16; i++) {
            addSlot(new AccessoryProxySlot(player, accessories, mirror, i, 4 + i % 4 * 18, 61 + i / 4 * 24,
                    () -> loadout.sidePanel == 4));
        }
        addSlot(new SlotItemHandler(loadout.furnace.items, 0, 31, 49) {
            @Override
            public boolean isActive() {
                return furnaceOpen();
            }
        });
        addSlot(new SlotItemHandler(loadout.furnace.items, 1, 31, 85) {
            @Override
            public boolean isActive() {
                return furnaceOpen();
            }

            @Override
            public boolean mayPlace(ItemStack stack) {
                return FurnaceService.isFuel(stack);
            }
        });
        addSlot(new SlotItemHandler(loadout.furnace.items, 2, 31, 125) {
            @Override
            public boolean isActive() {
                return furnaceOpen();
            }

            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }

            @Override
            public void onTake(Player taker, ItemStack stack) {
                if (taker instanceof ServerPlayer server) FurnaceService.popExperience(server, loadout.furnace);
                super.onTake(taker, stack);
            }
        });
        for (int i = 0; i < PlayerLoadout.DISC_SLOTS; i++) {
            final int n = i;
            addSlot(new SlotItemHandler(loadout.discs, i, 4 + i % 4 * 18, 61 + i / 4 * 24) {
                @Override
                public boolean isActive() {
                    return jukeboxOpen() && n < loadout.jukeboxSlots();
                }

                @Override
                public void setByPlayer(ItemStack newStack, ItemStack oldStack) {
                    // A disc put in starts playing on the next jukebox tick.
                    if (!newStack.isEmpty() && oldStack.isEmpty()) loadout.jukeboxDiscIn = n;
                    super.setByPlayer(newStack, oldStack);
                }
            });
        }
    }

    private static int col(int col) {
        return BetterInventoryLayout.stripColX(col);
    }

    private static int row(int row) {
        return BetterInventoryLayout.gearRowY(row) + 4;
    }

    // --- state the screen reads ---

    /** The gear page is shown: opened by its tab, and always while no page tab is (the screen then keeps it). */
    public boolean gearOpen() {
        return loadout.gearOpen || activeTab() == 0;
    }

    /** The page tab shown, 0 when none is. */
    public int activeTab() {
        return storage.tab();
    }

    public boolean trashLoaded() {
        return !loadout.trash.getItem(0).isEmpty();
    }

    public boolean furnaceOpen() {
        return loadout.sidePanel == 5 && loadout.hasFurnace();
    }

    public boolean jukeboxOpen() {
        return loadout.sidePanel == 6 && loadout.hasJukebox();
    }

    public boolean craftingOpen() {
        return loadout.craftingOpen();
    }

    /** The page area is usable: a tab is shown and the gear page does not cover it. */
    public boolean gatherAccessible() {
        return activeTab() != 0 && !gearOpen();
    }

    /** The tab a lock of this view index belongs to: main rows page only with the tabs. */
    public int lockTab(int view) {
        return view < TabStorage.GATHER_START && loadout.extraOnly ? 0 : activeTab();
    }

    public TabSettings lockSettings(int view) {
        return BetterInventorySettings.view(player, lockTab(view));
    }

    public TabSettings activeSettings() {
        return BetterInventorySettings.view(player, activeTab());
    }

    // --- sorting ---

    @Override
    public List<Slot> sortSlots(SortService.Section section) {
        return section == SortService.Section.INVENTORY
                ? slots.subList(SLOT_MAIN, SLOT_PAGE) : slots.subList(SLOT_PAGE, SLOT_BACKPACK);
    }

    @Override
    public boolean sortLocked(Slot slot) {
        if (!(slot instanceof StorageSlot storageSlot)) return false;
        int view = storageSlot.getSlotIndex();
        return lockSettings(view).lockFor(view).isPresent();
    }

    // --- crafting ---

    @Override
    public void slotsChanged(Container container) {
        super.slotsChanged(container);
        Level level = player.level();
        if (container != craftSlots || level.isClientSide) return;
        CraftingInput input = craftSlots.asCraftInput();
        // Polymorph picks among several matching recipes; without it the first match is used.
        Optional<RecipeHolder<CraftingRecipe>> recipe = PolymorphCompat.craftingRecipe(this, input, level, player);
        if (recipe == null) recipe = level.getRecipeManager().getRecipeFor(RecipeType.CRAFTING, input, level);
        resultSlots.setRecipeUsed(recipe.orElse(null));
        resultSlots.setItem(0, recipe.map(h -> h.value().assemble(input, level.registryAccess())).orElse(ItemStack.EMPTY));
    }

    // --- shift-click ---

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        if (index < SLOT_BACKPACK) {
            ItemStack stack = slot.getItem();
            ItemStack copy = stack.copy();
            if (index >= SLOT_PAGE) {
                move(stack, SLOT_MAIN, SLOT_PAGE);
                if (!stack.isEmpty()) move(stack, 0, SLOT_MAIN);
            } else {
                routeToPanels(stack);
                // From the hotbar to the main rows, never the page; from the main rows to the
                // page, or the hotbar when there is no page or no room on it.
                if (!stack.isEmpty() && index < SLOT_MAIN) move(stack, SLOT_MAIN, SLOT_PAGE);
                if (!stack.isEmpty() && index >= SLOT_MAIN) {
                    move(stack, SLOT_PAGE, SLOT_BACKPACK);
                    if (!stack.isEmpty()) move(stack, 0, SLOT_MAIN);
                }
            }
            if (stack.getCount() == copy.getCount()) return ItemStack.EMPTY;
            slot.set(stack.isEmpty() ? ItemStack.EMPTY : stack);
            slot.onTake(player, stack);
            return copy;
        }
        if (index == SLOT_CRAFT_RESULT) {
            ItemStack stack = slot.getItem();
            ItemStack copy = stack.copy();
            move(stack, SLOT_MAIN, SLOT_PAGE);
            if (!stack.isEmpty()) move(stack, 0, SLOT_MAIN);
            if (stack.getCount() == copy.getCount()) return ItemStack.EMPTY;
            slot.onQuickCraft(stack, copy);
            if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY); else slot.setChanged();
            slot.onTake(player, stack);
            if (!stack.isEmpty()) player.drop(stack, false);
            return copy;
        }
        // Everything else goes back into the inventory. The stack is taken out through the slot,
        // so worn gear leaves packed with what it carries, and whatever finds no room goes back.
        ItemStack copy = slot.getItem().copy();
        ItemStack taken = slot.remove(copy.getCount());
        if (taken.isEmpty()) return ItemStack.EMPTY;
        move(taken, SLOT_MAIN, SLOT_PAGE);
        if (!taken.isEmpty()) move(taken, 0, SLOT_MAIN);
        if (!taken.isEmpty()) {
            ItemStack left = slot.getItem();
            if (left.isEmpty()) {
                slot.set(taken);
            } else {
                left.grow(taken.getCount());
                slot.set(left);
            }
            if (taken.getCount() == copy.getCount()) return ItemStack.EMPTY;
        }
        slot.onTake(player, copy);
        return ItemStack.EMPTY;
    }

    /** The open panel, then the gear page, take what is theirs. */
    private void routeToPanels(ItemStack stack) {
        if (jukeboxOpen() && JukeboxService.isDisc(stack)) move(stack, SLOT_DISCS, SLOT_END);
        if (!stack.isEmpty() && furnaceOpen()) {
            if (FurnaceService.smelting(player.level(), stack) != null) move(stack, SLOT_FURNACE, SLOT_FURNACE + 1);
            else if (FurnaceService.isFuel(stack)) move(stack, SLOT_FURNACE + 1, SLOT_FURNACE + 2);
        }
        if (!stack.isEmpty() && loadout.sidePanel == 4) move(stack, SLOT_ACCESSORY, SLOT_ACCESSORY + 16);
        if (!stack.isEmpty() && gearOpen()) {
            // The offhand cells take anything, so a shift-click never fills them.
            move(stack, SLOT_BACKPACK, SLOT_OFFHAND);
            if (!stack.isEmpty()) move(stack, SLOT_ARROWS, SLOT_GEAR_END);
        }
    }

    /**
     * Moves {@code stack} into the active slots from..to that accept it: first onto matching
     * stacks, then into empty slots. Shrinks {@code stack}; true when anything moved.
     */
    private boolean move(ItemStack stack, int from, int to) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int i = from; i < to && !stack.isEmpty(); i++) {
                Slot slot = slots.get(i);
                if (!slot.isActive() || !slot.mayPlace(stack)) continue;
                ItemStack there = slot.getItem();
                if (pass == 0) {
                    if (there.isEmpty() || !ItemStack.isSameItemSameComponents(stack, there)) continue;
                    int add = Math.min(stack.getCount(), slot.getMaxStackSize(there) - there.getCount());
                    if (add <= 0) continue;
                    there.grow(add);
                    stack.shrink(add);
                    slot.set(there);
                    moved = true;
                } else if (there.isEmpty()) {
                    int max = slot.getMaxStackSize(stack);
                    if (max <= 0) continue;
                    slot.setByPlayer(stack.split(Math.min(stack.getCount(), max)), ItemStack.EMPTY);
                    slot.setChanged();
                    moved = true;
                }
            }
        }
        return moved;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    /** Closing the screen is what deletes the trash; the crafting grid goes back to the player. */
    @Override
    public void removed(Player player) {
        super.removed(player);
        if (player.level().isClientSide) return;
        TrashService.empty(loadout);
        clearContainer(player, craftSlots);
        resultSlots.clearContent();
    }

    /**
     * One cell of the storage strip. Its slot index is the view index: 0..26 the main rows,
     * 27..71 the page, which is also the index locks are kept by.
     */
    public static class StorageSlot extends Slot {
        private final BetterInventoryMenu menu;

        StorageSlot(BetterInventoryMenu menu, int view, int x, int y) {
            super(menu.storage, view, x, y);
            this.menu = menu;
        }

        @Override
        public boolean isActive() {
            return getSlotIndex() < TabStorage.GATHER_START || menu.gatherAccessible();
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return menu.lockSettings(getSlotIndex()).allows(getSlotIndex(), stack);
        }

        @Override
        public int getMaxStackSize(ItemStack stack) {
            return getSlotIndex() < TabStorage.GATHER_START
                    ? menu.inventory.getMaxStackSize(stack)
                    : BigStackHandler.capFor(stack, menu.loadout.storageCap());
        }

        /** Writes the stack back, so a count changed in place reaches the page store too. */
        @Override
        public void setChanged() {
            container.setItem(getContainerSlot(), getItem());
            super.setChanged();
        }
    }

    /** A gear-page cell over one slot of a loadout handler: there only while the page is open. */
    private class GearSlot extends SlotItemHandler {
        private final BooleanSupplier open;

        GearSlot(IItemHandler handler, int index, int x, int y, BooleanSupplier open) {
            super(handler, index, x, y);
            this.open = open;
        }

        @Override
        public boolean isActive() {
            return gearOpen() && open.getAsBoolean();
        }
    }
}
