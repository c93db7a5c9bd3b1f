/*
 * Holds the stack-size state the default-component pass decides at load: whether this mod's
 * sizes are active, and for each stackable item its original (rebased) maximum and the raised
 * maximum its default component now carries. Every limit derives from those: an ordinary slot
 * holds the original maximum, a player's inventory scales it by the stack upgrade's tier, and
 * containers that name no maximum of their own keep an upgraded stack whole when it is written in.
 */
package dev.galvimex.betterinventory.logic;

import dev.galvimex.betterinventory.BetterInventoryConfig;
import dev.galvimex.betterinventory.inv.PlayerLoadout;
import dev.galvimex.betterinventory.registry.ModAttachments;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Stack sizes: the raised item maximums and the limits each kind of slot applies to them.
 */
public final class StackUpgradeService {
    private StackUpgradeService() {}

    /** Set once at load by the default-component pass; cleared when another mod has the last word. */
    private static volatile boolean active;
    /** Per item, the maximum before raising (64 recorded as 100 in HUNDRED mode). */
    private static final Map<Item, Integer> ORIGINAL = new ConcurrentHashMap<>();
    /** Per item, the maximum its default component was raised to. */
    private static final Map<Item, Integer> RAISED = new ConcurrentHashMap<>();

    public static void setActive(boolean on) {
        active = on;
    }

    public static boolean active() {
        return active;
    }

    /**
     * Another mod changes stack sizes after this one: its sizes apply and every limit here falls
     * back to the item's own maximum.
     */
    public static void standAside() {
        active = false;
    }

    /** The largest stack any upgrade tier grants in the current stack mode. */
    public static int maxTierValue() {
        int max = 0;
        for (int value : BetterInventoryConfig.tierValues()) max = Math.max(max, value);
        return max;
    }

    /** The item's default maximum as it stands before this mod raises it. */
    public static int baseMax(Item item) {
        return item.components().getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
    }

    public static void recordOriginal(Item item, int max) {
        ORIGINAL.put(item, max);
    }

    public static void recordRaised(Item item, int max) {
        RAISED.put(item, max);
    }

    /** The raised maximum recorded for the item, or 0 when none was. */
    public static int raisedMax(Item item) {
        return RAISED.getOrDefault(item, 0);
    }

    /** Size of a slot with no stack upgrade: 64, or 100 in HUNDRED mode while the sizes are ours. */
    public static int normalBase() {
        return active && BetterInventoryConfig.STACK_MODE.get() == BetterInventoryConfig.StackMode.HUNDRED ? 100 : 64;
    }

    /**
     * An ordinary maximum scaled to a slot holding {@code ceiling} normal stacks' worth: 16 ender
     * pearls at a ceiling of 256 are 64. Items that do not stack stay at their maximum.
     */
    public static int scale(int base, int ceiling) {
        return base <= 1 ? base : base * ceiling / normalBase();
    }

    /**
     * The stack's ordinary maximum: what the item held before this mod raised it. A stack whose
     * maximum is not the raised one (its own component, or sizes that are not ours) keeps its own.
     */
    public static int originalMax(ItemStack stack) {
        int max = stack.getMaxStackSize();
        if (!active) return max;
        Integer raised = RAISED.get(stack.getItem());
        Integer original = ORIGINAL.get(stack.getItem());
        return raised != null && original != null && raised == max ? original : max;
    }

    /** How many of the stack a storage slot with this cap holds; a cap below normal counts as normal. */
    public static int scaledCap(ItemStack stack, int storageCap) {
        return scale(originalMax(stack), Math.max(normalBase(), storageCap));
    }

    /** The player's inventory slot size: the normal base, or the stack upgrade's tier when larger. */
    public static int capFor(Player player) {
        PlayerLoadout loadout = player.getExistingData(ModAttachments.LOADOUT).orElse(null);
        return loadout == null ? normalBase() : Math.max(normalBase(), loadout.storageCap());
    }

    /** How many of the stack one of the player's inventory slots holds. */
    public static int limitFor(Player player, ItemStack stack) {
        return active ? scaledCap(stack, capFor(player)) : stack.getMaxStackSize();
    }

    /**
     * How many of the stack go into one slot of the container: the player's limit in their own
     * inventory, an ordinary stack (and no more than the container allows) anywhere else.
     */
    public static int effectiveMax(Container container, ItemStack stack) {
        if (active && container instanceof Inventory inventory) {
            return Math.min(limitFor(inventory.player, stack), stack.getMaxStackSize());
        }
        return Math.min(container.getMaxStackSize(stack), originalMax(stack));
    }

    /** The most one stack in the container is merged up to, whatever the item itself allows. */
    public static int containerLimit(Container container, ItemStack stack) {
        if (container instanceof Inventory inventory) return limitFor(inventory.player, stack);
        return Math.min(container.getMaxStackSize(), originalMax(stack));
    }

    /**
     * Whether a stack of {@code count} written into the container stays whole rather than being
     * cut to the container's limit: only while the sizes are ours, in a container that names no
     * maximum of its own, and up to the item's raised maximum.
     */
    public static boolean keepsWhole(Container container, ItemStack stack, int count) {
        return active && container.getMaxStackSize() == Container.LARGE_MAX_STACK_SIZE
                && count <= stack.getMaxStackSize();
    }
}
