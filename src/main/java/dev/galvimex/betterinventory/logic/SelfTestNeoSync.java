/*
 * Finds this mod's shell state factory in the Neo.Sync registry and uses it to move the player's
 * live loadout in and out of shell components. factory.empty gives a new detached component, and
 * factory.of(player) gives one that reads and writes the player's loadout. clone copies one
 * component's state into another, so the direction of each clone decides which side is
 * overwritten. Two test stacks, in the gather and hotbar2 handlers, are followed through copying,
 * syncing, emptying and an NBT round trip.
 */
package dev.galvimex.betterinventory.logic;

import com.breakinblocks.neosync.api.shell.ShellStateComponent;
import com.breakinblocks.neosync.api.shell.ShellStateComponentFactoryRegistry;

import dev.galvimex.betterinventory.inv.PlayerLoadout;
import dev.galvimex.betterinventory.registry.ModAttachments;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Checks that this mod's loadout travels with Neo.Sync shells.
 *
 * <p>Uses this mod's registered shell state factory against the player's own
 * loadout, which is put back as it was found afterwards.
 */
final class SelfTestNeoSync {

    private SelfTestNeoSync() {}

    static void run(ServerPlayer player) {
        PlayerLoadout loadout = player.getData(ModAttachments.LOADOUT);
        // Whatever is in the test slots before is whatever is in them after.
        CompoundTag saved = loadout.serializeNBT(player.registryAccess());
        try {
            ShellStateComponentFactoryRegistry.ShellStateComponentFactory factory = ShellStateComponentFactoryRegistry.getInstance().getValues().stream()
                    .filter(f -> f.empty().getId().equals("betterinventory"))
                    .findFirst().orElse(null);
            SelfTest.check("neosync: this mod's piece of shell state is registered", factory != null, "");
            if (factory == null) return;

            // The player's items, copied into a shell.
            loadout.gather.setStackInSlot(0, new ItemStack(Items.DIAMOND, 5));
            loadout.hotbar2.setStackInSlot(0, new ItemStack(Items.EMERALD, 3));
            ShellStateComponent shell = factory.empty();
            // shell now holds its own copy of the 5 diamonds and 3 emeralds, and the changes that
            // follow go only to the player.
            shell.clone(factory.of(player));

            // The player's items change; the shell still holds the old ones.
            loadout.gather.setStackInSlot(0, ItemStack.EMPTY);
            loadout.hotbar2.setStackInSlot(0, new ItemStack(Items.COAL, 2));
            SelfTest.check("neosync: a stored shell holds what the player had",
                    shell.getItems().stream().anyMatch(s -> s.is(Items.DIAMOND) && s.getCount() == 5)
                            && shell.getItems().stream().anyMatch(s -> s.is(Items.EMERALD) && s.getCount() == 3),
                    "items=" + shell.getItems());

            // And taking on a body that is carrying something else replaces what
            // the player holds with that.
            ShellStateComponent body = factory.empty();
            // body copies the player first, so it keeps the 2 coal. The next line then overwrites
            // the player with shell's items.
            body.clone(factory.of(player));
            factory.of(player).clone(shell);
            SelfTest.check("neosync: syncing into the shell brings its items back",
                    loadout.gather.getStackInSlot(0).is(Items.DIAMOND)
                            && loadout.gather.getStackInSlot(0).getCount() == 5
                            && loadout.hotbar2.getStackInSlot(0).is(Items.EMERALD),
                    "gather=" + loadout.gather.getStackInSlot(0) + " hotbar2=" + loadout.hotbar2.getStackInSlot(0));
            SelfTest.check("neosync: the body that was left holds the items the player had then",
                    body.getItems().stream().anyMatch(s -> s.is(Items.COAL) && s.getCount() == 2),
                    "items=" + body.getItems());

            // A shell with nothing in it empties the player.
            factory.of(player).clone(factory.empty());
            SelfTest.check("neosync: a new, empty shell leaves the player with an empty loadout",
                    loadout.gather.getStackInSlot(0).isEmpty()
                            && loadout.hotbar2.getStackInSlot(0).isEmpty(),
                    "gather=" + loadout.gather.getStackInSlot(0));

            // Survives being written to NBT and read back.
            CompoundTag disk = shell.writeNbt(new CompoundTag());
            ShellStateComponent reread = factory.empty();
            reread.readNbt(disk);
            // The check compares list sizes and contents: reread must hold the shell's 5 diamonds and 3 emeralds.
            SelfTest.check("neosync: the shell's state survives being saved and read",
                    reread.getItems().size() == shell.getItems().size()
                            && reread.getItems().stream().anyMatch(s -> s.is(Items.DIAMOND) && s.getCount() == 5)
                            && reread.getItems().stream().anyMatch(s -> s.is(Items.EMERALD) && s.getCount() == 3),
                    "before=" + shell.getItems() + " after=" + reread.getItems());
        } finally {
            loadout.deserializeNBT(player.registryAccess(), saved);
            loadout.dirty = true;
        }
    }
}
