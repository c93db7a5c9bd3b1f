// Stand-in of the host (Minecraft 1.21.1 with NeoForge 21.1 patches): a named key binding with its press state and click count.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.settings.IKeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyModifier;

public class KeyMapping implements Comparable<KeyMapping> {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();
    private static final Map<InputConstants.Key, List<KeyMapping>> MAP = new HashMap<>();

    private final String name;
    private final String category;
    private final InputConstants.Key defaultKey;
    private final KeyModifier defaultModifier;
    private InputConstants.Key key;
    private KeyModifier keyModifier;
    private IKeyConflictContext conflictContext;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this(name, InputConstants.Type.KEYSYM, keyCode, category);
    }

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this(name, KeyConflictContext.UNIVERSAL, KeyModifier.NONE, type.getOrCreate(keyCode), category);
    }

    public KeyMapping(String name, IKeyConflictContext context, InputConstants.Type type, int keyCode, String category) {
        this(name, context, KeyModifier.NONE, type.getOrCreate(keyCode), category);
    }

    public KeyMapping(String name, IKeyConflictContext context, InputConstants.Key key, String category) {
        this(name, context, KeyModifier.NONE, key, category);
    }

    public KeyMapping(String name, IKeyConflictContext context, KeyModifier modifier, InputConstants.Type type,
            int keyCode, String category) {
        this(name, context, modifier, type.getOrCreate(keyCode), category);
    }

    public KeyMapping(String name, IKeyConflictContext context, KeyModifier modifier, InputConstants.Key key,
            String category) {
        this.name = name;
        this.category = category;
        this.defaultKey = key;
        this.key = key;
        this.defaultModifier = modifier;
        this.keyModifier = modifier;
        this.conflictContext = context;
        synchronized (ALL) {
            ALL.put(name, this);
            MAP.computeIfAbsent(key, k -> new ArrayList<>()).add(this);
        }
    }

    /** Mappings of this key that the press reaches now: active context, and the most specific held modifier. */
    private static List<KeyMapping> reached(InputConstants.Key key) {
        List<KeyMapping> bound;
        synchronized (ALL) {
            bound = new ArrayList<>(MAP.getOrDefault(key, List.of()));
        }
        List<KeyMapping> withModifier = new ArrayList<>();
        List<KeyMapping> plain = new ArrayList<>();
        for (KeyMapping mapping : bound) {
            if (!mapping.conflictContext.isActive()) continue;
            if (mapping.keyModifier == KeyModifier.NONE) plain.add(mapping);
            else if (mapping.keyModifier.isActive(mapping.conflictContext)) withModifier.add(mapping);
        }
        return withModifier.isEmpty() ? plain : withModifier;
    }

    public static void click(InputConstants.Key key) {
        for (KeyMapping mapping : reached(key)) {
            ++mapping.clickCount;
        }
    }

    public static void set(InputConstants.Key key, boolean down) {
        if (down) {
            for (KeyMapping mapping : reached(key)) mapping.setDown(true);
        } else {
            List<KeyMapping> bound;
            synchronized (ALL) {
                bound = new ArrayList<>(MAP.getOrDefault(key, List.of()));
            }
            for (KeyMapping mapping : bound) mapping.setDown(false);
        }
    }

    /** Re-reads every mapping's down state from the held keys. */
    public static void setAll() {
        for (KeyMapping mapping : all()) {
            // Reads the stub's held-key set rather than asking the window, and covers mouse-bound
            // mappings too, where the game re-reads only keyboard keys.
            if (mapping.key.getType() != InputConstants.Type.SCANCODE && mapping.key != InputConstants.UNKNOWN) {
                mapping.setDown(InputConstants.isHeld(mapping.key) && mapping.keyModifier.isActive(mapping.conflictContext));
            }
        }
    }

    public static void releaseAll() {
        for (KeyMapping mapping : all()) mapping.release();
    }

    public static void resetMapping() {
        synchronized (ALL) {
            MAP.clear();
            for (KeyMapping mapping : ALL.values()) {
                MAP.computeIfAbsent(mapping.key, k -> new ArrayList<>()).add(mapping);
            }
        }
    }

    public static List<KeyMapping> all() {
        synchronized (ALL) {
            return new ArrayList<>(ALL.values());
        }
    }

    /** A mapping by its name ("key.inventory", "key.betterinventory.sort"), or null. */
    public static KeyMapping byName(String name) {
        synchronized (ALL) {
            return ALL.get(name);
        }
    }

    public boolean isDown() {
        return isDown && conflictContext.isActive() && keyModifier.isActive(conflictContext);
    }

    public void setDown(boolean down) {
        this.isDown = down;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        --clickCount;
        return true;
    }

    private void release() {
        clickCount = 0;
        setDown(false);
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public InputConstants.Key getKey() {
        return key;
    }

    public InputConstants.Key getDefaultKey() {
        return defaultKey;
    }

    public void setKey(InputConstants.Key key) {
        this.key = key;
    }

    public boolean isUnbound() {
        return key.equals(InputConstants.UNKNOWN);
    }

    public boolean isDefault() {
        return key.equals(defaultKey) && keyModifier == defaultModifier;
    }

    public boolean matches(int keysym, int scancode) {
        return keysym == InputConstants.UNKNOWN.getValue()
                ? key.getType() == InputConstants.Type.SCANCODE && key.getValue() == scancode
                : key.getType() == InputConstants.Type.KEYSYM && key.getValue() == keysym;
    }

    public boolean matchesMouse(int button) {
        return key.getType() == InputConstants.Type.MOUSE && key.getValue() == button;
    }

    public boolean same(KeyMapping other) {
        return conflictContext.conflicts(other.conflictContext) || other.conflictContext.conflicts(conflictContext)
                ? key.equals(other.key) && keyModifier == other.keyModifier
                : false;
    }

    public boolean isActiveAndMatches(InputConstants.Key pressed) {
        return pressed != InputConstants.UNKNOWN && pressed.equals(key) && conflictContext.isActive()
                && keyModifier.isActive(conflictContext);
    }

    public KeyModifier getKeyModifier() {
        return keyModifier;
    }

    public KeyModifier getDefaultKeyModifier() {
        return defaultModifier;
    }

    public void setKeyModifierAndCode(KeyModifier modifier, InputConstants.Key key) {
        this.keyModifier = modifier;
        this.key = key;
    }

    public IKeyConflictContext getKeyConflictContext() {
        return conflictContext;
    }

    public void setKeyConflictContext(IKeyConflictContext context) {
        this.conflictContext = context;
    }

    public void setToDefault() {
        setKeyModifierAndCode(defaultModifier, defaultKey);
    }

    public Component getTranslatedKeyMessage() {
        Component keyName = key.getDisplayName();
        // The modifier text comes from its enum name, so CONTROL gives "Control + " untranslated,
        // where NeoForge uses the modifier's translated combined name.
        return keyModifier == KeyModifier.NONE ? keyName
                : Component.literal(keyModifier.name().charAt(0) + keyModifier.name().substring(1).toLowerCase() + " + ")
                        .append(keyName);
    }

    /** options.txt value: the key name, plus ":MODIFIER" when there is one. */
    public String saveString() {
        // Appends the modifier itself, where in NeoForge the key name alone is returned and the
        // options file writer adds the modifier.
        return key.getName() + (keyModifier == KeyModifier.NONE ? "" : ":" + keyModifier.name());
    }

    @Override
    public int compareTo(KeyMapping other) {
        // Sorts by raw category and name strings, where the game orders categories by its own
        // category order and names by their translated text.
        return category.equals(other.category) ? name.compareTo(other.name) : category.compareTo(other.category);
    }

    @Override
    public String toString() {
        return name + "=" + saveString();
    }
}
