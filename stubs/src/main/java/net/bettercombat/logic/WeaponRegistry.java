// Stand-in of Better Combat (net.bettercombat 2 for 1.21.1): the weapon attributes of items: swords and axes
// (its defaults for vanilla weapons), none while Better Combat is not loaded.
package net.bettercombat.logic;

import net.bettercombat.api.WeaponAttributes;

import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

public final class WeaponRegistry {
    private static final WeaponAttributes SWORD = new WeaponAttributes(3.0, new WeaponAttributes.Attack[] {
            new WeaponAttributes.Attack("slash_right"), new WeaponAttributes.Attack("slash_left"),
            new WeaponAttributes.Attack("stab")});
    private static final WeaponAttributes AXE = new WeaponAttributes(3.0, new WeaponAttributes.Attack[] {
            new WeaponAttributes.Attack("slash_down"), new WeaponAttributes.Attack("slash_right")});

    private WeaponRegistry() {
    }

    public static WeaponAttributes getAttributes(ItemStack stack) {
        if (stack.isEmpty() || ModList.get() == null || !ModList.get().isLoaded("bettercombat")) return null;
        return stack.is(ItemTags.SWORDS) ? SWORD : stack.is(ItemTags.AXES) ? AXE : null;
    }
}
