// Stand-in of the host (Minecraft 1.21.1 com.mojang.blaze3d): key and mouse-button codes, and the held-key state.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import org.lwjgl.glfw.GLFW;

public class InputConstants {
    public static final int KEY_0 = GLFW.GLFW_KEY_0;
    public static final int KEY_1 = GLFW.GLFW_KEY_1;
    public static final int KEY_9 = GLFW.GLFW_KEY_9;
    public static final int KEY_A = GLFW.GLFW_KEY_A;
    public static final int KEY_E = GLFW.GLFW_KEY_E;
    public static final int KEY_Q = GLFW.GLFW_KEY_Q;
    public static final int KEY_ESCAPE = GLFW.GLFW_KEY_ESCAPE;
    public static final int KEY_LSHIFT = GLFW.GLFW_KEY_LEFT_SHIFT;
    public static final int KEY_RSHIFT = GLFW.GLFW_KEY_RIGHT_SHIFT;
    public static final int KEY_LCONTROL = GLFW.GLFW_KEY_LEFT_CONTROL;
    public static final int KEY_LALT = GLFW.GLFW_KEY_LEFT_ALT;
    public static final int KEY_RALT = GLFW.GLFW_KEY_RIGHT_ALT;
    public static final int MOUSE_BUTTON_LEFT = GLFW.GLFW_MOUSE_BUTTON_LEFT;
    public static final int MOUSE_BUTTON_RIGHT = GLFW.GLFW_MOUSE_BUTTON_RIGHT;
    public static final int MOUSE_BUTTON_MIDDLE = GLFW.GLFW_MOUSE_BUTTON_MIDDLE;
    public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(-1);

    /** Keys and mouse buttons held now (the host's input sets them; there is no window to poll). */
    private static final Set<Key> HELD = ConcurrentHashMap.newKeySet();

    public static Key getKey(int keyCode, int scanCode) {
        return keyCode == -1 ? Type.SCANCODE.getOrCreate(scanCode) : Type.KEYSYM.getOrCreate(keyCode);
    }

    /** Key names as in options.txt: "key.keyboard.e", "key.mouse.left", "key.mouse.4". */
    public static Key getKey(String name) {
        for (Type type : Type.values()) {
            for (Key key : type.keys.values()) {
                if (key.getName().equals(name)) return key;
            }
        }
        if (name.startsWith("key.mouse.")) {
            try {
                return Type.MOUSE.getOrCreate(Integer.parseInt(name.substring(10)) - 1);
            } catch (NumberFormatException ignored) {
            }
        }
        for (Map.Entry<Integer, String> entry : NAMES.entrySet()) {
            if (name.equals("key.keyboard." + entry.getValue())) return Type.KEYSYM.getOrCreate(entry.getKey());
        }
        if (name.startsWith("key.keyboard.") && name.length() == 14) {
            char c = Character.toUpperCase(name.charAt(13));
            if (c >= 'A' && c <= 'Z' || c >= '0' && c <= '9') return Type.KEYSYM.getOrCreate(c);
        }
        // A name that nothing above matches gives UNKNOWN in this stub, where Minecraft throws
        // IllegalArgumentException. For example, "key.keyboard.f3" ends here: NAMES has no f3, and
        // the name is 15 characters long, not 14.
        return UNKNOWN;
    }

    public static boolean isKeyDown(long window, int keyCode) {
        // The window argument is ignored, and the answer comes from the HELD set that the host
        // fills through setHeld, where Minecraft asks GLFW for the key's state in that window.
        return HELD.contains(Type.KEYSYM.getOrCreate(keyCode));
    }

    /** Host side: a key or mouse button goes down or up. */
    public static void setHeld(Key key, boolean down) {
        if (down) HELD.add(key);
        else HELD.remove(key);
    }

    public static boolean isHeld(Key key) {
        return HELD.contains(key);
    }

    public enum Type {
        KEYSYM("key.keyboard"),
        SCANCODE("scancode"),
        MOUSE("key.mouse");

        private final String prefix;
        private final Map<Integer, Key> keys = new HashMap<>();

        Type(String prefix) {
            this.prefix = prefix;
        }

        public synchronized Key getOrCreate(int value) {
            Key key = keys.get(value);
            if (key == null) {
                // Naming may initialise InputConstants, which creates UNKNOWN here first.
                String name = keyName(value);
                key = keys.get(value);
                if (key == null) {
                    key = new Key(name, this, value);
                    keys.put(value, key);
                }
            }
            return key;
        }

        private String keyName(int value) {
            if (value == -1) return "key.keyboard.unknown";
            if (this == MOUSE) {
                return switch (value) {
                    case 0 -> "key.mouse.left";
                    case 1 -> "key.mouse.right";
                    case 2 -> "key.mouse.middle";
                    default -> "key.mouse." + (value + 1);
                };
            }
            if (this == SCANCODE) return "scancode." + value;
            String named = NAMES.get(value);
            if (named != null) return prefix + "." + named;
            if (value >= 32 && value < 127) return prefix + "." + Character.toLowerCase((char) value);
            // NAMES covers only some keys, so other keys outside printable ASCII are named by
            // their number, such as F3 becoming "key.keyboard.292", where Minecraft gives every
            // key a word name ("key.keyboard.f3").
            return prefix + "." + value;
        }
    }

    private static final Map<Integer, String> NAMES = Map.ofEntries(
            Map.entry(GLFW.GLFW_KEY_SPACE, "space"), Map.entry(GLFW.GLFW_KEY_ESCAPE, "escape"),
            Map.entry(GLFW.GLFW_KEY_ENTER, "enter"), Map.entry(GLFW.GLFW_KEY_TAB, "tab"),
            Map.entry(GLFW.GLFW_KEY_DELETE, "delete"), Map.entry(GLFW.GLFW_KEY_BACKSPACE, "backspace"),
            Map.entry(GLFW.GLFW_KEY_LEFT_SHIFT, "left.shift"), Map.entry(GLFW.GLFW_KEY_RIGHT_SHIFT, "right.shift"),
            Map.entry(GLFW.GLFW_KEY_LEFT_CONTROL, "left.control"), Map.entry(GLFW.GLFW_KEY_RIGHT_CONTROL, "right.control"),
            Map.entry(GLFW.GLFW_KEY_LEFT_ALT, "left.alt"), Map.entry(GLFW.GLFW_KEY_RIGHT_ALT, "right.alt"),
            Map.entry(GLFW.GLFW_KEY_SEMICOLON, "semicolon"), Map.entry(GLFW.GLFW_KEY_F1, "f1"),
            Map.entry(GLFW.GLFW_KEY_F2, "f2"), Map.entry(GLFW.GLFW_KEY_F5, "f5"),
            Map.entry(GLFW.GLFW_KEY_UP, "up"), Map.entry(GLFW.GLFW_KEY_DOWN, "down"),
            Map.entry(GLFW.GLFW_KEY_LEFT, "left"), Map.entry(GLFW.GLFW_KEY_RIGHT, "right"));

    public static final class Key {
        private final String name;
        private final Type type;
        private final int value;

        Key(String name, Type type, int value) {
            this.name = name;
            this.type = type;
            this.value = value;
        }

        public Type getType() {
            return type;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        public net.minecraft.network.chat.Component getDisplayName() {
            return net.minecraft.network.chat.Component.translatable(name);
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
