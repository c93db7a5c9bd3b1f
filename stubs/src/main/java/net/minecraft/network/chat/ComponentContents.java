// Stand-in of the host (Minecraft 1.21.1): what a component itself says, before its siblings.
package net.minecraft.network.chat;

public interface ComponentContents {
    /** The plain text of these contents (stand-in: replaces the game's visitor). */
    String text();
}
