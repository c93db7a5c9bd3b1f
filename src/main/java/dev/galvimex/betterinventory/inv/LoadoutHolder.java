package dev.galvimex.betterinventory.inv;

import org.jetbrains.annotations.Nullable;

/** Holder of a {@link PlayerLoadout}. */
public interface LoadoutHolder {
    PlayerLoadout betterinventory$loadout();

    /** The loadout if one exists, or null. */
    @Nullable
    PlayerLoadout betterinventory$existingLoadout();

    void betterinventory$setLoadout(PlayerLoadout loadout);
}
