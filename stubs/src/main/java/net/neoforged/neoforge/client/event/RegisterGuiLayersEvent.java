// Stand-in of the host (NeoForge 21.1 client): mod-bus event that orders extra HUD layers among the vanilla ones.
package net.neoforged.neoforge.client.event;

import java.util.List;
import java.util.Map;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterGuiLayersEvent extends Event implements IModBusEvent {
    /** The Gui's ordered layer ids and their draw functions; registration edits them in place. */
    private final List<ResourceLocation> order;
    private final Map<ResourceLocation, LayeredDraw.Layer> layers;

    public RegisterGuiLayersEvent(List<ResourceLocation> order, Map<ResourceLocation, LayeredDraw.Layer> layers) {
        this.order = order;
        this.layers = layers;
    }

    private void insert(int index, ResourceLocation id, LayeredDraw.Layer layer) {
        if (layers.containsKey(id)) throw new IllegalStateException("GUI layer " + id + " is already registered");
        order.add(index, id);
        layers.put(id, layer);
    }

    private int indexOf(ResourceLocation other) {
        int index = order.indexOf(other);
        if (index < 0) throw new IllegalArgumentException("No GUI layer " + other);
        return index;
    }

    public void registerBelowAll(ResourceLocation id, LayeredDraw.Layer layer) {
        insert(0, id, layer);
    }

    public void registerBelow(ResourceLocation other, ResourceLocation id, LayeredDraw.Layer layer) {
        insert(indexOf(other), id, layer);
    }

    public void registerAbove(ResourceLocation other, ResourceLocation id, LayeredDraw.Layer layer) {
        insert(indexOf(other) + 1, id, layer);
    }

    public void registerAboveAll(ResourceLocation id, LayeredDraw.Layer layer) {
        insert(order.size(), id, layer);
    }

    public void replaceLayer(ResourceLocation id, java.util.function.UnaryOperator<LayeredDraw.Layer> replacer) {
        indexOf(id);
        layers.put(id, replacer.apply(layers.get(id)));
    }
}
