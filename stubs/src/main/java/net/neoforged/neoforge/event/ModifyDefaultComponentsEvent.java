// Stand-in of the host (NeoForge 21.1): mod-bus event in which mods change the default data components of items.
package net.neoforged.neoforge.event;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class ModifyDefaultComponentsEvent extends Event implements IModBusEvent {
    private final Map<Item, DataComponentPatch.Builder> patches = new LinkedHashMap<>();

    /** Changes to an item's defaults; several calls for one item add up, later values winning. */
    public void modify(ItemLike item, Consumer<DataComponentPatch.Builder> patch) {
        patch.accept(patches.computeIfAbsent(item.asItem(), i -> DataComponentPatch.builder()));
    }

    /** After posting, the host applies every item's collected changes to its default components. */
    public void applyModifications() {
        patches.forEach((item, builder) -> item.modifyDefaultComponentsFrom(builder.build()));
    }
}
