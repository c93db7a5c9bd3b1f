/*
 * Reports whether an item stack carries Better Combat weapon attributes, resolving the registry
 * lookup once by reflection when the class loads and calling it for each stack. A thread-local
 * flag marks a lookup in progress: code reached during it can check asking(), and a nested
 * isWeapon call on the same thread returns false instead of recursing.
 */
package dev.galvimex.betterinventory.compat;

import java.lang.reflect.Method;

import net.minecraft.world.item.ItemStack;

/**
 * Asks Better Combat whether an item has weapon attributes.
 *
 * <p>The lookup goes through Better Combat's {@code WeaponRegistry.getAttributes} by reflection, so
 * Better Combat stays a soft dependency: without it, no item counts as a weapon.
 */
public final class BetterCombatWeapons {

    private BetterCombatWeapons() {}

    private static final ThreadLocal<Boolean> ASKING = ThreadLocal.withInitial(() -> false);

    /**
     * Null when the class or method could not be resolved, which makes isWeapon always return
     * false.
     */
    private static final Method GET_ATTRIBUTES;
    static {
        Method m = null;
        try {
            Class<?> registry = Class.forName("net.bettercombat.logic.WeaponRegistry");
            m = registry.getMethod("getAttributes", ItemStack.class);
        } catch (ReflectiveOperationException | LinkageError absent) {
            m = null;
        }
        GET_ATTRIBUTES = m;
    }

    /**
     * Whether an {@link #isWeapon} lookup is currently running on this thread.
     */
    public static boolean asking() {
        return ASKING.get();
    }

    public static boolean isWeapon(ItemStack stack) {
        if (GET_ATTRIBUTES == null || stack.isEmpty() || ASKING.get()) return false;
        ASKING.set(true);
        try {
            // Any non-null attributes object counts as a weapon; the finally block resets the flag
            // even when invoke throws.
            return GET_ATTRIBUTES.invoke(null, stack) != null;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            return false; // lookup failed: treat as not a weapon
        } finally {
            ASKING.set(false);
        }
    }
}
