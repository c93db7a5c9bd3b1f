// Stand-in of the host (NeoForge 21.1 client): the modifier key a key mapping needs held.
package net.neoforged.neoforge.client.settings;

import com.mojang.blaze3d.platform.InputConstants;
import org.lwjgl.glfw.GLFW;

public enum KeyModifier {
    CONTROL(GLFW.GLFW_KEY_LEFT_CONTROL, GLFW.GLFW_KEY_RIGHT_CONTROL),
    SHIFT(GLFW.GLFW_KEY_LEFT_SHIFT, GLFW.GLFW_KEY_RIGHT_SHIFT),
    ALT(GLFW.GLFW_KEY_LEFT_ALT, GLFW.GLFW_KEY_RIGHT_ALT),
    NONE();

    private final int[] codes;

    KeyModifier(int... codes) {
        this.codes = codes;
    }

    /** The held modifier, CONTROL before SHIFT before ALT, or NONE. */
    public static KeyModifier getActiveModifier() {
        for (KeyModifier modifier : values()) {
            if (modifier != NONE && modifier.isActive(null)) return modifier;
        }
        return NONE;
    }

    public static boolean isKeyCodeModifier(InputConstants.Key key) {
        for (KeyModifier modifier : values()) {
            if (modifier.matches(key)) return true;
        }
        return false;
    }

    public static KeyModifier valueFromString(String name) {
        try {
            return valueOf(name);
        } catch (IllegalArgumentException e) {
            return NONE;
        }
    }

    public boolean matches(InputConstants.Key key) {
        if (key.getType() != InputConstants.Type.KEYSYM) return false;
        for (int code : codes) {
            if (code == key.getValue()) return true;
        }
        return false;
    }

    public boolean isActive(IKeyConflictContext context) {
        if (this == NONE) {
            // In GUI-only contexts a plain binding does not fire while a modifier is held.
            if (context != null && !context.conflicts(KeyConflictContext.IN_GAME)) {
                for (KeyModifier modifier : values()) {
                    if (modifier != NONE && modifier.isActive(context)) return false;
                }
            }
            return true;
        }
        for (int code : codes) {
            if (InputConstants.isKeyDown(0L, code)) return true;
        }
        return false;
    }
}
