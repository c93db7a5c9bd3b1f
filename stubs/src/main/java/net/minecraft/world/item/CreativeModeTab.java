// Stand-in of the host (Minecraft 1.21.1): a creative inventory tab (title, icon, the items it lists).
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final Component displayName;
    private final Supplier<ItemStack> iconGenerator;
    private final DisplayItemsGenerator displayItemsGenerator;
    private final Row row;
    private final int column;
    private final Type type;
    private final boolean alignedRight;
    private final boolean canScroll;
    private final boolean showTitle;
    private List<ItemStack> displayItems = List.of();
    private ItemStack iconItemStack;

    CreativeModeTab(Builder builder) {
        this.displayName = builder.displayName;
        this.iconGenerator = builder.iconGenerator;
        this.displayItemsGenerator = builder.displayItemsGenerator;
        this.row = builder.row;
        this.column = builder.column;
        this.type = builder.type;
        this.alignedRight = builder.alignedRight;
        this.canScroll = builder.canScroll;
        this.showTitle = builder.showTitle;
    }

    public static Builder builder() {
        return new Builder(Row.TOP, 0);
    }

    public static Builder builder(Row row, int column) {
        return new Builder(row, column);
    }

    public Component getDisplayName() {
        return displayName;
    }

    public ItemStack getIconItem() {
        if (iconItemStack == null) {
            iconItemStack = iconGenerator.get();
        }
        return iconItemStack;
    }

    public Row row() {
        return row;
    }

    public int column() {
        return column;
    }

    public Type getType() {
        return type;
    }

    public boolean isAlignedRight() {
        return alignedRight;
    }

    public boolean canScroll() {
        return canScroll;
    }

    public boolean showTitle() {
        return showTitle;
    }

    public boolean shouldDisplay() {
        return type != Type.CATEGORY || !displayItems.isEmpty();
    }

    public void buildContents(ItemDisplayParameters parameters) {
        List<ItemStack> items = new ArrayList<>();
        // The visibility is ignored in this stub, so every stack goes into the tab's list; the
        // game leaves SEARCH_TAB_ONLY stacks out of the tab, keeps a separate search list, and
        // throws when the same stack is added twice, which this stub accepts.
        displayItemsGenerator.accept(parameters, (stack, visibility) -> {
            if (stack.getCount() != 1) {
                throw new IllegalArgumentException("Stack size must be exactly 1");
            }
            items.add(stack);
        });
        this.displayItems = List.copyOf(items);
    }

    public Collection<ItemStack> getDisplayItems() {
        return displayItems;
    }

    public boolean contains(ItemStack stack) {
        for (ItemStack shown : displayItems) {
            if (ItemStack.isSameItemSameComponents(shown, stack)) {
                return true;
            }
        }
        return false;
    }

    public enum Row {
        TOP, BOTTOM
    }

    public enum Type {
        CATEGORY, INVENTORY, HOTBAR, SEARCH
    }

    public enum TabVisibility {
        PARENT_AND_SEARCH_TABS, PARENT_TAB_ONLY, SEARCH_TAB_ONLY
    }

    /**
     * Unlike the game's parameters, this stub carries no set of enabled features.
     */
    public record ItemDisplayParameters(boolean hasPermissions, HolderLookup.Provider holders) {
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    @FunctionalInterface
    public interface Output {
        void accept(ItemStack stack, TabVisibility visibility);

        default void accept(ItemStack stack) {
            accept(stack, TabVisibility.PARENT_AND_SEARCH_TABS);
        }

        default void accept(ItemLike item, TabVisibility visibility) {
            accept(new ItemStack(item), visibility);
        }

        default void accept(ItemLike item) {
            accept(new ItemStack(item), TabVisibility.PARENT_AND_SEARCH_TABS);
        }

        default void acceptAll(Collection<ItemStack> stacks) {
            stacks.forEach(this::accept);
        }
    }

    public static class Builder {
        private final Row row;
        private final int column;
        private Component displayName = Component.empty();
        private Supplier<ItemStack> iconGenerator = () -> ItemStack.EMPTY;
        private DisplayItemsGenerator displayItemsGenerator = (parameters, output) -> {
        };
        private Type type = Type.CATEGORY;
        private boolean alignedRight;
        private boolean canScroll = true;
        private boolean showTitle = true;

        public Builder(Row row, int column) {
            this.row = row;
            this.column = column;
        }

        public Builder title(Component title) {
            this.displayName = title;
            return this;
        }

        public Builder icon(Supplier<ItemStack> icon) {
            this.iconGenerator = icon;
            return this;
        }

        public Builder displayItems(DisplayItemsGenerator generator) {
            this.displayItemsGenerator = generator;
            return this;
        }

        public Builder alignedRight() {
            this.alignedRight = true;
            return this;
        }

        public Builder hideTitle() {
            this.showTitle = false;
            return this;
        }

        public Builder noScrollBar() {
            this.canScroll = false;
            return this;
        }

        public Builder type(Type type) {
            this.type = type;
            return this;
        }

        public CreativeModeTab build() {
            // The game's build throws when a hotbar or inventory tab is given display items; this
            // stub builds any combination.
            return new CreativeModeTab(this);
        }
    }
}
