/*
 * Checks that the mod's inventory features work together with other mods and with listeners of
 * events from the NeoForge event bus. Each test saves the block, hand and belt state it touches,
 * drives the real game path (a block break through the player's game mode, or a posted
 * LivingDropsEvent), and inspects what listeners saw or what items were dropped. It then restores
 * the saved state in a finally block. The belt tests share wearBelt() and takeBeltOff(), which
 * must be called as a pair around each test. The Waystones and NeoSync blocks run only when those
 * mods are loaded.
 */
package dev.galvimex.betterinventory.logic;

import dev.galvimex.betterinventory.compat.NeoSyncCompat;
import dev.galvimex.betterinventory.inv.PlayerLoadout;
import dev.galvimex.betterinventory.registry.ModAttachments;
import dev.galvimex.betterinventory.registry.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

/** Cross-mod regression blocks: the belt tool on break, Waystones, NeoSync and grave mods. */
final class SelfTestCompat {
    private SelfTestCompat() {}

    /**
     * The belt break test runs first, the NeoSync block only when NeoSyncCompat reports it loaded,
     * and the grave check last.
     */
    static void run(ServerPlayer player) {
        beltToolIsTheHandWhileBreaking(player);
        waystones(player);
        if (NeoSyncCompat.loaded()) {
            SelfTestNeoSync.run(player);
        }
        gravestone(player);
    }

    /**
     * Gravestone-style mods take their inventory copy from {@code LivingDropsEvent}, so the items in the
     * loadout have to be among that event's drops.
     */
    private static void gravestone(ServerPlayer player) {
        PlayerLoadout loadout = player.getData(ModAttachments.LOADOUT);
        // One stack is placed in each of three loadout containers, so each one's path into the
        // drops is checked separately.
        loadout.gather.setStackInSlot(0, new ItemStack(Items.DIAMOND, 5));
        loadout.hotbar2.setStackInSlot(0, new ItemStack(Items.EMERALD, 3));
        loadout.arrows.setStackInSlot(0, new ItemStack(Items.ARROW, 7));
        List<ItemEntity> drops = new ArrayList<>();
        // The event is posted with an empty list. Whatever ends up in drops was added by
        // listeners, this mod's among them, while the event was handled.
        NeoForge.EVENT_BUS.post(new LivingDropsEvent(player, player.serverLevel().damageSources().genericKill(), drops, false));
        // Only presence is required. Any count above zero passes, so the check does not depend on
        // the exact stack sizes set above.
        for (Item must : new Item[] {Items.DIAMOND, Items.EMERALD, Items.ARROW}) {
            int got = 0;
            for (ItemEntity drop : drops) {
                if (drop.getItem().is(must)) {
                    got += drop.getItem().getCount();
                }
            }
            SelfTest.check("grave mods: " + BuiltInRegistries.ITEM.getKey(must) + " from the loadout is among the death drops",
                    got > 0, "count=" + got);
        }
    }

    /**
     * The break handling makes the belt tool the main-hand item for a {@code BreakEvent} listener.
     * The test drives a real break and checks what a listener reads.
     */
    private static void beltToolIsTheHandWhileBreaking(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        PlayerLoadout loadout = player.getData(ModAttachments.LOADOUT);
        // The block is placed well above the player so that breaking it stays within the test
        // space.
        BlockPos pos = player.blockPosition().above(14);
        BlockState saved = level.getBlockState(pos);
        int slot = player.getInventory().selected;
        ItemStack savedHand = player.getInventory().items.get(slot).copy();
        ItemStack savedBelt = loadout.tools.getStackInSlot(0).copy();
        // A one-element array lets the lambda write the hand it saw, since a local captured by a
        // lambda must be effectively final.
        ItemStack[] seen = {ItemStack.EMPTY};
        // Reads the main hand at the moment the event fires, which is the view any other mod's
        // listener would get.
        Consumer<BlockEvent.BreakEvent> listener = event -> seen[0] = event.getPlayer().getMainHandItem();
        try {
            // an empty hand and the pickaxe on the belt
            wearBelt(player, loadout);
            player.getInventory().items.set(slot, ItemStack.EMPTY);
            loadout.tools.setStackInSlot(0, new ItemStack(Items.IRON_PICKAXE));
            // Flag 3 combines a neighbor update with sending the change to clients.
            level.setBlock(pos, Blocks.STONE.defaultBlockState(), 3);
            NeoForge.EVENT_BUS.addListener(listener);
            // destroyBlock runs the server's normal break path, so the event and the drops come
            // from the game itself, not from a direct post.
            player.gameMode.destroyBlock(pos);
            SelfTest.check("break hook: the belt pickaxe is the main hand a BreakEvent listener reads",
                    seen[0].is(Items.IRON_PICKAXE), "hand=" + seen[0]);
            // The belt tool must count as the hand only during the break. Afterwards the selected
            // slot must be empty again.
            SelfTest.check("break hook: the real hand is empty again after the break",
                    player.getMainHandItem().isEmpty(), "hand=" + player.getMainHandItem());
            SelfTest.check("break hook: stone broken with the pickaxe on the belt drops cobblestone",
                    level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(6)).stream()
                            .anyMatch(entity -> entity.getItem().is(Items.COBBLESTONE)), "");
        } finally {
            // The listener is removed first so it cannot fire during the cleanup breaks or later
            // tests.
            NeoForge.EVENT_BUS.unregister(listener);
            // Discarding the drops keeps the cobblestone from this test out of the item counts of
            // later tests.
            level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(6)).forEach(Entity::discard);
            player.getInventory().items.set(slot, savedHand);
            loadout.tools.setStackInSlot(0, savedBelt);
            takeBeltOff(loadout);
            level.setBlock(pos, saved, 3);
        }
    }

    /**
     * A waystone broken with the pickaxe on the belt drops just what it drops with the pickaxe in the
     * hand, and nothing when no pickaxe is there at all.
     */
    private static void waystones(ServerPlayer player) {
        if (!net.neoforged.fml.ModList.get().isLoaded("waystones")) {
            return;
        }
        // BuiltInRegistries.BLOCK is a defaulted registry, so a missing key gives air instead of
        // null, which the check below tests for.
        Block block = BuiltInRegistries.BLOCK.get(net.minecraft.resources.ResourceLocation.parse("waystones:waystone"));
        // The property is found by name and kept as a wildcard, because its value type is only
        // known at run time; withHalf() binds that type.
        net.minecraft.world.level.block.state.properties.Property<?> half = block.defaultBlockState().getProperties().stream()
                .filter(property -> property.getName().equals("half")).findFirst().orElse(null);
        if (half == null || block == Blocks.AIR) {
            // the mod is loaded, so a missing block or property would make the tests below meaningless;
            // it must not pass in silence
            SelfTest.check("waystones: its waystone block and its half property are where this mod expects them",
                    false, "block=" + block + " half=" + half);
            return;
        }
        ServerLevel level = player.serverLevel();
        PlayerLoadout loadout = player.getData(ModAttachments.LOADOUT);
        BlockPos pos = player.blockPosition().above(12);
        BlockState savedLower = level.getBlockState(pos);
        BlockState savedUpper = level.getBlockState(pos.above());
        int slot = player.getInventory().selected;
        ItemStack savedHand = player.getInventory().items.get(slot).copy();
        ItemStack savedBelt = loadout.tools.getStackInSlot(0).copy();
        try {
            wearBelt(player, loadout);
            // with a tool in the hand it drops itself when broken, as before: the belt stays out of it
            player.getInventory().items.set(slot, new ItemStack(Items.IRON_PICKAXE));
            loadout.tools.setStackInSlot(0, ItemStack.EMPTY);
            // The count with the pickaxe in the hand is the baseline the belt case must match
            // exactly.
            int bare = breakWaystone(player, level, block, half, pos);
            // the tool moves to the belt but is still the hand while breaking: it drops the same
            player.getInventory().items.set(slot, ItemStack.EMPTY);
            loadout.tools.setStackInSlot(0, new ItemStack(Items.IRON_PICKAXE));
            int beltTool = breakWaystone(player, level, block, half, pos);
            SelfTest.check("waystones: broken with a pickaxe in the hand it drops itself", bare > 0, "dropped=" + bare);
            SelfTest.check("waystones: broken with the pickaxe on the belt it drops the same", beltTool == bare, "dropped=" + beltTool);
            // with no pickaxe at all it is broken by hand, which drops nothing
            loadout.tools.setStackInSlot(0, ItemStack.EMPTY);
            // The belt is still worn but empty, and the hand is empty too, so this break is done
            // bare-handed.
            int byHand = breakWaystone(player, level, block, half, pos);
            SelfTest.check("waystones: broken by hand with no pickaxe at all it drops nothing, as before", byHand == 0, "dropped=" + byHand);
        } finally {
            player.getInventory().items.set(slot, savedHand);
            loadout.tools.setStackInSlot(0, savedBelt);
            takeBeltOff(loadout);
            level.setBlock(pos, savedLower, 3);
            level.setBlock(pos.above(), savedUpper, 3);
        }
    }

    private static void wearBelt(ServerPlayer player, PlayerLoadout loadout) {
        // Besides setting a belt as worn, LockedTool.lock is called with the value -3.
        loadout.toolBelt.setWorn(new ItemStack(ModItems.TOOL_BELTS[1].get()));
        LockedTool.lock(player, -3);
    }

    /**
     * Every tool slot is cleared, not just slot 0, so nothing put on the belt during a test is
     * left behind.
     */
    private static void takeBeltOff(PlayerLoadout loadout) {
        loadout.toolBelt.setWorn(ItemStack.EMPTY);
        for (int slot = 0; slot < loadout.tools.getSlots(); slot++) {
            loadout.tools.setStackInSlot(slot, ItemStack.EMPTY);
        }
    }

    /** Places a two-high waystone at {@code pos}, breaks it and returns how many items it dropped. */
    private static int breakWaystone(ServerPlayer player, ServerLevel level, Block block,
                                     net.minecraft.world.level.block.state.properties.Property<?> half, BlockPos pos) {
        // Both halves are placed, lower at pos and upper above it. Only the lower one is broken,
        // and the game handles the other half as part of the same break.
        level.setBlock(pos, withHalf(block.defaultBlockState(), half, "lower"), 3);
        level.setBlock(pos.above(), withHalf(block.defaultBlockState(), half, "upper"), 3);
        player.gameMode.destroyBlock(pos);
        int dropped = 0;
        // Drops are counted and discarded within a box around pos. Each call therefore starts from
        // none, and one break's drops are never counted twice.
        for (ItemEntity entity : level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(6))) {
            dropped += entity.getItem().getCount();
            entity.discard();
        }
        return dropped;
    }

    /**
     * The type parameter lets setValue take the parsed value even though callers only hold a
     * wildcard Property. getValue parses the value name, and orElseThrow fails if the property has
     * no value by that name.
     */
    private static <T extends Comparable<T>> BlockState withHalf(BlockState state,
                                                                 net.minecraft.world.level.block.state.properties.Property<T> half,
                                                                 String value) {
        return state.setValue(half, half.getValue(value).orElseThrow());
    }
}
