/*
 * Builds new containers of several kinds away from any placed block, fills them with cobblestone
 * stacks and reports each result through SelfTest.check. The keeps helper runs the stack-of-300
 * check on any container a supplier can build. run then checks three more cases: a container with
 * its own limit, a plain container offered more than the stack maximum, and a hopper pulling in a
 * dropped item entity. No state carries between checks, because every case builds its own
 * container at BlockPos.ZERO.
 */
package dev.galvimex.betterinventory.logic;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.ClientSideMerchant;
import net.minecraft.world.entity.vehicle.ChestBoat;
import net.minecraft.world.entity.vehicle.MinecartChest;
import net.minecraft.world.inventory.MerchantContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.FurnaceBlockEntity;
import net.minecraft.world.level.block.entity.HopperBlockEntity;

/**
 * Checks how containers handle large stacks: chests, hoppers, furnaces, simple
 * containers, trading slots, chest minecarts and chest boats keep a stack of 300
 * whole, a container with its own limit keeps to it, and a plain one still cuts
 * a stack past the raised maximum.
 */
final class SelfTestContainers {

    private SelfTestContainers() {}

    /**
     * The cobblestone maximum is read first, so the cut check below compares against whatever
     * limit is in force rather than a fixed number. The player supplies only the level and the
     * ClientSideMerchant's argument.
     */
    static void run(ServerPlayer player) {
        // The stack maximum as it stands here: the test checks the rule above it.
        int ceiling = new ItemStack(Items.COBBLESTONE).getMaxStackSize();
        keeps("a chest", () -> new ChestBlockEntity(BlockPos.ZERO, Blocks.CHEST.defaultBlockState()), 0);
        keeps("a hopper", () -> new HopperBlockEntity(BlockPos.ZERO, Blocks.HOPPER.defaultBlockState()), 0);
        // Each case names the slot it fills and reads back. The furnace uses slot 2, and every
        // other container uses its first slot.
        keeps("a furnace", () -> new FurnaceBlockEntity(BlockPos.ZERO, Blocks.FURNACE.defaultBlockState()), 2);
        keeps("a simple container (a donkey's, a villager's, a screen's)", () -> new SimpleContainer(9), 0);
        keeps("a trading slot", () -> new MerchantContainer(new ClientSideMerchant(player)), 0);
        keeps("a chest minecart", () -> new MinecartChest(EntityType.CHEST_MINECART, player.level()), 0);
        keeps("a chest boat", () -> new ChestBoat(EntityType.CHEST_BOAT, player.level()), 0);

        // A container that names a maximum of its own keeps that maximum and
        // nothing more goes into it.
        SimpleContainer single = new SimpleContainer(1) {
            @Override
            public int getMaxStackSize() {
                return 1;
            }
        };
        // The offered stack is 300 against a limit of 1, so a container that ignores its own
        // maximum would show a count above 1.
        single.setItem(0, new ItemStack(Items.COBBLESTONE, 300));
        SelfTest.check("containers: one with a limit of its own still keeps to it",
                single.getItem(0).getCount() == 1, "count=" + single.getItem(0).getCount());

        // A container that names none: a stack offered past the raised maximum
        // is still cut to 99.
        SimpleContainer plain = new SimpleContainer(1);
        // The offer is always one past the maximum, so it must be cut. The expected count is the
        // smaller of 99 and the maximum. With a maximum of 64, a stack of 65 must come back as 64.
        // With a maximum of 300, a stack of 301 must come back as 99.
        plain.setItem(0, new ItemStack(Items.COBBLESTONE, ceiling + 1));
        SelfTest.check("containers: a stack past the raised maximum is still cut to 99",
                plain.getItem(0).getCount() == Math.min(99, ceiling),
                "maximum=" + ceiling + " count=" + plain.getItem(0).getCount());

        // A hopper picks up a dropped stack of 300 whole.
        HopperBlockEntity hopper = new HopperBlockEntity(BlockPos.ZERO, Blocks.HOPPER.defaultBlockState());
        ItemEntity dropped = new ItemEntity(player.level(), player.getX(), player.getY(), player.getZ(),
                new ItemStack(Items.COBBLESTONE, 300));
        // addItem moves what it can from the item entity into the hopper. The check needs the
        // hopper slot at 300 and the entity's stack emptied, so a partial take fails.
        HopperBlockEntity.addItem(hopper, dropped);
        SelfTest.check("containers: a hopper takes in a dropped stack of 300 whole",
                hopper.getItem(0).getCount() == 300 && dropped.getItem().isEmpty(),
                "hopper=" + hopper.getItem(0).getCount() + " left on the ground=" + dropped.getItem().getCount());
    }

    /** Puts a stack of 300 into one new container and a stack of 64 into another,
     * and checks that both keep their stacks whole. */
    private static void keeps(String what, Supplier<Container> make, int slot) {
        // The supplier is called twice, so the 300 stack and the 64 stack each go into their own
        // new container and cannot affect one another.
        Container container = make.get();
        container.setItem(slot, new ItemStack(Items.COBBLESTONE, 300));
        Container vanilla = make.get();
        // The 64 stack is the ordinary case and must come back unchanged, so a container that
        // keeps 300 but alters a normal stack still fails.
        vanilla.setItem(slot, new ItemStack(Items.COBBLESTONE, 64));
        SelfTest.check("containers: " + what + " keeps a stack of 300 whole",
                container.getItem(slot).getCount() == 300 && vanilla.getItem(slot).getCount() == 64,
                "300 -> " + container.getItem(slot).getCount() + ", 64 -> " + vanilla.getItem(slot).getCount());
    }
}
