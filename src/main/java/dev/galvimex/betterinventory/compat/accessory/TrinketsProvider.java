/*
 * Collects the player's trinket inventories from the Trinkets component and drops those whose
 * method_5439 count is zero. It then orders the rest and wraps every index of each one in a
 * TrinketSlot bound to the live inventory. The group map is fetched once per slots call and only
 * feeds the sort. emptyIcon reads the icon back from a TrinketSlot's slot type. TrinketSlot checks
 * moves through TrinketsApi validators and the trinket's canEquip and canUnequip.
 */
package dev.galvimex.betterinventory.compat.accessory;

import dev.emi.trinkets.api.SlotGroup;
import dev.emi.trinkets.api.SlotReference;
import dev.emi.trinkets.api.SlotType;
import dev.emi.trinkets.api.TrinketComponent;
import dev.emi.trinkets.api.TrinketInventory;
import dev.emi.trinkets.api.TrinketsApi;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_1657;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;

/**
 * Trinkets: shows every non-empty slot inventory, sorted by group order, group, slot order and name.
 *
 * <p>The slots are bound to the real {@link TrinketInventory}, so changes go straight to the worn items.
 */
final class TrinketsProvider implements AccessoryProvider {



    @Override
    public String id() {
        return "trinkets";
    }

    @Override
    public class_2561 title() {
        return class_2561.method_43471("screen.betterinventory.compat.trinkets");
    }

    @Override
    public List<class_1735> slots(class_1657 player) {
        // A player without a trinket component yields an empty list rather than failing.
        Optional<TrinketComponent> component = TrinketsApi.getTrinketComponent(player);
        if (component.isEmpty()) {
            return List.of();
        }
        Map<String, SlotGroup> groups = component.get().getGroups();

        List<TrinketInventory> inventories = new ArrayList<>();
        for (Map<String, TrinketInventory> group : component.get().getInventory().values()) {
            for (TrinketInventory inventory : group.values()) {
                // An inventory whose method_5439 value is zero would add no slots, so it is
                // skipped before sorting.
                if (inventory.method_5439() > 0) {
                    inventories.add(inventory);
                }
            }
        }
        inventories.sort(Comparator
                .<TrinketInventory>comparingInt(inv -> {
                    // A slot type whose group name has no entry in the group map gets
                    // Integer.MAX_VALUE, so it sorts after every known group. Ties fall through to
                    // group name, then slot order, then slot name; for example, groups "hand" and
                    // "chest" that both have order 1 put chest first.
                    SlotGroup group = groups.get(inv.getSlotType().getGroup());
                    return group == null ? Integer.MAX_VALUE : group.getOrder();
                })
                .thenComparing(inv -> inv.getSlotType().getGroup())
                .thenComparingInt(inv -> inv.getSlotType().getOrder())
                .thenComparing(inv -> inv.getSlotType().getName()));

        List<class_1735> out = new ArrayList<>();
        for (TrinketInventory inventory : inventories) {
            // Indexes run from zero up to method_5439 within each sorted inventory, so list
            // position follows the sort order.
            for (int i = 0; i < inventory.method_5439(); i++) {
                out.add(new TrinketSlot(inventory, i, player));
            }
        }
        return out;
    }

    @Override
    public class_2960 emptyIcon(class_1735 slot) {
        // Slots that were not created by this provider get null.
        return slot instanceof TrinketSlot trinket ? trinket.inventory.getSlotType().getIcon() : null;
    }

    /**
     * A trinket slot: whether a stack may go in or come out is decided by the slot type's validators
     * and the trinket on the stack.
     */
    private static final class TrinketSlot extends class_1735 {
        private final TrinketInventory inventory;
        private final class_1657 player;

        TrinketSlot(TrinketInventory inventory, int index, class_1657 player) {
            super(inventory, index, 0, 0);
            this.inventory = inventory;
            this.player = player;
        }

        /**
         * A new reference is built on every call, pairing the inventory with the current
         * method_34266 value.
         */
        private SlotReference reference() {
            return new SlotReference(inventory, method_34266());
        }

        @Override
        public boolean method_7680(class_1799 stack) {
            SlotType type = inventory.getSlotType();
            SlotReference reference = reference();
            // Both the slot type's validator predicates and the trinket's canEquip must accept the
            // stack; canEquip is asked only if the predicates pass.
            return TrinketsApi.evaluatePredicateSet(type.getValidatorPredicates(), stack, reference, player)
                    && TrinketsApi.getTrinket(stack.method_7909()).canEquip(stack, reference, player);
        }

        @Override
        public boolean method_7674(class_1657 who) {
            class_1799 stack = method_7677();
            // Removal is allowed without asking the trinket when method_7960 or method_7337 is
            // true. Otherwise canUnequip decides, and it is given the player passed in rather than
            // the stored one.
            return stack.method_7960() || who.method_7337()
                    || TrinketsApi.getTrinket(stack.method_7909()).canUnequip(stack, reference(), who);
        }

        @Override
        public int method_7675() {
            // Always 1, regardless of slot type or stack.
            return 1;
        }


    }
}
