// Stand-in of Better Combat (net.bettercombat 2 for 1.21.1): how a weapon swings: its reach and its combo of attacks.
package net.bettercombat.api;

public record WeaponAttributes(double attackRange, Attack[] attacks) {
    /** One swing of the combo, by the animation it plays. */
    public record Attack(String animation) {
    }
}
