/*
 * The floor under a worn tool's dig speed: the midpoint between what the tool digs at full
 * durability and what bare hands dig, both priced through ToolService.digSpeedWith. Only a
 * damaged, unbroken tool that beats bare hands has one, and only while the config switch is on.
 */
package dev.galvimex.betterinventory.logic;

import dev.galvimex.betterinventory.BetterInventoryConfig;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Keeps wear from making a tool slower than half its advantage over bare hands.
 */
public final class WornToolFloor {
    private WornToolFloor() {}

    /** The lowest speed {@code acting} may dig the block at, or 0 when it has no floor. */
    public static float floorFor(Player player, ItemStack acting, BlockState state) {
        if (!BetterInventoryConfig.wornToolFloorEnabled() || !acting.isDamaged()) return 0.0F;
        // A broken tool keeps the penalty its durability mod gives it.
        if (BrokenTools.isUnusable(acting)) return 0.0F;
        ItemStack fresh = acting.copy();
        fresh.setDamageValue(0);
        float full = ToolService.digSpeedWith(player, fresh, state);
        float bare = ToolService.digSpeedWith(player, ItemStack.EMPTY, state);
        return full > bare ? (full + bare) / 2.0F : 0.0F;
    }
}
