// Stand-in of the host (NeoForge 21.1): mod-bus event, posted once per pack type, in which mods offer built-in packs.
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class AddPackFindersEvent extends Event implements IModBusEvent {
    /** A pack inside a mod's resources (at the location's path in the mod named by its namespace). */
    public record BuiltInPack(ResourceLocation packLocation, PackType packType, Component title, PackSource source,
            boolean alwaysActive, Pack.Position position) {
    }

    private final PackType packType;
    private final List<BuiltInPack> packs = new ArrayList<>();

    public AddPackFindersEvent(PackType packType) {
        this.packType = packType;
    }

    public PackType getPackType() {
        return packType;
    }

    public void addPackFinders(ResourceLocation packLocation, PackType packType, Component packNameDisplay,
            PackSource packSource, boolean alwaysActive, Pack.Position packPosition) {
        if (packType == this.packType) {
            packs.add(new BuiltInPack(packLocation, packType, packNameDisplay, packSource, alwaysActive, packPosition));
        }
    }

    /** The packs offered so far, for the host's pack list. */
    public List<BuiltInPack> getPacks() {
        return Collections.unmodifiableList(packs);
    }
}
