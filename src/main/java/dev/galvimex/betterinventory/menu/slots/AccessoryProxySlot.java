/*
 * Makes one slot stand in for an accessory slot that the view looks up by the proxy index, but
 * only while the shown supplier returns true. Every method looks up the target again on each call.
 * A change to the shown supplier or to the view's mapping therefore takes effect at once. On the
 * server, item reads and writes go to the target. On the client they go to the mirror container at
 * the same index. Placement, pickup, stack size and the empty icon always come from the target.
 * With no target, the slot is inactive, refuses everything and reports a stack size of 1.
 */
package dev.galvimex.betterinventory.menu.slots;

import com.mojang.datafixers.util.Pair;

import dev.galvimex.betterinventory.compat.accessory.AccessoryView;

import java.util.Optional;
import java.util.function.BooleanSupplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Shows one accessory slot, resolved through an {@link AccessoryView}, at this
 * slot's position.
 *
 * <ul>
 *   <li>{@link #isActive()} follows the target, so the slot is only there while
 *       it is shown and the view has a target for it;</li>
 *   <li>placement, pickup and stack size rules are the target's.</li>
 * </ul>
 *
 * Item traffic is server-authoritative: on the server every read and change goes
 * to the target slot, while on the client the mirror container holds the
 * contents for display.
 */
public class AccessoryProxySlot extends Slot {
    /**
     * Used only to tell the sides apart, through the level's client flag.
     */
    private final Player player;
    private final AccessoryView view;
    /**
     * One index serves both as this slot's index into the mirror and as the key the view resolves
     * into a target slot.
     */
    private final int proxy;
    /**
     * Checked on every target lookup, so hiding the slot removes its target even when the view
     * still has one.
     */
    private final BooleanSupplier shown;
    private final SimpleContainer mirror;

    public AccessoryProxySlot(Player player, AccessoryView view, SimpleContainer mirror,
                              int proxy, int x, int y, BooleanSupplier shown) {
        // The super slot is bound to the mirror, so inherited code such as super.onTake and
        // super.setChanged acts on the mirror container.
        super(mirror, proxy, x, y);
        this.player = player;
        this.view = view;
        this.proxy = proxy;
        this.shown = shown;
        this.mirror = mirror;
    }

    /** The server side owns the storage; the client only mirrors it. */
    private boolean server() {
        return !player.level().isClientSide;
    }

    @Nullable
    public Slot target() {
        // Nothing is cached: while hidden this returns null even if the view could resolve the
        // index.
        return shown.getAsBoolean() ? view.target(proxy) : null;
    }

    @Override
    public boolean isActive() {
        return target() != null;
    }

    @Override
    public ItemStack getItem() {
        // The client reads the mirror whether or not a target exists, so it shows whatever
        // contents were last written there.
        if (!server()) {
            return mirror.getItem(proxy);
        }
        Slot t = target();
        // If the target has gone away on the server, the slot reads as empty rather than failing.
        return t == null ? ItemStack.EMPTY : t.getItem();
    }

    /** Follows {@link #getItem()}, so on the server the target decides. */
    @Override
    public boolean hasItem() {
        return !getItem().isEmpty();
    }

    @Override
    public void set(ItemStack stack) {
        if (!server()) {
            mirror.setItem(proxy, stack);
            return;
        }
        Slot t = target();
        // A server write with no target is dropped.
        if (t != null) {
            t.set(stack);
        }
    }

    @Override
    public void setByPlayer(ItemStack newStack, ItemStack oldStack) {
        // On the client, both stacks go through set, which only writes the mirror; the old stack
        // is not used.
        if (!server()) {
            set(newStack);
            return;
        }
        Slot t = target();
        if (t != null) {
            t.setByPlayer(newStack, oldStack);
        }
    }

    @Override
    public ItemStack remove(int amount) {
        if (!server()) {
            // On the client, removal takes items from the mirror copy only.
            return mirror.removeItem(proxy, amount);
        }
        Slot t = target();
        return t == null ? ItemStack.EMPTY : t.remove(amount);
    }

    @Override
    public void onTake(Player taker, ItemStack stack) {
        Slot t = target();
        // The target's take hook runs only on the server. On the client, or with no target, the
        // plain Slot behaviour runs against the mirror.
        if (server() && t != null) {
            t.onTake(taker, stack);
        } else {
            super.onTake(taker, stack);
        }
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        Slot t = target();
        // Without a target nothing can be placed, which matches isActive being false.
        return t != null && t.mayPlace(stack);
    }

    @Override
    public boolean mayPickup(Player taker) {
        Slot t = target();
        return t != null && t.mayPickup(taker);
    }

    @Override
    public int getMaxStackSize() {
        Slot t = target();
        // One is a limit for an absent target, so no stack can be merged into a slot that does not
        // resolve.
        return t == null ? 1 : t.getMaxStackSize();
    }

    @Override
    public int getMaxStackSize(ItemStack stack) {
        Slot t = target();
        return t == null ? 1 : t.getMaxStackSize(stack);
    }

    @Override
    public boolean allowModification(Player taker) {
        Slot t = target();
        return t != null && t.allowModification(taker);
    }

    /** Without a target there is nothing to take. */
    @Override
    public java.util.Optional<ItemStack> tryRemove(int count, int decrement, Player taker) {
        // Returns empty early so that the inherited removal never runs for a slot whose target has
        // vanished. On the server, that inherited path reaches the target through this class's
        // overrides of mayPickup and remove.
        if (target() == null) {
            return java.util.Optional.empty();
        }
        return super.tryRemove(count, decrement, taker);
    }

    @Nullable
    @Override
    public Pair<ResourceLocation, ResourceLocation> getNoItemIcon() {
        Slot t = target();
        return t == null ? null : t.getNoItemIcon();
    }

    @Override
    public void setChanged() {
        Slot t = target();
        // On the server the target is marked changed first; the mirror is then always marked
        // through super as well.
        if (server() && t != null) {
            t.setChanged();
        }
        super.setChanged();
    }
}
