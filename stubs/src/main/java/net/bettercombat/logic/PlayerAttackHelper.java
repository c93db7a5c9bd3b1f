// Stand-in of Better Combat (net.bettercombat 2 for 1.21.1): the attack of the weapon in the main hand at a combo step.
package net.bettercombat.logic;

import net.bettercombat.api.AttackHand;
import net.bettercombat.api.WeaponAttributes;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class PlayerAttackHelper {
    private PlayerAttackHelper() {
    }

    /** The attack the main hand makes as swing number comboCount (counted from 1), or null when it is no weapon. */
    public static AttackHand getCurrentAttack(Player player, int comboCount) {
        ItemStack stack = player.getMainHandItem();
        WeaponAttributes attributes = WeaponRegistry.getAttributes(stack);
        if (attributes == null) return null;
        WeaponAttributes.Attack[] attacks = attributes.attacks();
        int step = Math.floorMod(comboCount - 1, attacks.length);
        return new AttackHand(attacks[step], comboCount, attributes, stack);
    }
}
