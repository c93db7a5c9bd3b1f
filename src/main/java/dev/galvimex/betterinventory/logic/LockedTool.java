/*
 * Lets a tool kept in a belt slot stand in for the player's main hand. mainHand is the query used
 * in place of the real hand: a temporary override set by breaking wins first, then a lock stored
 * in the player's PlayerLoadout by lock. replace, dropFromHand and removeFromBelt change the
 * locked slot's contents for the player and clear the lock whenever that slot is emptied, while
 * tick drops the lock once its conditions fail. Every change sets loadout.dirty so the loadout is
 * known to have changed.
 */
package dev.galvimex.betterinventory.logic;

import dev.galvimex.betterinventory.inv.PlayerLoadout;
import dev.galvimex.betterinventory.registry.ModAttachments;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Break-lock for the tool belt.
 *
 * While a belt slot is locked, its tool is reported as the player's main hand. A different
 * hotbar slot, the tool disappearing or spectator mode ends the lock.
 */
public final class LockedTool {
    private LockedTool() {}

    /**
     * Set while mainHand reads the locked stack, so any mainHand call made on the same thread
     * during that read returns null instead of resolving the lock again.
     */
    private static final ThreadLocal<Boolean> BUSY = ThreadLocal.withInitial(() -> false);
    /**
     * Holds {player, tool} for the duration of breaking; it is per thread and is restored to the
     * outer value afterwards, so nested breaking calls unwind in order.
     */
    private static final ThreadLocal<Object[]> BREAKING = new ThreadLocal<>();

    // Special values for `lock` that toggle auto-swap instead of locking a slot.
    public static final int AUTO_SWAP_OFF = -2;
    public static final int AUTO_SWAP_ON = -3;

    /**
     * Runs {@code action} as though {@code tool} were the player's main hand.
     */
    public static <T> T breaking(Player player, ItemStack tool, Supplier<T> action) {
        // No override is needed for an empty tool or for the stack that is already selected, so
        // action runs as it is.
        if (tool.isEmpty() || tool == player.getInventory().getSelected()) {
            return action.get();
        }
        Object[] outer = BREAKING.get();
        BREAKING.set(new Object[] {player, tool});
        try {
            return action.get();
        } finally {
            BREAKING.set(outer);
        }
    }

    /** The stack to report as {@code player}'s main hand, or null to leave it untouched. */
    @Nullable
    public static ItemStack mainHand(Player player) {
        if (BUSY.get()) return null;
        Object[] breaking = BREAKING.get();
        // The override applies only to the player it was set for, compared by identity; other
        // players on the same thread fall through to their own lock.
        if (breaking != null && breaking[0] == player) return (ItemStack) breaking[1];
        PlayerLoadout loadout = player.getExistingData(ModAttachments.LOADOUT).orElse(null);
        // Spectators and players with no loadout or no lock get null, which means the real main
        // hand stands.
        if (loadout == null || loadout.lockedTool < 0 || player.isSpectator()) return null;
        BUSY.set(true);
        try {
            ItemStack tool = loadout.lockedToolStack();
            // An emptied locked slot reports null rather than an empty stack, so the caller keeps
            // the real hand until tick clears the lock.
            return tool.isEmpty() ? null : tool;
        } finally {
            BUSY.set(false);
        }
    }

    /**
     * Puts {@code stack} into the locked tool's belt slot in place of the tool there.
     *
     * <p>An empty stack or a belt tool takes the slot; an empty stack also ends the lock. Anything
     * else empties the slot, ends the lock and goes to the player's inventory. Returns false when
     * no locked tool is held.
     */
    public static boolean replace(Player player, ItemStack stack) {
        PlayerLoadout loadout = player.getExistingData(ModAttachments.LOADOUT).orElse(null);
        if (loadout == null || loadout.lockedToolStack().isEmpty()) return false;
        int slot = loadout.lockedTool;
        // Example: a belt tool replaces the locked tool and the lock stays on that slot; an empty
        // stack empties the slot and sets lockedTool to -1.
        if (stack.isEmpty() || ItemKinds.isBeltTool(stack)) {
            loadout.tools.setStackInSlot(slot, stack);
            if (stack.isEmpty()) loadout.lockedTool = -1;
        } else {
            loadout.tools.setStackInSlot(slot, ItemStack.EMPTY);
            loadout.lockedTool = -1;
            // The stack cannot live in a belt slot, so it goes to the inventory and, when there
            // is no room, to the world.
            if (!player.level().isClientSide) player.getInventory().placeItemBackInInventory(stack);
        }
        loadout.dirty = true;
        return true;
    }

    /** Takes the attachment tool out of its slot for tossing, or returns null if there is none. */
    @Nullable
    public static ItemStack dropFromHand(Player player, boolean all) {
        PlayerLoadout loadout = player.getExistingData(ModAttachments.LOADOUT).orElse(null);
        if (loadout == null || loadout.lockedToolStack().isEmpty()) return null;
        ItemStack tool = loadout.lockedToolStack();
        // The stack returned is the one read before the slot is set to empty, so the caller gets
        // the tool itself for the toss.
        loadout.tools.setStackInSlot(loadout.lockedTool, ItemStack.EMPTY);
        loadout.lockedTool = -1; // The lock held only for the slot that has just been emptied.
        loadout.dirty = true;
        return tool;
    }

    /** Empties the belt slot holding exactly {@code stack}, which somebody else has just taken away. */
    public static boolean removeFromBelt(Inventory inventory, ItemStack stack) {
        PlayerLoadout loadout = inventory.player.getExistingData(ModAttachments.LOADOUT).orElse(null);
        if (loadout == null || stack.isEmpty()) return false;
        for (int i = 0; i < loadout.tools.getSlots(); i++) {
            // Compared by identity, not by item equality: only the very instance handed in is
            // removed, so an equal tool in another slot stays.
            if (loadout.tools.getStackInSlot(i) == stack) {
                loadout.tools.setStackInSlot(i, ItemStack.EMPTY);
                if (i == loadout.lockedTool) loadout.lockedTool = -1;
                loadout.dirty = true;
                return true;
            }
        }
        return false;
    }

    /**
     * Locks a belt slot, or unlocks with {@code -1} or any slot without a tool. The hotbar slot
     * is remembered, and is what {@link #tick} notices changing.
     */
    public static void lock(ServerPlayer player, int slot) {
        PlayerLoadout loadout = player.getData(ModAttachments.LOADOUT);
        if (slot == AUTO_SWAP_OFF || slot == AUTO_SWAP_ON) {
            boolean off = slot == AUTO_SWAP_OFF;
            if (loadout.autoSwapOff != off) {
                loadout.autoSwapOff = off;
                loadout.dirty = true;
            }
            return;
        }
        // Out-of-range slots and slots with no tool both become -1, so asking to lock them unlocks
        // instead.
        if (slot < 0 || slot >= loadout.beltSlots() || loadout.tools.getStackInSlot(slot).isEmpty()) {
            slot = -1;
        }
        // An unchanged request returns here without refreshing lockedHotbar, so an existing lock
        // keeps the hotbar slot it started on.
        if (slot == loadout.lockedTool) return;
        loadout.lockedTool = slot;
        // Recorded so that tick can end the lock when the player moves to another hotbar slot.
        loadout.lockedHotbar = player.getInventory().selected;
        loadout.dirty = true;
    }

    /** Hotbar selection, the tool disappearing or spectator mode ends a lock without asking. */
    public static void tick(ServerPlayer player, PlayerLoadout loadout) {
        if (loadout.lockedTool < 0) return;
        // The lock ends if any of the three conditions holds; the hotbar check compares against
        // the slot saved by lock.
        boolean gone = loadout.lockedToolStack().isEmpty();
        boolean switched = player.getInventory().selected != loadout.lockedHotbar;
        if (gone || switched || player.isSpectator()) {
            loadout.lockedTool = -1;
            loadout.dirty = true;
        }
    }
}
