// Stand-in of the host (Minecraft 1.21.1 net.minecraft.world.level.storage.loot.entries): an entry that gives one item.
package net.minecraft.world.level.storage.loot.entries;

import java.util.List;
import java.util.function.Consumer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public class LootItem extends LootPoolSingletonContainer {
    private final Item item;

    LootItem(Item item, int weight, int quality, List<LootItemCondition> conditions) {
        super(weight, quality, conditions);
        this.item = item;
    }

    public Item item() {
        return item;
    }

    @Override
    public void createItemStack(Consumer<ItemStack> output, LootContext context) {
        // Always gives one item, because this stub has no entry functions. Vanilla runs an entry's
        // functions, such as set count, on the stack.
        output.accept(new ItemStack(item));
    }

    public static Builder<?> lootTableItem(ItemLike item) {
        return new ItemBuilder(item.asItem());
    }

    private static final class ItemBuilder extends LootPoolSingletonContainer.Builder<ItemBuilder> {
        private final Item item;

        ItemBuilder(Item item) {
            this.item = item;
        }

        @Override
        protected ItemBuilder getThis() {
            return this;
        }

        @Override
        public LootPoolEntryContainer build() {
            return new LootItem(item, weight, quality, conditions);
        }
    }
}
