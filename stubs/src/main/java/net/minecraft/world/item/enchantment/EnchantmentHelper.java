// Stand-in of the host (Minecraft 1.21.1): reading and applying enchantments on stacks.
package net.minecraft.world.item.enchantment;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    public static int getItemEnchantmentLevel(Holder<Enchantment> enchantment, ItemStack stack) {
        return stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).getLevel(enchantment);
    }

    public static ItemEnchantments getEnchantmentsForCrafting(ItemStack stack) {
        return stack.getOrDefault(stack.is(Items.ENCHANTED_BOOK) ? DataComponents.STORED_ENCHANTMENTS : DataComponents.ENCHANTMENTS,
                ItemEnchantments.EMPTY);
    }

    public static boolean has(ItemStack stack, DataComponentType<?> effect) {
        for (Holder<Enchantment> enchantment : stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).keySet()) {
            if (enchantment.value().effects().has(effect)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasAnyEnchantments(ItemStack stack) {
        return !stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).isEmpty()
                || !stack.getOrDefault(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY).isEmpty();
    }

    /** Enchants a copy (or a book) with random applicable enchantments worth about {@code cost} levels. */
    public static ItemStack enchantItem(RandomSource random, ItemStack stack, int cost, RegistryAccess registries,
                                        Optional<? extends HolderSet<Enchantment>> options) {
        List<Holder<Enchantment>> pool = new ArrayList<>();
        if (options.isPresent()) {
            options.get().forEach(pool::add);
        } else {
            registries.registryOrThrow(Registries.ENCHANTMENT).holders().filter(h -> !h.value().isCurse()).forEach(pool::add);
        }
        boolean book = stack.is(Items.BOOK);
        ItemStack result = book ? new ItemStack(Items.ENCHANTED_BOOK) : stack.copy();
        ItemEnchantments.Mutable chosen = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        // The game gives an item with no enchantment value no enchantments, rolls that value twice
        // and spreads the budget by up to 15 percent; this rolls once and still enchants such an
        // item.
        int budget = cost + 1 + random.nextInt(Math.max(1, stack.getItem().getEnchantmentValue() / 4 + 1));
        boolean first = true;
        while (!pool.isEmpty() && (first || random.nextInt(50) <= budget)) {
            List<Holder<Enchantment>> fitting = new ArrayList<>();
            for (Holder<Enchantment> e : pool) {
                if ((book || e.value().isSupportedItem(stack)) && e.value().getMinCost(1) <= budget) {
                    fitting.add(e);
                }
            }
            if (fitting.isEmpty()) {
                break;
            }
            // The game picks by enchantment weight, drops choices that clash with ones already
            // chosen, and needs the budget to fall within a level's cost range; here every fitting
            // enchantment is equally likely.
            Holder<Enchantment> pick = fitting.get(random.nextInt(fitting.size()));
            int level = 1;
            while (level < pick.value().getMaxLevel() && pick.value().getMinCost(level + 1) <= budget) {
                level++;
            }
            chosen.set(pick, level);
            pool.remove(pick);
            budget /= 2;
            first = false;
        }
        result.set(book ? DataComponents.STORED_ENCHANTMENTS : DataComponents.ENCHANTMENTS, chosen.toImmutable());
        return result;
    }
}
