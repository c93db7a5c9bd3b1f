/*
 * A backpack of level 1 to 5; each level opens one page of storage. Right click opens the
 * standalone backpack screen for the held backpack (general.backpackOpenable), and sneak + right
 * click on a block sets it down as a backpack block that keeps the whole stack
 * (general.backpackPlaceable). The static helpers read a stack's level and the slot locks stored
 * on it.
 */
package dev.galvimex.betterinventory.item;

import dev.galvimex.betterinventory.BetterInventoryConfig;
import dev.galvimex.betterinventory.block.BackpackBlockEntity;
import dev.galvimex.betterinventory.data.TabSettings;
import dev.galvimex.betterinventory.menu.BackpackMenu;
import dev.galvimex.betterinventory.registry.ModBlocks;
import dev.galvimex.betterinventory.registry.ModComponents;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** Portable paged storage; its level is the number of pages it opens. */
public class BackpackItem extends Item {

    public static final int MAX_LEVEL = 5;

    private final int level; // 1-indexed

    public BackpackItem(int level, Properties properties) {
        super(properties);
        this.level = level;
    }

    public int level() {
        return level;
    }

    public int pages() {
        return pagesOf(level);
    }

    /** One page per level: pagesOf(5) is 5, and 0 (no backpack) opens none. */
    public static int pagesOf(int level) {
        return Mth.clamp(level, 0, MAX_LEVEL);
    }

    /** The level of a backpack stack, or 0 for anything else. */
    public static int levelOf(ItemStack stack) {
        return stack.getItem() instanceof BackpackItem item ? item.level : 0;
    }

    /** The slot locks stored on a backpack, by content index; DEFAULT when it has none. */
    public static TabSettings settings(ItemStack stack) {
        return stack.getOrDefault(ModComponents.BACKPACK_SETTINGS.get(), TabSettings.DEFAULT);
    }

    public static void setSettings(ItemStack stack, TabSettings settings) {
        // Default settings leave no component, so an untouched backpack stacks with a new one.
        if (settings.equals(TabSettings.DEFAULT)) {
            stack.remove(ModComponents.BACKPACK_SETTINGS.get());
        } else {
            stack.set(ModComponents.BACKPACK_SETTINGS.get(), settings);
        }
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level world, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!BetterInventoryConfig.BACKPACK_OPENABLE.get()) {
            return InteractionResultHolder.pass(stack);
        }
        // The menu opens on the server; the client only reports success so the swing plays.
        if (player instanceof ServerPlayer serverPlayer) {
            BackpackMenu.openHand(serverPlayer, hand);
        }
        return InteractionResultHolder.sidedSuccess(stack, world.isClientSide);
    }

    /** Sneak + right click on a block sets the backpack down; otherwise use() opens it. */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        if (player == null || !player.isSecondaryUseActive() || !BetterInventoryConfig.BACKPACK_PLACEABLE.get()) {
            return InteractionResult.PASS;
        }
        BlockPlaceContext place = new BlockPlaceContext(context);
        if (!place.canPlace()) {
            return InteractionResult.FAIL;
        }
        Level world = context.getLevel();
        BlockPos pos = place.getClickedPos();
        BlockState state = ModBlocks.BACKPACK.get().getStateForPlacement(place);
        if (state == null || !world.setBlock(pos, state, Block.UPDATE_ALL)) {
            return InteractionResult.FAIL;
        }
        ItemStack stack = context.getItemInHand();
        // The block entity keeps one backpack with everything it carries; breaking the block
        // gives exactly that stack back.
        if (!world.isClientSide && world.getBlockEntity(pos) instanceof BackpackBlockEntity backpack) {
            backpack.setStored(stack.copyWithCount(1));
        }
        world.playSound(player, pos, SoundEvents.WOOL_PLACE, SoundSource.BLOCKS, 1f, 1f);
        stack.consume(1, player);
        return InteractionResult.sidedSuccess(world.isClientSide);
    }
}
