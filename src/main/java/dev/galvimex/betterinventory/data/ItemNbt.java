package dev.galvimex.betterinventory.data;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * {@link ItemStack} NBT round-tripping that survives stack counts above the
 * signed byte range (127). The count is always written as an int under
 * {@code Count}, which is legal NBT and read back through
 * {@link CompoundTag#getInt}.
 */
public final class ItemNbt {

    private ItemNbt() {
    }

    /**
     * Save {@code stack} into {@code into}, wide-count aware.
     */
    public static CompoundTag save(ItemStack stack, CompoundTag into) {
        stack.m_41739_(into);
        // Overwrites the Count written just above with an int, so counts above 127 survive, e.g.
        // 300 is kept rather than wrapping.
        into.m_128405_("Count", stack.m_41613_());
        return into;
    }

    public static CompoundTag save(ItemStack stack) {
        return save(stack, new CompoundTag());
    }

    /**
     * Load a stack saved by {@link #save}, with an int {@code Count} as the
     * source of truth. A stack whose item is air loads as
     * {@link ItemStack#EMPTY}.
     */
    public static ItemStack load(CompoundTag tag) {
        CompoundTag source = tag;
        if (tag.m_128425_("Count", 3)) {
            // Give the byte-range reader a positive count so the item is kept; the int is applied below.
            source = tag.m_6426_();
            source.m_128344_("Count", (byte) 1);
        }
        ItemStack stack = ItemStack.m_41712_(source);
        if (stack.m_41720_() == Items.f_41852_) {
            return ItemStack.f_41583_;
        }
        // Only an int-typed Count (tag type 3) overrides the loaded count.
        if (tag.m_128425_("Count", 3)) {
            stack.m_41764_(tag.m_128451_("Count"));
        }
        // A count of zero or less after the override also loads as the empty stack.
        return stack.m_41619_() ? ItemStack.f_41583_ : stack;
    }
}
