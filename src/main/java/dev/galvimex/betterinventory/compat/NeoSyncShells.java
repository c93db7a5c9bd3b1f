/*
 * Registers a NeoSync shell state component that carries the Better Inventory loadout as NBT. A
 * component made for a player reads and writes the live loadout attachment, while an empty
 * component only keeps whatever tag it was given. clone copies one component's tag into another
 * through read and write. getItems rebuilds a throwaway loadout from that tag to list its stored
 * stacks, and the component's own NBT nests the tag under the loadout key.
 */
package dev.galvimex.betterinventory.compat;

import com.breakinblocks.neosync.api.shell.ShellStateComponent;
import com.breakinblocks.neosync.api.shell.ShellStateComponentFactoryRegistry;

import dev.galvimex.betterinventory.inv.PlayerLoadout;
import dev.galvimex.betterinventory.registry.ModAttachments;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

final class NeoSyncShells {

    private NeoSyncShells() {}

    static void register() {
        ShellStateComponentFactoryRegistry.getInstance()
                .register(new ShellStateComponentFactoryRegistry.ShellStateComponentFactory() {
            @Override
            public ShellStateComponent empty() {
                // With a null player, every method falls back to the stored tag.
                return new LoadoutComponent(null);
            }

            @Override
            public ShellStateComponent of(ServerPlayer player) {
                return new LoadoutComponent(player);
            }
        });
    }

    static final class LoadoutComponent extends ShellStateComponent {

        private static final String ID = "betterinventory";
        private static final String KEY = "loadout";

        private final ServerPlayer player;
        // an empty component holds only what was written to it
        private CompoundTag stored = new CompoundTag();

        LoadoutComponent(ServerPlayer player) {
            this.player = player;
        }

        /**
         * Used only when there is no player; it needs a running server.
         */
        private static HolderLookup.Provider registries() {
            return ServerLifecycleHooks.getCurrentServer().registryAccess();
        }

        public CompoundTag read() {
            if (player == null) return stored;
            // a player's component reads the live loadout attachment
            return player.getData(ModAttachments.LOADOUT)
                    .serializeNBT(player.registryAccess());
        }

        public void write(CompoundTag tag) {
            if (player == null) {
                // Copied so later changes to the caller's tag do not reach the stored one.
                stored = tag.copy();
                return;
            }
            PlayerLoadout loadout = player.getData(ModAttachments.LOADOUT);
            // An empty tag must still CLEAR the loadout, not leave the receiving side's own.
            loadout.deserializeNBT(player.registryAccess(),
                    tag.isEmpty()
                            ? new PlayerLoadout().serializeNBT(player.registryAccess())
                            : tag);
            // Set after every player-side write, including the clearing case.
            loadout.dirty = true;
        }

        @Override
        public String getId() {
            return ID;
        }

        @Override
        public Collection<ItemStack> getItems() {
            // an empty tag holds no loadout, so no items
            CompoundTag tag = read();
            // Example: an empty component that was never written returns an empty list without
            // touching the server's registries.
            if (tag.isEmpty()) {
                return List.of();
            }
            PlayerLoadout loadout = new PlayerLoadout();
            loadout.deserializeNBT(player != null ? player.registryAccess() : registries(), tag);
            List<ItemStack> items = new ArrayList<>();
            // Eleven handlers are walked in this fixed order, with the furnace contributing its
            // item handler; empty slots are skipped and each kept stack is copied.
            for (ItemStackHandler handler : new ItemStackHandler[] {
                    loadout.toolBelt, loadout.armorPack, loadout.quiver, loadout.jukebox,
                    loadout.offhandStore, loadout.hotbar2, loadout.gather, loadout.backpacks,
                    loadout.personal, loadout.toolbox, loadout.furnace.items}) {
                for (int i = 0; i < handler.getSlots(); i++) {
                    if (!handler.getStackInSlot(i).isEmpty()) {
                        items.add(handler.getStackInSlot(i).copy());
                    }
                }
            }
            return items;
        }

        @Override
        public void clone(ShellStateComponent other) {
            // When as yields null, the clone does nothing.
            LoadoutComponent from = other.as(LoadoutComponent.class);
            if (from != null) write(from.read().copy());
        }

        @Override
        protected void readComponentNbt(CompoundTag tag) {
            // This fills stored even on a player's component, where read and getItems ignore it; a
            // missing key gives an empty compound.
            stored = tag.getCompound(KEY);
        }

        @Override
        protected CompoundTag writeComponentNbt(CompoundTag tag) {
            // Writes the current read result, so a player's component saves its live loadout.
            tag.put(KEY, read().copy());
            return tag;
        }
    }
}
