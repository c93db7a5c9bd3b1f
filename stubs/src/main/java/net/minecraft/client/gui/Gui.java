// Stand-in of the host (Minecraft 1.21.1 with NeoForge 21.1 patches): the HUD: ordered layers (with NeoForge's layer events), chat and action-bar text.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;

public class Gui {
    private final Minecraft minecraft;
    private final List<ResourceLocation> layerOrder = new ArrayList<>(VanillaGuiLayers.ORDER);
    private final Map<ResourceLocation, LayeredDraw.Layer> layers = new LinkedHashMap<>();
    private final List<Component> chat = new ArrayList<>();
    private Component overlayMessage;
    private int overlayMessageTime;
    private Component nowPlaying;
    public int leftHeight;
    public int rightHeight;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
        for (ResourceLocation id : VanillaGuiLayers.ORDER) {
            layers.put(id, (graphics, delta) -> { });
        }
    }

    /** The event the loader posts on the mod bus so mods can add layers to this HUD. */
    public RegisterGuiLayersEvent registerLayersEvent() {
        return new RegisterGuiLayersEvent(layerOrder, layers);
    }

    public List<ResourceLocation> layerIds() {
        return List.copyOf(layerOrder);
    }

    public void render(GuiGraphics graphics, DeltaTracker delta) {
        leftHeight = 39;
        rightHeight = 39;
        for (ResourceLocation id : List.copyOf(layerOrder)) {
            LayeredDraw.Layer layer = layers.get(id);
            if (NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(graphics, delta, id, layer)).isCanceled()) continue;
            layer.render(graphics, delta);
            NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Post(graphics, delta, id, layer));
        }
    }

    public void tick(boolean paused) {
        // This counts down even while paused, while the game holds the action-bar timer during a
        // pause.
        if (overlayMessageTime > 0 && --overlayMessageTime == 0) overlayMessage = null;
    }

    /**
     * animateColor is ignored here, while the game keeps it to cycle the action-bar text's colour.
     */
    public void setOverlayMessage(Component message, boolean animateColor) {
        this.overlayMessage = message;
        this.overlayMessageTime = 60;
    }

    public void setNowPlaying(Component song) {
        this.nowPlaying = song;
        setOverlayMessage(Component.translatable("record.nowPlaying", song), true);
    }

    /** Host side: a chat line for the player. */
    public void addChatMessage(Component message) {
        chat.add(message);
    }

    public List<Component> chatMessages() {
        return List.copyOf(chat);
    }

    public Component overlayMessage() {
        return overlayMessage;
    }

    public Component nowPlaying() {
        return nowPlaying;
    }
}
