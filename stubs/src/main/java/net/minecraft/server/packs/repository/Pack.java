// Stand-in of the host (Minecraft 1.21.1 net.minecraft.server.packs.repository): a resource or data pack the player can select.
package net.minecraft.server.packs.repository;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackType;

/**
 * Holds only descriptive fields; unlike the real pack it opens no resources and carries no
 * metadata or version compatibility.
 */
public class Pack {
    private final String id;
    private final Component title;
    private final PackSource source;
    private final PackType type;
    private final boolean required;
    private final Position defaultPosition;

    public Pack(String id, Component title, PackSource source, PackType type, boolean required, Position defaultPosition) {
        this.id = id;
        this.title = title;
        this.source = source;
        this.type = type;
        this.required = required;
        this.defaultPosition = defaultPosition;
    }

    public String getId() {
        return id;
    }

    public Component getTitle() {
        return title;
    }

    public PackSource getPackSource() {
        return source;
    }

    public PackType getPackType() {
        return type;
    }

    public boolean isRequired() {
        return required;
    }

    public Position getDefaultPosition() {
        return defaultPosition;
    }

    @Override
    public String toString() {
        return id;
    }

    public enum Position {
        TOP,
        BOTTOM
    }
}
