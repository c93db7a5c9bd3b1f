/*
 * Swaps a rack weapon in for Better Combat's read of the held item and keeps it latched through a
 * swing. substituteForBetterCombat answers each read and, when an attack starts, sets the HUD
 * flash and latches the weapon. tick keeps or drops the latch based on Better Combat's swing
 * state. rackWeapon raises the shared answering flag so that its own lookup is not substituted.
 */
package dev.galvimex.betterinventory.client;

import dev.galvimex.betterinventory.logic.CombatService;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.HitResult;

import org.jetbrains.annotations.Nullable;

/**
 * Hands Better Combat the rack weapon in place of the held stack while the
 * player attacks, and keeps that weapon latched for as long as Better Combat
 * reports a swing in progress.
 */
public final class ClientCombatBridge {
 /**
  * Set only while rackWeapon's lookup runs; while it is set, substituteForBetterCombat returns
  * every stack unchanged.
  */
 private static boolean answering;

 /** The weapon latched for the ongoing swing, or null when none is. */
 @Nullable private static ItemStack engaged;

 private ClientCombatBridge() { }

 @Nullable
 public static ItemStack engagedWeapon() { return engaged; }

 public static void disengage() { engaged = null; }

 /**
  * Resolves the rack weapon with the substitution switched off, so the lookup
  * does not feed back into {@link #substituteForBetterCombat}.
  */
 private static ItemStack rackWeapon(LocalPlayer player) {
  answering = true;
  try {
   return CombatService.resolve(player);
  } finally {
   // finally clears the flag even if resolve throws; otherwise every later read would pass through
   // unsubstituted.
   answering = false;
  }
 }

 /**
  * Keeps the latched weapon while Better Combat is still swinging, refreshing it
  * from the rack once the upswing is over; drops it otherwise.
  */
 public static void tick(Minecraft client) {
  if ( engaged == null ) { return; }

  LocalPlayer player = client.player;
  boolean mining = client.gameMode != null && client.gameMode.isDestroying();
  if ( player != null && client.screen == null && !mining
   && BetterCombatState.busy(client) ) {
   // During the upswing the latched stack stays as it is. After the upswing the current rack
   // weapon replaces it, and an empty rack drops the latch.
   if ( !BetterCombatState.windingUp(client) ) {
    ItemStack weapon = rackWeapon(player);
    if ( weapon.isEmpty() ) { engaged = null; return; }
    engaged = weapon;
   }
   ClientHudState.flashTool(engaged);
   return;
  }
  engaged = null;
 }

 /**
  * Answers Better Combat's read of the held stack: the selected or displayed
  * stack is replaced by the rack weapon while attacking (not at a block), while
  * the weapon flash runs, or while a weapon is latched.
  */
 public static ItemStack substituteForBetterCombat(ItemStack stack) {
  Minecraft client = Minecraft.getInstance();
  // Reads on other threads get the stack back untouched.
  if ( answering || !client.isSameThread() ) { return stack; }

  LocalPlayer player = client.player;
  if ( player == null || client.screen != null || stack == null ) { return stack; }

  ItemStack selected = player.getInventory().getSelected();
  ItemStack displayed = ClientHudState.activeTool;
  // Stacks are compared by identity, so only the exact instance that is selected or shown on the
  // HUD is swapped, not an equal copy.
  if ( stack != selected && (displayed == null || stack != displayed) ) { return stack; }

  boolean keyDown = client.options.keyAttack.isDown();
  boolean onBlock = client.hitResult != null
   && client.hitResult.getType() == HitResult.Type.BLOCK;
  boolean flashing = ClientHudState.weaponFlashTicks > 0;
  boolean attacking = keyDown && !onBlock;
  // For example, holding attack while aiming at a block, with no flash running and nothing
  // latched, returns the original stack.
  if ( !attacking && !flashing && engaged == null ) { return stack; }

  ItemStack weapon = rackWeapon(player);
  if ( weapon.isEmpty() ) { return stack; }

  if ( attacking ) {
   // A fresh attack restarts the 15-tick flash, and it latches the weapon only if no weapon is
   // latched already.
   ClientHudState.weaponFlashTicks = 15;
   ClientHudState.flashTool(weapon);
   if ( engaged == null ) { engaged = weapon; }
  }
  return weapon;
 }
}
