// Stand-in of the host (Minecraft 1.21.1): the contents of a translatable component: a key and its arguments.
package net.minecraft.network.chat.contents;

import java.util.Arrays;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

public class TranslatableContents implements ComponentContents {
    /** Stand-in language table (key -> pattern with %s / %1$s / %%), filled by the host from lang files. */
    private static final Map<String, String> LANGUAGE = new ConcurrentHashMap<>();

    private final String key;
    private final String fallback;
    private final Object[] args;

    public TranslatableContents(String key, String fallback, Object[] args) {
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    /** Stand-in only: adds entries to the language table, e.g. from assets/<ns>/lang/en_us.json. */
    public static void addTranslations(Map<String, String> entries) {
        LANGUAGE.putAll(entries);
    }

    public String getKey() {
        return key;
    }

    public Object[] getArgs() {
        return args;
    }

    /** The formatted pattern when the key (or a fallback) is known; else the key with its arguments after it. */
    @Override
    public String text() {
        String pattern = LANGUAGE.get(key);
        if (pattern == null) {
            pattern = fallback;
        }
        if (pattern != null) {
            return format(pattern);
        }
        // For an unknown key with no fallback, the game uses the key itself as the pattern and
        // shows it alone, without appending the arguments as done here.
        StringBuilder out = new StringBuilder(key);
        for (Object arg : args) {
            out.append(' ').append(argText(arg));
        }
        return out.toString();
    }

    private String format(String pattern) {
        StringBuilder out = new StringBuilder();
        int next = 0;
        int i = 0;
        while (i < pattern.length()) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) {
                out.append(c);
                i++;
                continue;
            }
            if (pattern.charAt(i + 1) == '%') {
                out.append('%');
                i += 2;
                continue;
            }
            int j = i + 1;
            while (j < pattern.length() && Character.isDigit(pattern.charAt(j))) {
                j++;
            }
            int index;
            if (j > i + 1 && j + 1 < pattern.length() && pattern.charAt(j) == '$' && pattern.charAt(j + 1) == 's') {
                index = Integer.parseInt(pattern.substring(i + 1, j)) - 1;
                j += 2;
            } else if (j == i + 1 && pattern.charAt(j) == 's') {
                index = next++;
                j += 1;
            } else {
                // A conversion other than s, such as %d, is copied as plain text here; the game
                // rejects such a pattern and shows it whole, unformatted.
                out.append(c);
                i++;
                continue;
            }
            // An index outside the arguments silently drops the placeholder here; the game treats
            // it as a format error and shows the raw pattern instead.
            if (index >= 0 && index < args.length) {
                out.append(argText(args[index]));
            }
            i = j;
        }
        return out.toString();
    }

    private static String argText(Object arg) {
        return arg instanceof Component component ? component.getString() : String.valueOf(arg);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TranslatableContents other && key.equals(other.key)
                && Objects.equals(fallback, other.fallback) && Arrays.equals(args, other.args);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, fallback, Arrays.hashCode(args));
    }

    @Override
    public String toString() {
        return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
    }
}
