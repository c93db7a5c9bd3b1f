/*
 * Reaches the curios mod's API by reflection to expose the player's equipped curio slots as an
 * IItemHandlerModifiable. The first call to loaded or equipped runs init once; it resolves two
 * Method handles and sets available only when both are found. equipped invokes them in order, the
 * static inventory lookup then the equipped-curios getter on the returned handler, and a
 * reflective failure there turns available off for the rest of the session.
 */
package dev.galvimex.betterinventory.compat;

import java.lang.reflect.Method;
import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.items.IItemHandlerModifiable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CuriosCompat {

    private static final Logger LOGGER = LoggerFactory.getLogger("betterinventory-curios");

    /**
     * Set at the start of init, before the lookup, so an absent mod or failed lookup is not
     * retried.
     */
    private static boolean checked;

    /**
     * Becomes true only after both methods resolved; equipped may set it back to false, and init
     * never runs its lookup again.
     */
    private static boolean available;

    private static Method getCuriosInventory;

    private static Method getEquippedCurios;

    private CuriosCompat() {
    }

    public static boolean loaded() {
        init();
        return available;
    }

    private static void init() {
        if (checked) {
            return;
        }
        checked = true;

        if (!ModList.get().isLoaded("curios")) {
            return;
        }
        try {
            Class<?> api = Class.forName("top.theillusivec4.curios.api.CuriosApi");
            // Both lookups must succeed; if either throws, available stays false.
            getCuriosInventory = api.getMethod("getCuriosInventory", LivingEntity.class);

            Class<?> handlerIface = Class.forName("top.theillusivec4.curios.api.type.capability.ICuriosItemHandler");
            getEquippedCurios = handlerIface.getMethod("getEquippedCurios");

            available = true;
            LOGGER.info("Curios detected - curio slots enabled in the BetterInventory inventory");
        } catch (ReflectiveOperationException e) {
            LOGGER.warn("Curios detected but its API did not match; curio slots disabled", e);
        }
    }

    public static Optional<IItemHandlerModifiable> equipped(Player player) {
        init();
        if (!available) {
            return Optional.empty();
        }

        try {
            Object result = getCuriosInventory.invoke(null, player);
            // The static lookup must return a non-empty Optional; any other value yields no slots.
            if (!(result instanceof Optional<?> opt) || opt.isEmpty()) {
                return Optional.empty();
            }
            Object flat = getEquippedCurios.invoke(opt.get());
            // A handler that is not modifiable yields empty rather than an error.
            return flat instanceof IItemHandlerModifiable handler
                    ? Optional.of(handler)
                    : Optional.empty();
        } catch (ReflectiveOperationException | ClassCastException e) {
            LOGGER.warn("Curios reflection failed; disabling curio slots", e);
            available = false;
            return Optional.empty();
        }
    }
}
