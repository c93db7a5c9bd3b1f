// Stand-in of the host (Minecraft 1.21.1 with NeoForge 21.1 patches): the game options with the vanilla key mappings
// and the selected resource packs, kept in options.txt.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyModifier;
import java.util.Arrays;
import net.minecraft.server.packs.repository.PackRepository;
import org.lwjgl.glfw.GLFW;

public class Options {
    public static final String CATEGORY_MOVEMENT = "key.categories.movement";
    public static final String CATEGORY_GAMEPLAY = "key.categories.gameplay";
    public static final String CATEGORY_INVENTORY = "key.categories.inventory";
    public static final String CATEGORY_MISC = "key.categories.misc";
    public static final String CATEGORY_MULTIPLAYER = "key.categories.multiplayer";
    public static final String CATEGORY_CREATIVE = "key.categories.creative";

    public final KeyMapping keyUp = new KeyMapping("key.forward", KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_W, CATEGORY_MOVEMENT);
    public final KeyMapping keyLeft = new KeyMapping("key.left", KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_A, CATEGORY_MOVEMENT);
    public final KeyMapping keyDown = new KeyMapping("key.back", KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_S, CATEGORY_MOVEMENT);
    public final KeyMapping keyRight = new KeyMapping("key.right", KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_D, CATEGORY_MOVEMENT);
    public final KeyMapping keyJump = new KeyMapping("key.jump", KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_SPACE, CATEGORY_MOVEMENT);
    public final KeyMapping keyShift = new KeyMapping("key.sneak", KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_LEFT_SHIFT, CATEGORY_MOVEMENT);
    public final KeyMapping keySprint = new KeyMapping("key.sprint", KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_LEFT_CONTROL, CATEGORY_MOVEMENT);
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", KeyConflictContext.UNIVERSAL, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_E, CATEGORY_INVENTORY);
    public final KeyMapping keySwapOffhand = new KeyMapping("key.swapOffhand", KeyConflictContext.UNIVERSAL, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_F, CATEGORY_INVENTORY);
    public final KeyMapping keyDrop = new KeyMapping("key.drop", KeyConflictContext.UNIVERSAL, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_Q, CATEGORY_INVENTORY);
    public final KeyMapping keyUse = new KeyMapping("key.use", KeyConflictContext.IN_GAME, InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_RIGHT, CATEGORY_GAMEPLAY);
    public final KeyMapping keyAttack = new KeyMapping("key.attack", KeyConflictContext.IN_GAME, InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_LEFT, CATEGORY_GAMEPLAY);
    public final KeyMapping keyPickItem = new KeyMapping("key.pickItem", KeyConflictContext.UNIVERSAL, InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_MIDDLE, CATEGORY_GAMEPLAY);
    public final KeyMapping keyChat = new KeyMapping("key.chat", KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_T, CATEGORY_MULTIPLAYER);
    public final KeyMapping keyTogglePerspective = new KeyMapping("key.togglePerspective", KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_F5, CATEGORY_MISC);
    public final KeyMapping keySaveHotbarActivator = new KeyMapping("key.saveToolbarActivator", KeyConflictContext.UNIVERSAL, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_C, CATEGORY_CREATIVE);
    public final KeyMapping keyLoadHotbarActivator = new KeyMapping("key.loadToolbarActivator", KeyConflictContext.UNIVERSAL, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_X, CATEGORY_CREATIVE);
    public final KeyMapping[] keyHotbarSlots = new KeyMapping[9];
    public KeyMapping[] keyMappings;

    public boolean hideGui;
    public boolean pauseOnLostFocus = true;
    /** The selected resource packs' ids, bottom first (options.txt: resourcePacks:["id",...]). */
    public List<String> resourcePacks = new ArrayList<>();
    private final OptionInstance<Integer> guiScale;
    private CameraType cameraType = CameraType.FIRST_PERSON;
    private final File optionsFile;

    /**
     * Unlike the game's constructor, this one does not call load(), so the caller must.
     */
    public Options(Minecraft minecraft, File gameDirectory) {
        for (int i = 0; i < 9; ++i) {
            keyHotbarSlots[i] = new KeyMapping("key.hotbar." + (i + 1), KeyConflictContext.UNIVERSAL, InputConstants.Type.KEYSYM,
                    GLFW.GLFW_KEY_1 + i, CATEGORY_INVENTORY);
        }
        KeyMapping[] base = {keyAttack, keyUse, keyUp, keyLeft, keyDown, keyRight, keyJump, keyShift, keySprint, keyDrop,
                keyInventory, keyChat, keyPickItem, keySwapOffhand, keyTogglePerspective, keySaveHotbarActivator,
                keyLoadHotbarActivator};
        keyMappings = Arrays.copyOf(base, base.length + 9);
        System.arraycopy(keyHotbarSlots, 0, keyMappings, base.length, 9);
        // The change handler does nothing here, while the game resizes the display when the GUI
        // scale changes.
        guiScale = new OptionInstance<>("options.guiScale", 0, value -> { });
        optionsFile = new File(gameDirectory, "options.txt");
    }

    public OptionInstance<Integer> guiScale() {
        return guiScale;
    }

    public CameraType getCameraType() {
        return cameraType;
    }

    public void setCameraType(CameraType cameraType) {
        this.cameraType = cameraType;
    }

    /** Reads options.txt: guiScale, pauseOnLostFocus, resourcePacks and "key_<name>:<key>[:<MODIFIER>]" lines. */
    public void load() {
        // Only the GUI scale, pause-on-focus-loss, resource packs and key lines are read or
        // written here, while the game keeps many more options in this file.
        if (!optionsFile.exists()) return;
        try {
            for (String line : Files.readAllLines(optionsFile.toPath(), StandardCharsets.UTF_8)) {
                int colon = line.indexOf(':');
                if (colon < 0) continue;
                String name = line.substring(0, colon);
                String value = line.substring(colon + 1);
                if (name.equals("guiScale")) {
                    guiScale.set(Integer.parseInt(value));
                } else if (name.equals("pauseOnLostFocus")) {
                    pauseOnLostFocus = Boolean.parseBoolean(value);
                } else if (name.equals("resourcePacks")) {
                    resourcePacks = new ArrayList<>();
                    com.google.gson.JsonParser.parseString(value).getAsJsonArray().forEach(id -> resourcePacks.add(id.getAsString()));
                } else if (name.startsWith("key_")) {
                    for (KeyMapping mapping : keyMappings) {
                        if (name.equals("key_" + mapping.getName())) {
                            int mod = value.lastIndexOf(':');
                            boolean hasModifier = mod > 0 && value.substring(mod + 1).equals(value.substring(mod + 1).toUpperCase());
                            String keyName = hasModifier ? value.substring(0, mod) : value;
                            KeyModifier modifier = hasModifier ? KeyModifier.valueFromString(value.substring(mod + 1)) : KeyModifier.NONE;
                            mapping.setKeyModifierAndCode(modifier, InputConstants.getKey(keyName));
                        }
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            // The game logs a load failure and goes on with the values read so far, while this
            // stub throws.
            throw new IllegalStateException("Failed to load options from " + optionsFile, e);
        }
        KeyMapping.resetMapping();
    }

    /** Selects the packs named in resourcePacks that the repository has, in their order. */
    public void loadSelectedResourcePacks(PackRepository repository) {
        // Unlike the game, this neither removes missing ids from resourcePacks nor leaves out
        // incompatible packs.
        repository.setSelected(resourcePacks);
    }

    public void save() {
        List<String> lines = new ArrayList<>();
        lines.add("guiScale:" + guiScale.get());
        lines.add("pauseOnLostFocus:" + pauseOnLostFocus);
        lines.add("resourcePacks:" + new com.google.gson.Gson().toJson(resourcePacks));
        for (KeyMapping mapping : keyMappings) {
            lines.add("key_" + mapping.getName() + ":" + mapping.saveString());
        }
        try {
            Files.createDirectories(optionsFile.toPath().getParent());
            Files.write(optionsFile.toPath(), lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            // The game logs a save failure, while this stub throws.
            throw new IllegalStateException("Failed to save options to " + optionsFile, e);
        }
    }
}
