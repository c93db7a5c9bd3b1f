/*
 * Gives direct access to the creative screen's static selectedTab field, for reading and for
 * writing.
 */
package dev.galvimex.betterinventory.mixin;

import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.world.item.CreativeModeTab;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(CreativeModeInventoryScreen.class)
public interface CreativeScreenAccessor {
    @Accessor("selectedTab")
    static CreativeModeTab betterinventory$getSelectedTab() {
        // Mixin replaces these bodies; the AssertionError is reached only if the accessor was not
        // applied.
        throw new AssertionError();
    }

    @Accessor("selectedTab")
    static void betterinventory$setSelectedTab(CreativeModeTab tab) {
        throw new AssertionError();
    }
}
