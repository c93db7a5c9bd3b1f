// Stand-in of Better Combat (net.bettercombat 2 for 1.21.1): how a weapon swings.
package net.bettercombat.api;

public record WeaponAttributes(double attackRange, boolean isTwoHanded) {
}
