/*
 * Splits stacks larger than their item's original maximum inside a corpse made by the mod with id
 * corpse, and offers hooks around taking items back out of one. The mod is reached only through
 * reflection by class and method name. init registers onCorpseDeath on the NeoForge event bus;
 * that handler runs the death record's four item lists through split and appends the split-off
 * stacks to the additional items list. transferNearest and beforeTransfer read the same death
 * record through the same no-argument getters, and reflective failures are logged rather than
 * thrown everywhere except transferNearest.
 */
package dev.galvimex.betterinventory.compat;

import com.mojang.logging.LogUtils;

import dev.galvimex.betterinventory.logic.LoadoutReturnService;
import dev.galvimex.betterinventory.logic.StackUpgradeService;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

public final class CorpseCompat {
    private CorpseCompat() {
    }

    private static final Logger LOGGER = LogUtils.getLogger();

    public static final String MOD_ID = "corpse";

    private static final String DEATH_EVENT = "de.maxhenkel.corpse.corelib.death.PlayerDeathEvent";

    public static boolean loaded() {
        return ModList.get().isLoaded(MOD_ID);
    }

    @SuppressWarnings("unchecked")
    public static void init() {
        // Returns before the event class is looked up, so Class.forName is never attempted when
        // the mod is absent.
        if (!loaded()) {
            return;
        }
        try {
            // The event type is found by name at runtime; a missing class lands in the catch below
            // and leaves the compat off for the session.
            Class<?> event = Class.forName(DEATH_EVENT);
            // HIGHEST priority runs this before lower-priority listeners of the same event; the
            // false argument means cancelled events are not delivered here.
            NeoForge.EVENT_BUS.addListener(
                    EventPriority.HIGHEST, false,
                    (Class<Event>) event,
                    CorpseCompat::onCorpseDeath
            );
            LOGGER.info("[Better Inventory] Corpse compat active.");
        } catch (ReflectiveOperationException | LinkageError | ClassCastException e) {
            LOGGER.warn("[Better Inventory] Corpse is installed but its death event was not found; oversized stacks are not split for its corpses.", e);
        }
    }

    /**
     * Invokes a public no-argument method by name, inherited ones included, since getMethod
     * searches the public members of the whole class hierarchy.
     */
    private static Object call(Object target, String method) throws ReflectiveOperationException {
        return target.getClass().getMethod(method).invoke(target);
    }

    /**
     * The cast checks only the raw NonNullList type, not its elements, so a wrong element type
     * fails later where an element is read as an ItemStack.
     */
    @SuppressWarnings("unchecked")
    private static NonNullList<ItemStack> items(Object death, String getter) throws ReflectiveOperationException {
        return (NonNullList<ItemStack>) call(death, getter);
    }

    private static void onCorpseDeath(Object event) {
        try {
            Object death = call(event, "getDeath");
            // Fetched up front because this list is both split itself and the list the surplus is
            // appended to.
            NonNullList<ItemStack> additional = items(death, "getAdditionalItems");
            List<ItemStack> surplus = new ArrayList<>();
            split(items(death, "getMainInventory"), surplus);
            split(items(death, "getArmorInventory"), surplus);
            split(items(death, "getOffHandInventory"), surplus);
            // The additional list is split before the surplus is added, so split never iterates a
            // growing list; surplus stacks are already at most the original maximum and need no
            // second pass.
            split(additional, surplus);
            additional.addAll(surplus);
            // Boolean.getBoolean reads a JVM system property, so this count is logged only when
            // betterinventory.selftest is set to true.
            if (Boolean.getBoolean("betterinventory.selftest")) {
                LOGGER.info("[BI selftest] corpse made: {} items in it, {} of them split off oversized stacks",
                        items(death), count(surplus));
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            LOGGER.warn("[Better Inventory] Could not split oversized stacks for a corpse.", e);
        }
    }

    private static int count(List<ItemStack> stacks) {
        int n = 0;
        for (ItemStack stack : stacks) {
            n += stack.getCount();
        }
        return n;
    }

    /**
     * Sums item counts, not stacks, across all four lists of a death record; in onCorpseDeath it
     * runs after the surplus was appended, so split-off items are included.
     */
    private static int items(Object death) throws ReflectiveOperationException {
        return count(items(death, "getMainInventory"))
                + count(items(death, "getArmorInventory"))
                + count(items(death, "getOffHandInventory"))
                + count(items(death, "getAdditionalItems"));
    }

    /**
     * Counts items over every slot index below the inventory's getContainerSize.
     */
    private static int carried(ServerPlayer player) {
        int n = 0;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            n += player.getInventory().getItem(i).getCount();
        }
        return n;
    }

    /**
     * Trims each stack in place to its original maximum and adds the excess to surplus as copies
     * of at most that size; for a maximum of 64 and a count of 150, extra is 86, the stack becomes
     * 64 and surplus gains stacks of 64 and 22. Empty stacks and stacks at or under the maximum
     * are left as they are.
     */
    public static void split(List<ItemStack> stacks, List<ItemStack> surplus) {
        for (ItemStack stack : stacks) {
            if (stack.isEmpty()) {
                continue;
            }
            // Clamping to at least 1 keeps take positive, so the loop below always ends.
            int max = Math.max(1, StackUpgradeService.originalMax(stack));
            int extra = stack.getCount() - max;
            if (extra <= 0) {
                continue;
            }
            stack.setCount(max);
            while (extra > 0) {
                int take = Math.min(max, extra);
                surplus.add(stack.copyWithCount(take));
                extra -= take;
            }
        }
    }

    /**
     * Opens the nearest corpse within 24 blocks as {@code player} and presses
     * the GUI's transfer button up to 12 times, stopping once the menu no
     * longer offers it. Returns the number of stacks still in the corpse
     * afterwards, or -1 if no corpse was near.
     */
    public static int transferNearest(ServerPlayer player) throws ReflectiveOperationException {
        // Throws ClassNotFoundException to the caller when the corpse entity class is absent.
        Class<?> corpseClass = Class.forName("de.maxhenkel.corpse.entities.CorpseEntity");
        Entity corpse = null;
        // Keeps the closest corpse-class entity strictly under 24 blocks away; on a tie the first
        // one found stays.
        for (Entity entity : player.serverLevel().getAllEntities()) {
            if (corpseClass.isInstance(entity) && entity.distanceTo(player) < 24
                    && (corpse == null || entity.distanceTo(player) < corpse.distanceTo(player))) {
                corpse = entity;
            }
        }
        if (corpse == null) {
            LOGGER.info("[BI selftest] no corpse near {}", player.getName().getString());
            return -1;
        }
        LOGGER.info("[BI selftest] corpse holds {} items, the player carries {}",
                items(call(corpse, "getDeath")), carried(player));
        // A static method, so it is invoked with a null target.
        Class.forName("de.maxhenkel.corpse.gui.Guis")
                .getMethod("openCorpseGUI", ServerPlayer.class, corpseClass)
                .invoke(null, player, corpse);
        for (int press = 0; press < 12; press++) {
            Object menu = player.containerMenu;
            Method transfer;
            try {
                // The loop stops as soon as the open menu has no public transferItems method.
                transfer = menu.getClass().getMethod("transferItems");
            } catch (NoSuchMethodException closed) {
                break;
            }
            transfer.invoke(menu);
        }
        player.closeContainer();
        // The death record is fetched again after the transfer and the menu close.
        Object death = call(corpse, "getDeath");
        int left = 0;
        // Counts non-empty stacks, not items, over the same four lists that split covers.
        for (String list : new String[]{"getMainInventory", "getArmorInventory", "getOffHandInventory", "getAdditionalItems"}) {
            for (ItemStack stack : items(death, list)) {
                if (!stack.isEmpty()) {
                    left++;
                }
            }
        }
        LOGGER.info("[BI selftest] corpse transfer done, {} stacks left in it ({} items); the player carries {}",
                left, items(death), carried(player));
        return left;
    }

    /**
     * Called before a corpse container transfers its items: when the container
     * is editable and belongs to a server player, the corpse's additional items
     * are handed to {@link LoadoutReturnService#routeHome} first.
     */
    public static void beforeTransfer(Object container) {
        try {
            // Anything other than Boolean.TRUE, including null, leaves the items untouched.
            if (!Boolean.TRUE.equals(call(container, "isEditable"))) {
                return;
            }
            Field field = null;
            // getDeclaredField does not search superclasses, so the loop climbs the hierarchy
            // until some class declares playerInventory or the top is passed.
            for (Class<?> type = container.getClass(); type != null && field == null; type = type.getSuperclass()) {
                try {
                    field = type.getDeclaredField("playerInventory");
                } catch (NoSuchFieldException ignored) {
                }
            }
            if (field == null) {
                return;
            }
            // The field may be non-public; setAccessible allows the read below.
            field.setAccessible(true);
            // Only an Inventory owned by a ServerPlayer passes, so any other holder returns here.
            if (!(field.get(container) instanceof Inventory inventory)
                    || !(inventory.player instanceof ServerPlayer player)) {
                return;
            }
            // The container's corpse and its death record are both reached by reflection, and the
            // additional items list is passed as returned, not copied.
            Object death = call(call(container, "getCorpse"), "getDeath");
            LoadoutReturnService.routeHome(
                    player, items(death, "getAdditionalItems"));
        } catch (ReflectiveOperationException | RuntimeException e) {
            LOGGER.warn("[Better Inventory] Could not return loadout items from a corpse directly; they still come back through the inventory.", e);
        }
    }
}
