/*
 * Picks the tool belt's tool for a block. A locked tool is the choice for every block. Otherwise,
 * with auto swap on, the first tool of each kind among the belt's open slots is a candidate, and
 * the one that digs the block fastest wins, as long as it beats bare hands and the held item.
 * Blocks that break instantly or not at all get no tool. digSpeedWith prices a block as if the
 * given tool were held, and toolForDestroy serves the server's block breaking.
 */
package dev.galvimex.betterinventory.logic;

import dev.galvimex.betterinventory.inv.PlayerLoadout;
import dev.galvimex.betterinventory.registry.ModAttachments;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShearsItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Chooses the belt tool a block is dug with.
 */
public final class ToolService {
    private ToolService() {}

    /** A belt tool and the belt slot it sits in. */
    public record ToolChoice(ItemStack stack, int slot) {}

    public static Optional<ToolChoice> forBlock(Player player, BlockState state) {
        return forBlock(player, state, null);
    }

    public static Optional<ToolChoice> forBlock(Player player, BlockState state, @Nullable BlockPos pos) {
        PlayerLoadout loadout = player.getExistingData(ModAttachments.LOADOUT).orElse(null);
        if (loadout == null) return Optional.empty();
        // A locked tool is the hand, so it is the tool for every block, auto swap or not.
        if (loadout.lockedTool >= 0) {
            ItemStack locked = loadout.lockedToolStack();
            return locked.isEmpty() ? Optional.empty() : Optional.of(new ToolChoice(locked, loadout.lockedTool));
        }
        if (loadout.autoSwapOff) return Optional.empty();
        float hardness = state.getDestroySpeed(player.level(), pos != null ? pos : player.blockPosition());
        if (hardness <= 0.0F) return Optional.empty(); // instant, or unbreakable

        // Only the first tool of each kind is considered, so a second pickaxe stays out of the way.
        List<Object> kinds = new ArrayList<>();
        ToolChoice best = null;
        float bestSpeed = Math.max(1.0F, player.getInventory().getSelected().getDestroySpeed(state));
        for (int i = 0; i < loadout.beltSlots(); i++) {
            ItemStack tool = loadout.tools.getStackInSlot(i);
            if (tool.isEmpty()) continue;
            Object kind = kind(tool);
            if (kinds.contains(kind)) continue;
            kinds.add(kind);
            float speed = tool.getDestroySpeed(state);
            // Strictly faster, so among equal tools the earlier slot wins.
            if (speed > bestSpeed) {
                bestSpeed = speed;
                best = new ToolChoice(tool, i);
            }
        }
        return Optional.ofNullable(best);
    }

    /** The kind a belt tool counts as: pickaxe, axe, shovel, hoe, shears, sword, or its own item. */
    private static Object kind(ItemStack tool) {
        if (ItemKinds.isPickaxe(tool)) return "pickaxe";
        if (ItemKinds.isAxe(tool)) return "axe";
        if (ItemKinds.isShovel(tool)) return "shovel";
        if (ItemKinds.isHoe(tool)) return "hoe";
        if (tool.getItem() instanceof ShearsItem) return "shears";
        if (tool.getItem() instanceof SwordItem || tool.is(ItemTags.SWORDS)) return "sword";
        return tool.getItem();
    }

    /**
     * The player's dig speed on the block as if {@code tool} were held: the tool's own speed with
     * its Efficiency, then the player's haste, mining fatigue and block break speed, the submerged
     * mining speed while the eyes are in water, and a fifth while off the ground.
     */
    public static float digSpeedWith(Player player, ItemStack tool, BlockState state) {
        float speed = tool.getDestroySpeed(state);
        if (speed > 1.0F) {
            int efficiency = EnchantmentHelper.getItemEnchantmentLevel(player.registryAccess()
                    .registryOrThrow(Registries.ENCHANTMENT).getHolderOrThrow(Enchantments.EFFICIENCY), tool);
            if (efficiency > 0) speed += efficiency * efficiency + 1;
        }
        if (player.hasEffect(MobEffects.DIG_SPEED)) {
            speed *= 1.0F + (player.getEffect(MobEffects.DIG_SPEED).getAmplifier() + 1) * 0.2F;
        }
        if (player.hasEffect(MobEffects.DIG_SLOWDOWN)) {
            speed *= switch (player.getEffect(MobEffects.DIG_SLOWDOWN).getAmplifier()) {
                case 0 -> 0.3F;
                case 1 -> 0.09F;
                case 2 -> 0.0027F;
                default -> 8.1E-4F;
            };
        }
        speed *= (float) player.getAttributeValue(Attributes.BLOCK_BREAK_SPEED);
        if (player.isEyeInFluid(FluidTags.WATER)) {
            speed *= (float) player.getAttributeValue(Attributes.SUBMERGED_MINING_SPEED);
        }
        return player.onGround() ? speed : speed / 5.0F;
    }

    /** The tool the server breaks the block at {@code pos} with, or {@code fallback} when the belt has none. */
    public static ItemStack toolForDestroy(ServerPlayer player, BlockPos pos, ItemStack fallback) {
        return forBlock(player, player.level().getBlockState(pos), pos).map(ToolChoice::stack).orElse(fallback);
    }
}
