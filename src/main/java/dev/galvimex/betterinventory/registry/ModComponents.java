/*
 * Holds the deferred register for this mod's item data components, under the betterinventory
 * namespace. Every component is saved with the stack and synced to clients, so each one carries
 * both a codec and a stream codec. The suppliers resolve only after registration has run.
 */
package dev.galvimex.betterinventory.registry;

import dev.galvimex.betterinventory.data.LoadoutOrigin;
import dev.galvimex.betterinventory.data.StoredItems;
import dev.galvimex.betterinventory.data.TabSettings;

import java.util.function.Supplier;

import net.minecraft.core.component.DataComponentType;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModComponents {

    public static final DeferredRegister.DataComponents COMPONENTS =
            DeferredRegister.createDataComponents("betterinventory");

    /** What a worn gear piece (tool belt, quiver, armor pack, jukebox upgrade) carries when taken off. */
    public static final Supplier<DataComponentType<StoredItems>> GEAR_CONTENTS = COMPONENTS.registerComponentType(
            "gear_contents", b -> b.persistent(StoredItems.CODEC).networkSynchronized(StoredItems.STREAM_CODEC));

    /** A backpack's 360 storage slots, five pages and the main area, by slot index. */
    public static final Supplier<DataComponentType<StoredItems>> BACKPACK_CONTENTS = COMPONENTS.registerComponentType(
            "backpack_contents", b -> b.persistent(StoredItems.CODEC).networkSynchronized(StoredItems.STREAM_CODEC));

    /** The ability upgrades installed in a backpack's four upgrade slots. */
    public static final Supplier<DataComponentType<StoredItems>> BACKPACK_UPGRADES = COMPONENTS.registerComponentType(
            "backpack_upgrades", b -> b.persistent(StoredItems.CODEC).networkSynchronized(StoredItems.STREAM_CODEC));

    /** Slot locks and flags stored on a backpack, read through BackpackItem.settings. */
    public static final Supplier<DataComponentType<TabSettings>> BACKPACK_SETTINGS = COMPONENTS.registerComponentType(
            "backpack_settings", b -> b.persistent(TabSettings.CODEC).networkSynchronized(TabSettings.STREAM_CODEC));

    /** Where a dropped item came from in its owner's loadout, so it can go back there. */
    public static final Supplier<DataComponentType<LoadoutOrigin>> LOADOUT_ORIGIN = COMPONENTS.registerComponentType(
            "loadout_origin", b -> b.persistent(LoadoutOrigin.CODEC).networkSynchronized(LoadoutOrigin.STREAM_CODEC));

    private ModComponents() {}
}
