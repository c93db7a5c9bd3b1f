/*
 * Asks an optional damage mod whether a stack is broken, through a static method found by
 * reflection. The method is looked up once, and whether it was found is cached.
 */
package dev.galvimex.betterinventory.logic;

import java.lang.reflect.Method;

import net.minecraft.world.item.ItemStack;

/**
 * Asks Improved Damage whether a tool has worn through, looked up by
 * reflection so the mod stays an optional dependency.
 */
public final class BrokenTools {
    private static final String IMPROVED_DAMAGE =
            "net.cloud.improved_damage.ImprovedDamage";

    private enum Lookup { UNTRIED, OK, ABSENT }
    /**
     * UNTRIED until first use; after resolve it is OK or ABSENT, and ABSENT is never retried.
     */
    private static Lookup lookup = Lookup.UNTRIED;
    private static Method isBroken;

    private BrokenTools() {}

    /** True when Improved Damage is installed and reports the tool broken. */
    public static boolean isUnusable(ItemStack stack) {
        if (stack.isEmpty()) return false;
        if (lookup == Lookup.UNTRIED) resolve();
        if (lookup != Lookup.OK) return false;
        try {
            return (Boolean) isBroken.invoke(null, stack);
        } catch (Throwable t) {
            // Any failure during the call turns the lookup off for good and treats the stack as
            // usable, including a null or non-Boolean result.
            lookup = Lookup.ABSENT;
            return false;
        }
    }

    private static void resolve() {
        try {
            Class<?> model = Class.forName(IMPROVED_DAMAGE);
            // The target must be a public static isBroken(ItemStack), since invoke passes null as
            // the receiver.
            isBroken = model.getMethod("isBroken", ItemStack.class);
            lookup = Lookup.OK;
        } catch (Throwable notInstalled) {
            lookup = Lookup.ABSENT;
        }
    }
}
