/*
 * Looks up a sidebar button class from an optional mod, along with its no-argument constructor,
 * and creates instances of it for a screen's widget list. The lookup runs once, on the first call
 * to either public method, and its result is kept in static fields. When the mod is absent or the
 * lookup fails, the constructor stays null, so available returns false and createIfMissing returns
 * null. createIfMissing scans the screen's current renderables first, so calling it on every
 * screen init never stacks a second button.
 */
package dev.galvimex.betterinventory.client;

import java.lang.reflect.Constructor;
import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Renderable;
import net.neoforged.fml.ModList;

/**
 * Optional compatibility with FTB Library's sidebar. Creates an instance of FTB's
 * SidebarGroupGuiButton so it can be added to Better Inventory's own screen.
 *
 * Each screen owns at most one sidebar button instance; if one is already among
 * the screen's widgets, no second one is created.
 *
 * Everything is resolved reflectively and every call is exception-guarded, so
 * when FTB Library is absent (or its class/constructor changes) this silently
 * disables itself and the screen works exactly as before.
 */
public final class FtbSidebarCompat {
    private static final String MOD_ID = "ftblibrary";
    private static final String BUTTON_CLASS = "dev.ftb.mods.ftblibrary.sidebar.SidebarGroupGuiButton";

    /**
     * Both fields stay null when the mod is absent or the lookup failed, and a null buttonCtor is
     * the one condition callers test.
     */
    private static Constructor<?> buttonCtor;
    /**
     * The flag is set before the lookup runs, so a failed lookup is never retried on later calls.
     */
    private static boolean resolved;
    /** FTB's button class, used to find an existing button among the screen's widgets. */
    private static Class<?> buttonClass;

    private FtbSidebarCompat() {}

    /**
     * Synchronized so that two first callers cannot both run the lookup; after the first call it
     * only reads the flag.
     */
    private static synchronized void resolve() {
        if (resolved) {
            return;
        }
        resolved = true;
        if (!ModList.get().isLoaded(MOD_ID)) {
            return;
        }
        try {
            buttonClass = Class.forName(BUTTON_CLASS);
            buttonCtor = buttonClass.getDeclaredConstructor();
            // setAccessible lets a non-public constructor be invoked as well.
            buttonCtor.setAccessible(true);
        } catch (ReflectiveOperationException | LinkageError ignored) {
            // Both are reset together, so available and createIfMissing see the same no-mod state.
            buttonClass = null;
            buttonCtor = null;
        }
    }

    /** Whether FTB Library is present and its sidebar button can be created. */
    public static boolean available() {
        resolve();
        return buttonCtor != null;
    }

    /**
     * Creates a sidebar-button instance to add as a widget, or {@code null} if it
     * is already present in {@code existing} (we own at most one), FTB is absent,
     * or creation fails.
     */
    public static AbstractWidget createIfMissing(List<? extends Renderable> existing) {
        resolve();
        if (buttonCtor == null) {
            return null;
        }
        // An empty list always leads to a new button.
        for (Renderable r : existing) {
            if (buttonClass.isInstance(r)) {
                return null; // already present (e.g. re-added across a resize)
            }
        }
        try {
            // RuntimeException is caught too, because the constructor's own code may throw, and a
            // failing cast to AbstractWidget surfaces here as a ClassCastException.
            return (AbstractWidget) buttonCtor.newInstance();
        } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
            return null;
        }
    }
}
