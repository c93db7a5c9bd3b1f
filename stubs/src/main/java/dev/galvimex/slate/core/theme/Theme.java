// Stand-in of Slate (dev.galvimex.slate for 1.21.1): the current theme.
package dev.galvimex.slate.core.theme;

public record Theme(Palette containerPalette) {
    private static final Theme DARK = new Theme(new Palette(0xFF1E1F22, 0xFF2B2D31, 0xFF35373C, 0xFF404249, 0xFF4E5058,
            0xFFF2F3F5, 0xFFB5BAC1, 0xFF5865F2));

    public static Theme current() {
        return DARK;
    }
}
