/*
 * Marks a menu that SortService can sort: the menu names the slots of each section in layout
 * order and says which of them are locked. SortService skips inactive and locked slots itself.
 */
package dev.galvimex.betterinventory.menu;

import dev.galvimex.betterinventory.logic.SortService;

import java.util.List;

import net.minecraft.world.inventory.Slot;

/** A menu whose sections the server can sort. */
public interface SortableMenu {
    /** The section's slots, in the order a sort lays items out in. */
    List<Slot> sortSlots(SortService.Section section);

    /** A locked slot keeps what it holds and is given nothing. */
    boolean sortLocked(Slot slot);
}
