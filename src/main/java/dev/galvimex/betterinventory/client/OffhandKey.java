/*
 * Manages the offhand-carousel key binding: it picks the default, moves an existing Left Alt
 * binding to Right Alt once when Slate Building is loaded, and tests whether the key is really
 * held. migrateOnce is safe to call repeatedly. It returns early until the client config and the
 * options exist, then runs its check once per session, and a config flag stops the move from
 * running again in later sessions.
 */
package dev.galvimex.betterinventory.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.logging.LogUtils;

import dev.galvimex.betterinventory.BetterInventoryConfig;
import dev.galvimex.betterinventory.compat.SlateBuildingCompat;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;

/**
 * The offhand-carousel key: the default it starts with, the one-time move off
 * Left Alt when Slate Building is loaded, and the held test.
 */
public final class OffhandKey {
    private OffhandKey() {}

    private static final Logger LOGGER = LogUtils.getLogger();

    private static final int LEFT_ALT = GLFW.GLFW_KEY_LEFT_ALT;
    private static final int RIGHT_ALT = GLFW.GLFW_KEY_RIGHT_ALT;

    /** Keeps the migration from being checked again every call. */
    private static boolean migrationChecked;

    /** The default binding for the offhand key: Right Alt when Slate Building is loaded, Left Alt otherwise. */
    public static int defaultKey() {
        return SlateBuildingCompat.loaded() ? RIGHT_ALT : LEFT_ALT;
    }

    /**
     * Moves an existing Left Alt binding to Right Alt - once - when Slate Building
     * is loaded. The config records that the migration ran, so a later rebind to
     * Left Alt is kept. The options are saved right away.
     */
    public static void migrateOnce(Minecraft mc) {
        if (migrationChecked) {
            return;
        }
        // Wait until the config and the options are available.
        if (!BetterInventoryConfig.CLIENT_SPEC.isLoaded() || mc.options == null) {
            return;
        }
        // The flag is set only after the readiness check, so calls made before loading do not use
        // up the single check.
        migrationChecked = true;
        // When Slate Building is absent, the config flag is left unset, so a later session with it
        // loaded still runs the move.
        if (!SlateBuildingCompat.loaded() || BetterInventoryConfig.OFFHAND_KEY_MIGRATED.get()) {
            return;
        }

        KeyMapping key = BetterInventoryClient.OFFHAND_SELECTOR;
        InputConstants.Key bound = key.getKey();
        // Only a keyboard binding on Left Alt is moved; any other binding is kept, but the
        // migration is still marked done below.
        if (bound.getType() == InputConstants.Type.KEYSYM && bound.getValue() == LEFT_ALT) {
            key.setKey(InputConstants.Type.KEYSYM.getOrCreate(RIGHT_ALT));
            // Rebuilds the key lookup table so the new key takes effect immediately.
            KeyMapping.resetMapping();
            mc.options.save();
            LOGGER.info("[Better Inventory] Offhand carousel key moved from Left Alt to Right Alt "
                    + "(Slate Building uses Left Alt). Rebind it in Controls if you prefer another key.");
        }
        BetterInventoryConfig.OFFHAND_KEY_MIGRATED.set(true);
        BetterInventoryConfig.CLIENT_SPEC.save();
    }

    /**
     * Whether the offhand key is currently held: the mapping must be down and
     * bound, and the physical key or mouse button must still be pressed.
     */
    public static boolean held() {
        KeyMapping key = BetterInventoryClient.OFFHAND_SELECTOR;
        // isDown is the mapping's own state. The physical poll below rejects a mapping that is
        // still marked down after the key was released.
        if (!key.isDown() || key.isUnbound()) {
            return false;
        }
        InputConstants.Key bound = key.getKey();
        long window = Minecraft.getInstance().getWindow().getWindow();
        return switch (bound.getType()) {
            case KEYSYM -> InputConstants.isKeyDown(window, bound.getValue());
            case MOUSE -> GLFW.glfwGetMouseButton(window, bound.getValue()) == GLFW.GLFW_PRESS;
            // Other key types are not polled; trust the mapping.
            default -> true;
        };
    }
}
