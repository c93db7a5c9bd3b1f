// Stand-in of Slate (dev.galvimex.slate for 1.21.1): the colours of a theme (ARGB).
package dev.galvimex.slate.core.theme;

public record Palette(int bg, int surface, int surfaceHover, int surfaceActive, int border, int text, int textDim,
        int accent) {
}
