/*
 * Works out which of three looks the selected resource packs ask for and maps that look to the
 * wash and panel text colours used by the mod's screens. look() caches its answer against the
 * identity of the selected pack collection, so every colour getter can call it each frame and a
 * rescan happens only when the pack list is replaced.
 */
package dev.galvimex.betterinventory.client;

import java.util.Collection;

import net.minecraft.client.Minecraft;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackRepository;

import org.jetbrains.annotations.Nullable;

/**
 * The look, read from the selected resource packs, and the colours that follow from it: the wash
 * behind our screens and the panel text.
 */
public final class ClientTheme {
    private ClientTheme() {}

    public enum Look { DARK, VANILLA, SLATE }

    /**
     * seenLook is valid only for the collection held in seenPacks; since seenPacks starts as null,
     * the first call always scans.
     */
    private static Look seenLook = Look.DARK;
    @Nullable private static Collection<Pack> seenPacks;

    /** The active look. Unknown or no pack falls back to the dark default. */
    public static Look look() {
        PackRepository packs = Minecraft.getInstance().getResourcePackRepository();
        // With no repository yet the default is returned and nothing is cached.
        if (packs == null) return Look.DARK;
        Collection<Pack> selected = packs.getSelectedPacks();
        // Instance identity of the selected list is the cache key; a new list means a rescan.
        if (selected == seenPacks) return seenLook;
        Look found = Look.DARK;
        // Example: packs vanilla_style then betterinventory_slate_style give SLATE, and in reverse
        // order they give VANILLA. A slate_style pack without betterinventory in its id changes
        // nothing.
        for (Pack pack : selected) {
            String id = pack.getId();
            // The last matching pack decides.
            if (id.contains("vanilla_style")) found = Look.VANILLA;
            // Slate only from our own pack.
            else if (id.contains("slate_style") && id.contains("betterinventory")) found = Look.SLATE;
        }
        seenPacks = selected;
        return seenLook = found;
    }

    public static boolean vanillaStyle() { return look() == Look.VANILLA; }

    public static boolean slateStyle() { return look() == Look.SLATE; }

    /** The wash behind our screens. */
    public static int ghostWash() { return ghostWash(false); }

    /** The wash for the current look; the slate look is tinted differently behind our own screens. */
    public static int ghostWash(boolean ownScreen) {
        return switch (look()) {
            case VANILLA -> GHOST_VANILLA;
            // Both washes share alpha 0x9e; the RGB is masked to its low 24 bits before the alpha
            // is ORed in, giving 0x9e33261F on the mod's own screens and 0x9e121217 elsewhere.
            case SLATE -> 0x9e000000 | (ownScreen ? 0x33261F : 0x121217) & 0x00FFFFFF;
            case DARK -> GHOST_DARK;
        };
    }

    /** Panel text colour for the current look. */
    public static int panelText() {
        return switch (look()) {
            case VANILLA -> 0xFF404040;
            case SLATE -> 0xFFF0EADE;
            case DARK -> 0xFFD7D7D7;
        };
    }

    /** Dimmed panel text colour for the current look. */
    public static int panelTextDim() {
        return switch (look()) {
            case VANILLA -> 0xFF6E6E6E;
            case SLATE -> 0xFFA8A39B;
            case DARK -> 0xFF808080;
        };
    }

    private static final int GHOST_DARK = 0x9e1a1a1a;
    private static final int GHOST_VANILLA = 0x9e8b8b8b;
    private static final int GHOST_ALPHA = 0x9e000000;
}
