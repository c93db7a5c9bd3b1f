/*
 * Finds the belt weapon a player's hit is made with: the first melee weapon among the belt's open
 * slots, returned as the belt's own stack. Nothing is drawn while auto swap is off, while a tool
 * is locked into the hand, when the held item is a weapon itself, or for a hit on a creature whose
 * type the player marked safe. Two hooks are left for the
 * client to fill at setup, as with JukeboxService.clientSounds, so common code loads no client
 * class: whether the client counts as engaged, and the lookup Better Combat reads the held stack
 * through.
 */
package dev.galvimex.betterinventory.logic;

import dev.galvimex.betterinventory.inv.PlayerLoadout;
import dev.galvimex.betterinventory.registry.ModAttachments;

import java.util.function.Predicate;
import java.util.function.UnaryOperator;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * The tool belt's weapon for a hit.
 */
public final class CombatService {
    private CombatService() {}

    /** Whether the client player is engaged; never, until the client sets it. */
    public static Predicate<Player> engagedClient = player -> false;

    /** Stands in for Better Combat's read of the held stack; the stack itself until the client sets it. */
    public static UnaryOperator<ItemStack> betterCombatLookup = UnaryOperator.identity();

    /** Whether the stack is a melee weapon. */
    public static boolean isWeapon(ItemStack stack) {
        return ItemKinds.isMeleeWeapon(stack);
    }

    /** The belt stack a hit on target draws: none when the player marked the target's type safe. */
    public static ItemStack resolve(Player player, Entity target) {
        PlayerLoadout loadout = player.getExistingData(ModAttachments.LOADOUT).orElse(null);
        if (loadout != null && loadout.safeEntities.contains(EntityType.getKey(target.getType()))) return ItemStack.EMPTY;
        return resolve(player);
    }

    /** The belt stack a hit draws, by reference, or EMPTY when none is drawn. */
    public static ItemStack resolve(Player player) {
        PlayerLoadout loadout = player.getExistingData(ModAttachments.LOADOUT).orElse(null);
        // A locked tool is the weapon too, so nothing is drawn past it.
        if (loadout == null || loadout.autoSwapOff || loadout.lockedTool >= 0) return ItemStack.EMPTY;
        if (isWeapon(player.getInventory().getSelected())) return ItemStack.EMPTY;
        for (int i = 0; i < loadout.beltSlots(); i++) {
            ItemStack stack = loadout.tools.getStackInSlot(i);
            if (isWeapon(stack)) return stack;
        }
        return ItemStack.EMPTY;
    }
}
