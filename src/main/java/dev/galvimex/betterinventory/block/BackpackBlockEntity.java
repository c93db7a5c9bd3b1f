/*
 * Owns the backpack ItemStack placed into the world and a PlacedBackpackItems view built on this
 * entity. The stack is saved to and loaded from NBT under the key "stored", and an empty stack is
 * saved as no key at all. Client sync sends a copy of the stack with its BACKPACK_CONTENTS
 * component removed, so clients see the backpack but not its contents.
 */
package dev.galvimex.betterinventory.block;

import dev.galvimex.betterinventory.registry.ModBlocks;
import dev.galvimex.betterinventory.registry.ModComponents;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Holds the backpack stack placed by {@link BackpackBlock}. Breaking returns exactly this stack.
 */
public class BackpackBlockEntity extends BlockEntity {
    /**
     * Starts EMPTY until setStored or loadAdditional replaces it.
     */
    private ItemStack stored = ItemStack.EMPTY;
    private final PlacedBackpackItems items = new PlacedBackpackItems(this);

    public BackpackBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.BACKPACK_BE.get(), pos, state);
    }

    public ItemStack stored() {
        return this.stored;
    }

    /**
     * Keeps the given stack itself rather than a copy, so later changes to that stack show up
     * here.
     */
    public void setStored(ItemStack stack) {
        this.stored = stack;
        // Marks the entity changed so the new stack gets saved.
        this.setChanged();
    }

    /** The stored backpack's pages as hoppers and comparators see them. */
    public PlacedBackpackItems items() {
        return this.items;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Empty stacks are skipped, which matches the missing-key branch in loadAdditional.
        if (!this.stored.isEmpty()) {
            tag.put("stored", this.stored.save(registries));
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // 10 = compound tag type
        if (tag.contains("stored", 10)) {
            this.stored = ItemStack.parseOptional(registries, tag.getCompound("stored"));
        } else {
            // Resetting to EMPTY clears any earlier stack when a tag without the key is loaded.
            this.stored = ItemStack.EMPTY;
        }
    }

    /** Clients learn which backpack sits here (its level and look), never what it holds. */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // A fresh tag holds only the trimmed stack and none of the other saved data.
        CompoundTag tag = new CompoundTag();
        if (!this.stored.isEmpty()) {
            ItemStack shown = this.stored.copy();
            // The component is removed from the copy only, so the stored stack keeps its contents.
            shown.remove(ModComponents.BACKPACK_CONTENTS.get());
            tag.put("stored", shown.save(registries));
        }
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet is built from getUpdateTag, so it carries the same trimmed stack.
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
