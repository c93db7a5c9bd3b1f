/*
 * The standalone screen of one backpack, held in a hand or set down as a block. Slots 0..44 show
 * one page of the backpack's contents (the extra area of that page, storage pageBase(page) + 27
 * on), 45..71 the player's main rows and 72..80 the hotbar. The page is a data slot, so the client
 * follows setPage; the page slots read the storage through a 72-slot view of the open page, whose
 * indices are the page's view indices that locks are kept by. The held backpack itself can be
 * neither taken nor stored inside itself while it is open.
 */
package dev.galvimex.betterinventory.menu;

import dev.galvimex.betterinventory.block.BackpackBlockEntity;
import dev.galvimex.betterinventory.data.TabSettings;
import dev.galvimex.betterinventory.inv.ComponentBackedHandler;
import dev.galvimex.betterinventory.inv.PlayerLoadout;
import dev.galvimex.betterinventory.item.BackpackItem;
import dev.galvimex.betterinventory.logic.SortService;
import dev.galvimex.betterinventory.logic.StackUpgradeService;
import dev.galvimex.betterinventory.menu.slots.LockedHandlerSlot;
import dev.galvimex.betterinventory.registry.ModComponents;
import dev.galvimex.betterinventory.registry.ModMenus;

import java.util.List;
import java.util.function.IntSupplier;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandlerModifiable;

/** One backpack's pages beside the player's inventory. */
public class BackpackMenu extends AbstractContainerMenu implements SortableMenu {
    private static final int PAGE_SLOTS = 45;
    private static final int INVENTORY_END = PAGE_SLOTS + 36;

    /** Where the open backpack lives. */
    public interface Access {
        ItemStack host();

        boolean stillValid(Player player);
    }

    /** A backpack in one of the player's hands, read from the hand each time. */
    public record HandAccess(Player player, InteractionHand hand) implements Access {
        @Override
        public ItemStack host() {
            return player.getItemInHand(hand);
        }

        @Override
        public boolean stillValid(Player viewer) {
            return host().getItem() instanceof BackpackItem;
        }
    }

    /** A backpack set down as a block. */
    private record BlockAccess(BackpackBlockEntity backpack) implements Access {
        @Override
        public ItemStack host() {
            return backpack.stored();
        }

        @Override
        public boolean stillValid(Player viewer) {
            return !backpack.isRemoved() && !host().isEmpty()
                    && viewer.distanceToSqr(backpack.getBlockPos().getCenter()) <= 64.0;
        }
    }

    /** The backpack's 360 stored slots. */
    public final ComponentBackedHandler storageHandler;
    private final Access access;
    private final DataSlot page = DataSlot.standalone();
    private ContainerSynchronizer synchronizer;

    public BackpackMenu(int containerId, Inventory inv, HandAccess access) {
        this(containerId, inv, (Access) access);
    }

    /** The client's side, told by the server which backpack is open. */
    public BackpackMenu(int containerId, Inventory inv, RegistryFriendlyByteBuf buf) {
        this(containerId, inv, buf.readBoolean()
                ? new BlockAccess((BackpackBlockEntity) inv.player.level().getBlockEntity(buf.readBlockPos()))
                : new HandAccess(inv.player, buf.readEnum(InteractionHand.class)));
    }

    private BackpackMenu(int containerId, Inventory inv, Access access) {
        super(ModMenus.BACKPACK.get(), containerId);
        this.access = access;
        Player player = inv.player;
        // In a hand the player's own stack upgrade counts; a placed backpack holds plain stacks.
        IntSupplier cap = access instanceof HandAccess ? () -> StackUpgradeService.capFor(player) : StackUpgradeService::normalBase;
        this.storageHandler = new ComponentBackedHandler(access.host(), ModComponents.BACKPACK_CONTENTS.get(), 360, cap);
        page.set(1);
        addDataSlot(page);

        PageView view = new PageView();
        for (int i = 0; i < PAGE_SLOTS; i++) {
            addSlot(new LockedHandlerSlot(view, 27 + i, 8 + i % 9 * 18, 18 + i / 9 * 18, this::pageSettings, cap, access::host));
        }
        for (int i = 0; i < 27; i++) {
            addSlot(new InventorySlot(inv, 9 + i, 8 + i % 9 * 18, 122 + i / 9 * 18));
        }
        for (int i = 0; i < 9; i++) {
            addSlot(new InventorySlot(inv, i, 8 + i * 18, 180));
        }
    }

    public static void openHand(ServerPlayer player, InteractionHand hand) {
        player.openMenu(new SimpleMenuProvider((id, inv, p) -> new BackpackMenu(id, inv, new HandAccess(player, hand)),
                player.getItemInHand(hand).getHoverName()), buf -> {
            buf.writeBoolean(false);
            buf.writeEnum(hand);
        });
    }

    public static void openBlock(ServerPlayer player, BackpackBlockEntity backpack) {
        player.openMenu(new SimpleMenuProvider((id, inv, p) -> new BackpackMenu(id, inv, new BlockAccess(backpack)),
                backpack.stored().getHoverName()), buf -> {
            buf.writeBoolean(true);
            buf.writeBlockPos(backpack.getBlockPos());
        });
    }

    /** The page shown, from 1. */
    public int page() {
        return page.get();
    }

    public int pageCount() {
        return BackpackItem.pagesOf(BackpackItem.levelOf(access.host()));
    }

    /** Storage index of the shown page's first view slot; a page slot's view index adds to it. */
    public int pageBase() {
        return PlayerLoadout.pageBase(page());
    }

    public void setPage(int page) {
        this.page.set(Math.max(1, Math.min(page, pageCount())));
        // The client hears of the page before its slots, which the game sends first, or it writes them into the old page.
        if (synchronizer != null) synchronizer.sendDataChange(this, 0, page());
    }

    @Override
    public void setSynchronizer(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
        super.setSynchronizer(synchronizer);
    }

    /** The backpack's locks as the shown page sees them, by view index 27..71. */
    public TabSettings pageSettings() {
        return BackpackItem.settings(access.host()).window(pageBase(), 72);
    }

    @Override
    public List<Slot> sortSlots(SortService.Section section) {
        return section == SortService.Section.STORAGE
                ? slots.subList(0, PAGE_SLOTS) : slots.subList(PAGE_SLOTS, PAGE_SLOTS + 27);
    }

    @Override
    public boolean sortLocked(Slot slot) {
        if (slot.index < PAGE_SLOTS) return pageSettings().lockFor(slot.getSlotIndex()).isPresent();
        return isHost(slot.getItem());
    }

    private boolean isHost(ItemStack stack) {
        return !stack.isEmpty() && stack == access.host();
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();
        if (index < PAGE_SLOTS) {
            if (!moveItemStackTo(stack, PAGE_SLOTS, INVENTORY_END, true)) return ItemStack.EMPTY;
        } else if (!moveItemStackTo(stack, 0, PAGE_SLOTS, false)) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY); else slot.setChanged();
        if (stack.getCount() == copy.getCount()) return ItemStack.EMPTY;
        slot.onTake(player, stack);
        return copy;
    }

    @Override
    public boolean stillValid(Player player) {
        return access.stillValid(player);
    }

    /** A player inventory slot; the open backpack stays where it is. */
    private class InventorySlot extends Slot {
        InventorySlot(Inventory inv, int index, int x, int y) {
            super(inv, index, x, y);
        }

        @Override
        public boolean mayPickup(Player player) {
            return !isHost(getItem());
        }
    }

    /** The shown page as 72 view slots over the storage; 27..71 are the ones on screen. */
    private class PageView implements IItemHandlerModifiable {
        private int at(int slot) {
            return pageBase() + slot;
        }

        @Override
        public int getSlots() {
            return 72;
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            return storageHandler.getStackInSlot(at(slot));
        }

        @Override
        public void setStackInSlot(int slot, ItemStack stack) {
            storageHandler.setStackInSlot(at(slot), stack);
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            return storageHandler.insertItem(at(slot), stack, simulate);
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            return storageHandler.extractItem(at(slot), amount, simulate);
        }

        @Override
        public int getSlotLimit(int slot) {
            return storageHandler.getSlotLimit(at(slot));
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return storageHandler.isItemValid(at(slot), stack);
        }
    }
}
