// Stand-in of the host (Minecraft 1.21.1): the BUNDLE_CONTENTS component (stacks in a bundle, filled by weight up to one).
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

public final class BundleContents {
    public static final BundleContents EMPTY = new BundleContents(List.of());
    public static final Codec<BundleContents> CODEC = ItemStack.CODEC.listOf().xmap(BundleContents::new, c -> c.items);
    public static final StreamCodec<RegistryFriendlyByteBuf, BundleContents> STREAM_CODEC =
            ItemStack.OPTIONAL_LIST_STREAM_CODEC.map(BundleContents::new, c -> c.items);
    private static final Fraction BUNDLE_IN_BUNDLE_WEIGHT = new Fraction(1, 16);

    final List<ItemStack> items;
    final Fraction weight;

    BundleContents(List<ItemStack> items) {
        this(items, computeContentWeight(items));
    }

    BundleContents(List<ItemStack> items, Fraction weight) {
        this.items = items;
        this.weight = weight;
    }

    private static Fraction computeContentWeight(List<ItemStack> items) {
        Fraction total = Fraction.ZERO;
        for (ItemStack stack : items) {
            total = total.add(getWeight(stack).multiplyBy(stack.getCount()));
        }
        return total;
    }

    /** How much of a bundle one item of this stack fills (1 / its max stack size). */
    static Fraction getWeight(ItemStack stack) {
        // A stack holding bees weighs a whole bundle in the game, but this stub has no bee case,
        // so a filled beehive weighs 1 / its max stack size, like any other item without bundle
        // contents.
        BundleContents inner = stack.get(DataComponents.BUNDLE_CONTENTS);
        if (inner != null) {
            return BUNDLE_IN_BUNDLE_WEIGHT.add(inner.weight());
        }
        return new Fraction(1, stack.getMaxStackSize());
    }

    public ItemStack getItemUnsafe(int index) {
        return items.get(index);
    }

    public Iterable<ItemStack> itemsCopy() {
        return items.stream().map(ItemStack::copy).toList();
    }

    public int size() {
        return items.size();
    }

    public Fraction weight() {
        return weight;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BundleContents other && weight.equals(other.weight) && ItemStack.listMatches(items, other.items);
    }

    @Override
    public int hashCode() {
        int hash = 1;
        for (ItemStack stack : items) {
            hash = hash * 31 + ItemStack.hashItemAndComponents(stack) * 31 + stack.getCount();
        }
        return hash;
    }

    @Override
    public String toString() {
        return "BundleContents" + items;
    }

    /** An exact fraction (the game uses commons-lang3's Fraction, which is not on this classpath). */
    public record Fraction(long numerator, long denominator) {
        public static final Fraction ZERO = new Fraction(0, 1);
        public static final Fraction ONE = new Fraction(1, 1);

        public Fraction {
            if (denominator == 0) {
                throw new ArithmeticException("The denominator must not be zero");
            }
            if (denominator < 0) {
                numerator = -numerator;
                denominator = -denominator;
            }
            long g = gcd(Math.abs(numerator), denominator);
            if (g > 1) {
                numerator /= g;
                denominator /= g;
            }
        }

        private static long gcd(long a, long b) {
            return b == 0 ? Math.max(a, 1) : gcd(b, a % b);
        }

        /**
         * The products are computed in long with no overflow check, so a result too large wraps
         * around silently, whereas commons-lang3's Fraction throws ArithmeticException on
         * overflow.
         */
        public Fraction add(Fraction other) {
            return new Fraction(numerator * other.denominator + other.numerator * denominator, denominator * other.denominator);
        }

        public Fraction subtract(Fraction other) {
            return add(new Fraction(-other.numerator, other.denominator));
        }

        public Fraction multiplyBy(long factor) {
            return new Fraction(numerator * factor, denominator);
        }

        public Fraction divideBy(Fraction other) {
            return new Fraction(numerator * other.denominator, denominator * other.numerator);
        }

        public int intValue() {
            return (int) (numerator / denominator);
        }

        public int compareTo(Fraction other) {
            return Long.compare(numerator * other.denominator, other.numerator * denominator);
        }
    }

    public static class Mutable {
        private final List<ItemStack> items;
        private Fraction weight;

        public Mutable(BundleContents contents) {
            this.items = new ArrayList<>(contents.items);
            this.weight = contents.weight;
        }

        private int findStackIndex(ItemStack stack) {
            if (!stack.isStackable()) {
                return -1;
            }
            for (int i = 0; i < items.size(); i++) {
                if (ItemStack.isSameItemSameComponents(items.get(i), stack)) {
                    return i;
                }
            }
            return -1;
        }

        private int getMaxAmountToAdd(ItemStack stack) {
            Fraction room = Fraction.ONE.subtract(weight);
            return Math.max(room.divideBy(getWeight(stack)).intValue(), 0);
        }

        /** Moves as much of the stack in as fits; returns how many went in. */
        public int tryInsert(ItemStack stack) {
            if (stack.isEmpty() || !stack.getItem().canFitInsideContainerItems()) {
                return 0;
            }
            int count = Math.min(stack.getCount(), getMaxAmountToAdd(stack));
            if (count == 0) {
                return 0;
            }
            weight = weight.add(getWeight(stack).multiplyBy(count));
            int index = findStackIndex(stack);
            if (index != -1) {
                ItemStack existing = items.remove(index);
                ItemStack merged = existing.copyWithCount(existing.getCount() + count);
                stack.shrink(count);
                items.add(0, merged);
            } else {
                items.add(0, stack.split(count));
            }
            return count;
        }

        public int tryInsert(net.minecraft.world.inventory.Slot slot, net.minecraft.world.entity.player.Player player) {
            ItemStack stack = slot.getItem();
            return tryInsert(slot.safeTake(stack.getCount(), getMaxAmountToAdd(stack), player));
        }

        public ItemStack removeOne() {
            if (items.isEmpty()) {
                return null;
            }
            ItemStack removed = items.remove(0).copy();
            weight = weight.subtract(getWeight(removed).multiplyBy(removed.getCount()));
            return removed;
        }

        public Fraction weight() {
            return weight;
        }

        public BundleContents toImmutable() {
            return new BundleContents(List.copyOf(items), weight);
        }
    }
}
