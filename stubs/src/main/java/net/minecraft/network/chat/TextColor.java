// Stand-in of the host (Minecraft 1.21.1): a text colour, either one of the named legacy colours or any RGB value.
package net.minecraft.network.chat;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.ChatFormatting;

public final class TextColor {
    private static final Map<ChatFormatting, TextColor> LEGACY = new EnumMap<>(ChatFormatting.class);

    static {
        for (ChatFormatting format : ChatFormatting.values()) {
            if (format.isColor()) {
                LEGACY.put(format, new TextColor(format.getColor(), format.getName()));
            }
        }
    }

    private final int value;
    private final String name;

    private TextColor(int value, String name) {
        this.value = value & 0xFFFFFF;
        this.name = name;
    }

    /** The named colour of a colour format; null for a style format or RESET. */
    public static TextColor fromLegacyFormat(ChatFormatting format) {
        return LEGACY.get(format);
    }

    public static TextColor fromRgb(int rgb) {
        return new TextColor(rgb, null);
    }

    public int getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TextColor other && other.value == value && java.util.Objects.equals(other.name, name);
    }

    @Override
    public int hashCode() {
        return 31 * value + (name == null ? 0 : name.hashCode());
    }

    @Override
    public String toString() {
        return name != null ? name : String.format(Locale.ROOT, "#%06X", value);
    }
}
