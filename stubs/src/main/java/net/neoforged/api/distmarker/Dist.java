// Stand-in of the host (NeoForge 21.1 FML): the physical side a game runs on.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
