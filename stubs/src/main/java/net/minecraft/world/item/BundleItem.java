// Stand-in of the host (Minecraft 1.21.1): a bundle (right-click a stack onto it or it onto a slot to fill or empty it).
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.component.BundleContents;

public class BundleItem extends Item {
    public BundleItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean overrideStackedOnOther(ItemStack bundle, Slot slot, ClickAction action, Player player) {
        // Unlike the game's bundle, this stub does not refuse a stack of more than one bundle and
        // plays no insert or remove sound.
        if (action != ClickAction.SECONDARY) {
            return false;
        }
        BundleContents contents = bundle.get(DataComponents.BUNDLE_CONTENTS);
        if (contents == null) {
            return false;
        }
        ItemStack inSlot = slot.getItem();
        BundleContents.Mutable mutable = new BundleContents.Mutable(contents);
        if (inSlot.isEmpty()) {
            ItemStack removed = mutable.removeOne();
            if (removed != null) {
                ItemStack rest = slot.safeInsert(removed);
                mutable.tryInsert(rest);
            }
        } else if (inSlot.getItem().canFitInsideContainerItems()) {
            mutable.tryInsert(slot, player);
        }
        bundle.set(DataComponents.BUNDLE_CONTENTS, mutable.toImmutable());
        return true;
    }

    @Override
    public boolean overrideOtherStackedOnMe(ItemStack bundle, ItemStack other, Slot slot, ClickAction action, Player player,
                                            SlotAccess access) {
        // Here too a stacked bundle is not refused and no sound plays, unlike the game.
        if (action != ClickAction.SECONDARY || !slot.allowModification(player)) {
            return false;
        }
        BundleContents contents = bundle.get(DataComponents.BUNDLE_CONTENTS);
        if (contents == null) {
            return false;
        }
        BundleContents.Mutable mutable = new BundleContents.Mutable(contents);
        if (other.isEmpty()) {
            ItemStack removed = mutable.removeOne();
            if (removed != null) {
                access.set(removed);
            }
        } else {
            mutable.tryInsert(other);
        }
        bundle.set(DataComponents.BUNDLE_CONTENTS, mutable.toImmutable());
        return true;
    }
}
