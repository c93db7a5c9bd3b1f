// Stand-in of Better Combat (net.bettercombat 2 for 1.21.1): the attack a swing makes, and with which stack.
package net.bettercombat.api;

import net.minecraft.world.item.ItemStack;

public record AttackHand(WeaponAttributes.Attack attack, int combo, WeaponAttributes attributes, ItemStack itemStack) {
}
