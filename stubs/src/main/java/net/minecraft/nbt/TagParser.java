// Stand-in of the host (Minecraft 1.21.1 net.minecraft.nbt): reads SNBT text ({key:value,...}, [..], "strings", 1b/2s/3L/4f/5d numbers) into tags.
package net.minecraft.nbt;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

/**
 * Parses SNBT by recursive descent over one trimmed string, with pos as the shared cursor that
 * peek moves past whitespace before each check. Unlike Minecraft, it takes commas as optional,
 * accepts any backslash escape and throws on typed [B;..] arrays, which Minecraft reads.
 */
public class TagParser {
    private static final SimpleCommandExceptionType ERROR = new SimpleCommandExceptionType(new LiteralMessage("Invalid NBT"));
    private final String text;
    private int pos;

    private TagParser(String text) {
        this.text = text;
    }

    public static CompoundTag parseTag(String text) throws CommandSyntaxException {
        TagParser parser = new TagParser(text.trim());
        if (!(parser.value() instanceof CompoundTag tag) || parser.pos != parser.text.length()) {
            throw ERROR.create();
        }
        return tag;
    }

    private Tag value() throws CommandSyntaxException {
        char c = peek();
        if (c == '{') {
            CompoundTag tag = new CompoundTag();
            pos++;
            while (peek() != '}') {
                String key = peek() == '"' || peek() == '\'' ? quoted() : word();
                expect(':');
                tag.put(key, value());
                if (peek() == ',') {
                    pos++;
                }
            }
            pos++;
            return tag;
        }
        if (c == '[') {
            ListTag list = new ListTag();
            pos++;
            while (peek() != ']') {
                list.add(value());
                if (peek() == ',') {
                    pos++;
                }
            }
            pos++;
            return list;
        }
        return c == '"' || c == '\'' ? StringTag.valueOf(quoted()) : scalar(word());
    }

    private static Tag scalar(String word) {
        try {
            char suffix = Character.toLowerCase(word.charAt(word.length() - 1));
            String number = word.substring(0, word.length() - 1);
            switch (suffix) {
                case 'b': return ByteTag.valueOf(Byte.parseByte(number));
                case 's': return ShortTag.valueOf(Short.parseShort(number));
                case 'l': return LongTag.valueOf(Long.parseLong(number));
                case 'f': return FloatTag.valueOf(Float.parseFloat(number));
                case 'd': return DoubleTag.valueOf(Double.parseDouble(number));
                default: return word.contains(".") ? DoubleTag.valueOf(Double.parseDouble(word)) : IntTag.valueOf(Integer.parseInt(word));
            }
        } catch (NumberFormatException e) {
            return word.equals("true") || word.equals("false") ? ByteTag.valueOf(word.equals("true")) : StringTag.valueOf(word);
        }
    }

    private String word() throws CommandSyntaxException {
        int start = pos;
        // Character.isLetterOrDigit also lets non-ASCII letters and digits into bare words, where
        // Minecraft accepts only ASCII ones.
        while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || "_-.+".indexOf(text.charAt(pos)) >= 0)) {
            pos++;
        }
        if (start == pos) {
            throw ERROR.create();
        }
        return text.substring(start, pos);
    }

    private String quoted() throws CommandSyntaxException {
        char quote = text.charAt(pos++);
        StringBuilder out = new StringBuilder();
        while (pos < text.length() && text.charAt(pos) != quote) {
            char c = text.charAt(pos++);
            out.append(c == '\\' && pos < text.length() ? text.charAt(pos++) : c);
        }
        expect(quote);
        return out.toString();
    }

    private void expect(char c) throws CommandSyntaxException {
        if (peek() != c) {
            throw ERROR.create();
        }
        pos++;
    }

    private char peek() throws CommandSyntaxException {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
        if (pos >= text.length()) {
            throw ERROR.create();
        }
        return text.charAt(pos);
    }
}
