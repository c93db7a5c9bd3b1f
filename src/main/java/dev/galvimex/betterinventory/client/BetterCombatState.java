/*
 * Looks up three Better Combat client methods once, at class load, and offers two yes/no queries
 * over them. If the lookup fails or a call throws, every answer is false.
 */
package dev.galvimex.betterinventory.client;

import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;

/**
 * Asks the Better Combat client, via reflection on its API interface, whether
 * it is mid-swing. Without the mod installed every answer is false.
 */
final class BetterCombatState {

 private static final Method COMBO;
 private static final Method SWING_PROGRESS;
 private static final Method UPSWING;

 static {
  Method combo = null, swingProgress = null, upswing = null;
  // Any failed lookup nulls combo, and COMBO then serves as the flag for all three methods, so
  // none of them is used unless every one resolved.
  try {
   Class<?> hook = Class.forName("net.bettercombat.api.MinecraftClient_BetterCombat");
   combo = hook.getMethod("getComboCount");
   swingProgress = hook.getMethod("getSwingProgress");
   upswing = hook.getMethod("getUpswingTicks");
  } catch ( ReflectiveOperationException | LinkageError absent ) {
   combo = null;
  }
  COMBO = combo;
  SWING_PROGRESS = combo == null ? null : swingProgress;
  UPSWING = combo == null ? null : upswing;
 }

 private BetterCombatState() { }

 static boolean busy(Minecraft client) {
  if ( COMBO == null ) { return false; }
  try {
   // The client is busy while a combo is counted or the swing has not yet reached progress 1.0. A
   // return value of the wrong type fails the cast and yields false.
   return (int) COMBO.invoke(client) > 0
    || (float) SWING_PROGRESS.invoke(client) < 1.0f;
  } catch ( ReflectiveOperationException | RuntimeException e ) {
   return false;
  }
 }

 /** Whether Better Combat still has upswing ticks left before the hit. */
 static boolean windingUp(Minecraft client) {
  if ( COMBO == null ) { return false; }
  try {
   return (int) UPSWING.invoke(client) > 0;
  } catch ( ReflectiveOperationException | RuntimeException e ) {
   return false;
  }
 }
}
