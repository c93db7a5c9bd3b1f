// Stand-in of NeoSync's API (com.breakinblocks.neosync for 1.21.1): one mod's part of the state a shell keeps.
package com.breakinblocks.neosync.api.shell;

import java.util.Collection;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public abstract class ShellStateComponent {
    public abstract String getId();

    /** The items this part holds, dropped when the shell is destroyed. */
    public abstract Collection<ItemStack> getItems();

    /** Copies the other component's state into this one. */
    public abstract void clone(ShellStateComponent other);

    protected abstract void readComponentNbt(CompoundTag nbt);

    protected abstract CompoundTag writeComponentNbt(CompoundTag nbt);

    /** Reads this part from the shell's tag, where it is kept under its id. */
    public final void readNbt(CompoundTag nbt) {
        readComponentNbt(nbt.getCompound(getId()));
    }

    public final CompoundTag writeNbt(CompoundTag nbt) {
        nbt.put(getId(), writeComponentNbt(new CompoundTag()));
        return nbt;
    }

    /** This component as the given type, or null when it is not one. */
    public <T extends ShellStateComponent> T as(Class<T> type) {
        return type.isInstance(this) ? type.cast(this) : null;
    }
}
