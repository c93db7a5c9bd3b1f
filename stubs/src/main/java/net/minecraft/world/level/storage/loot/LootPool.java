// Stand-in of the host (Minecraft 1.21.1 net.minecraft.world.level.storage.loot): rolls weighted entries under conditions.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

public class LootPool {
    private final List<LootPoolEntryContainer> entries;
    private final List<LootItemCondition> conditions;
    private final NumberProvider rolls;
    private final NumberProvider bonusRolls;

    LootPool(List<LootPoolEntryContainer> entries, List<LootItemCondition> conditions, NumberProvider rolls,
             NumberProvider bonusRolls) {
        this.entries = List.copyOf(entries);
        this.conditions = List.copyOf(conditions);
        this.rolls = rolls;
        this.bonusRolls = bonusRolls;
    }

    public List<LootPoolEntryContainer> getEntries() {
        return entries;
    }

    public List<LootItemCondition> getConditions() {
        return conditions;
    }

    public NumberProvider getRolls() {
        return rolls;
    }

    public void addRandomItems(Consumer<ItemStack> output, LootContext context) {
        for (LootItemCondition condition : conditions) {
            if (!condition.test(context)) {
                return;
            }
        }
        // This stub has no pool functions, so stacks go to output as rolled. Vanilla first wraps
        // output with the pool's functions.
        int count = rolls.getInt(context) + (int) Math.floor(bonusRolls.getFloat(context) * context.getLuck());
        for (int i = 0; i < count; i++) {
            addRandomItem(output, context);
        }
    }

    private void addRandomItem(Consumer<ItemStack> output, LootContext context) {
        List<LootPoolEntryContainer> candidates = new ArrayList<>();
        int total = 0;
        for (LootPoolEntryContainer entry : entries) {
            if (entry.canRun(context) && entry.getWeight(context.getLuck()) > 0) {
                candidates.add(entry);
                total += entry.getWeight(context.getLuck());
            }
        }
        if (total == 0) {
            return;
        }
        // Draws a random number even when only one candidate is left. Vanilla hands the single
        // candidate over without drawing, so the random sequence here runs ahead of the host's.
        int pick = context.getRandom().nextInt(total);
        for (LootPoolEntryContainer entry : candidates) {
            pick -= entry.getWeight(context.getLuck());
            if (pick < 0) {
                entry.createItemStack(output, context);
                return;
            }
        }
    }

    public static Builder lootPool() {
        return new Builder();
    }

    public static class Builder {
        private final List<LootPoolEntryContainer> entries = new ArrayList<>();
        private final List<LootItemCondition> conditions = new ArrayList<>();
        private NumberProvider rolls = ConstantValue.exactly(1.0F);
        private NumberProvider bonusRolls = ConstantValue.exactly(0.0F);

        public Builder setRolls(NumberProvider rolls) {
            this.rolls = rolls;
            return this;
        }

        public Builder setBonusRolls(NumberProvider bonusRolls) {
            this.bonusRolls = bonusRolls;
            return this;
        }

        public Builder add(LootPoolEntryContainer.Builder<?> entry) {
            entries.add(entry.build());
            return this;
        }

        public Builder when(LootItemCondition.Builder condition) {
            conditions.add(condition.build());
            return this;
        }

        public LootPool build() {
            return new LootPool(entries, conditions, rolls, bonusRolls);
        }
    }
}
