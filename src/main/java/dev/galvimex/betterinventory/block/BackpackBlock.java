package dev.galvimex.betterinventory.block;

import com.mojang.serialization.MapCodec;

import dev.galvimex.betterinventory.BetterInventoryConfig;
import dev.galvimex.betterinventory.item.BackpackItem;
import dev.galvimex.betterinventory.menu.BackpackMenu;

import java.util.List;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_181;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2464;
import net.minecraft.class_2586;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2753;
import net.minecraft.class_2758;
import net.minecraft.class_3222;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4538;
import net.minecraft.class_4970;
import net.minecraft.class_8567;

/**
 * Placed backpack block. Breaking it returns the stored backpack ItemStack, so everything the
 * stack carries survives; the backpack's tier is kept in the block state.
 */
public class BackpackBlock extends class_2237 {
    public static final MapCodec<BackpackBlock> CODEC = method_54094(BackpackBlock::new);
    public static final class_2753 FACING = class_2741.field_12481;
    public static final class_2758 TIER = class_2758.method_11867("tier", 1, 5);

    // Geometry by facing axis.
    private static final class_265 SHAPE_NS = class_259.method_1081(0.1875, 0.0, 0.28125, 0.8125, 0.625, 0.71875);
    private static final class_265 SHAPE_EW = class_259.method_1081(0.28125, 0.0, 0.1875, 0.71875, 0.625, 0.8125);

    public BackpackBlock(class_4970.class_2251 properties) {
        super(properties);
        this.method_9590(this.field_10647.method_11664()
                .method_11657(FACING, class_2350.field_11043).method_11657(TIER, 1));
    }

    @Override
    protected MapCodec<? extends class_2237> method_53969() {
        return CODEC;
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING, TIER);
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        int level = context.method_8041().method_7909() instanceof BackpackItem item ? item.level() : 1;
        return this.method_9564()
                .method_11657(FACING, context.method_8042().method_10153())
                .method_11657(TIER, Math.min(5, Math.max(1, level)));
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        class_2350 facing = state.method_11654(FACING);
        return facing.method_10166() == class_2350.class_2351.field_11051 ? SHAPE_NS : SHAPE_EW;
    }

    @Override
    public class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new BackpackBlockEntity(pos, state);
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos,
                                      class_1657 player, class_3965 hit) {
        if (!BetterInventoryConfig.BACKPACK_OPENABLE.get()) {
            return class_1269.field_5811;
        }
        if (player instanceof class_3222 serverPlayer
                && level.method_8321(pos) instanceof BackpackBlockEntity be) {
            BackpackMenu.openBlock(serverPlayer, be);
        }
        return class_1269.method_29236(level.field_9236);
    }

    @Override
    protected List<class_1799> method_9560(class_2680 state, class_8567.class_8568 params) {
        class_2586 be = params.method_51876(class_181.field_1228);
        if (be instanceof BackpackBlockEntity backpack && !backpack.stored().method_7960()) {
            return List.of(backpack.stored().method_7972()); // the whole backpack stack, preserving stored state
        }
        return List.of();
    }

    @Override
    public class_1799 method_9574(class_4538 level, class_2338 pos, class_2680 state) {
        // Middle-click returns the stored backpack, not a bare placeholder block.
        if (level.method_8321(pos) instanceof BackpackBlockEntity backpack && !backpack.stored().method_7960()) {
            return backpack.stored().method_7972();
        }
        return super.method_9574(level, pos, state);
    }
}
