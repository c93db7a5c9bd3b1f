/*
 * Registers one creative tab, the loadout tab, whose title comes from a translation key and whose
 * contents are every item ModItems.all() yields, in that order.
 */
package dev.galvimex.betterinventory.registry;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModCreativeTab {

    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "betterinventory");

    public static final Supplier<CreativeModeTab> TAB = TABS.register("loadout",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.betterinventory"))
                    .icon(() -> new ItemStack(ModItems.BACKPACKS[4].get()))
                    .displayItems((params, output) -> ModItems.all().forEach(output::accept))
                    .build());

    private ModCreativeTab() {
    }
}
