package dev.galvimex.betterinventory.menu.slots;

import dev.galvimex.betterinventory.platform.Platform;

import net.minecraft.class_1304;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1723;
import net.minecraft.class_1799;
import net.minecraft.class_1890;
import net.minecraft.class_2960;
import net.minecraft.class_9701;

/**
 * Equipment slot for the expanded player grid.
 *
 * <p>Placement is decided by
 * {@link dev.galvimex.betterinventory.platform.Platform#canEquip}, and
 * slot changes are reported to the owner as equipment changes.</p>
 */
public class ArmorGridSlot extends BackgroundSlot {
    private final class_1657 owner;
    private final class_1304 type;

    public ArmorGridSlot(class_1661 inv, class_1657 owner, class_1304 type, int inventoryIndex, int x, int y, class_2960 emptyIcon) {
        super(inv, inventoryIndex, x, y);
        this.owner = owner;
        this.type = type;
        this.setBackground(class_1723.field_21668, emptyIcon);
    }

    @Override
    public int method_7675() {
        return 1;
    }

    /**
     * Only stacks the platform allows to be equipped in this slot type may be placed.
     */
    @Override
    public boolean method_7680(class_1799 stack) {
        return Platform.canEquip(stack, type, owner);
    }

    // A piece carrying an armor-change-preventing enchantment (e.g. Curse of Binding)
    // can only be taken off by creative players.
    @Override
    public boolean method_7674(class_1657 player) {
        class_1799 equipped = this.method_7677();
        if (!equipped.method_7960()
                && !player.method_7337()
                && class_1890.method_60142(equipped, class_9701.field_51656)) {
            return false;
        }
        return super.method_7674(player);
    }

    /** Reports slot mutations to the owner as equipment changes. */
    @Override
    public void method_48931(class_1799 newStack, class_1799 oldStack) {
        this.owner.method_6116(this.type, oldStack, newStack);
        super.method_48931(newStack, oldStack);
    }
}
