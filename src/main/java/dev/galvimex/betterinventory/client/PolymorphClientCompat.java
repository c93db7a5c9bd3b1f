/*
 * When the recipe-choice mod is loaded, registers a widget factory with its client API so the
 * recipe button appears on this mod's crafting grid. The factory is a java.lang.reflect.Proxy that
 * implements the mod's factory interface, since that interface cannot be referenced at compile
 * time. It answers createWidget only for BetterInventoryScreen and returns null for every other
 * screen. All classes and methods are found by name inside one try, so any mismatch is logged as a
 * warning.
 */
package dev.galvimex.betterinventory.client;

import dev.galvimex.betterinventory.client.screen.BetterInventoryScreen;
import dev.galvimex.betterinventory.menu.BetterInventoryMenu;

import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.Slot;
import net.neoforged.fml.ModList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client-side glue that makes Polymorph's recipe-choice button appear on our own
 * crafting grid.
 *
 * A widget factory is registered with {@code PolymorphWidgets}; for our screen it
 * creates a {@code PlayerRecipesWidget} placed relative to the crafting result slot.
 *
 * Everything is resolved by name because Polymorph is optional: when it is absent
 * this is a no-op, and when its client API has moved it logs and gives up rather
 * than break our screen.
 */
public final class PolymorphClientCompat {
    private static final Logger LOGGER = LoggerFactory.getLogger("betterinventory-polymorph");

    /** Offsets from the result slot at which the widget is anchored, so the button does not cover the slot. */
    private static final int BUTTON_DX = 22;
    /**
     * Example: a result slot at (124, 36) gives an anchor slot at (146, 58).
     */
    private static final int POLYMORPH_RAISES = 22;

    private PolymorphClientCompat() {}

    /** A slot on the same container, offset from the result slot, used only to position the widget. */
    private static Slot besideTheResult(Slot result) {
        // The new Slot reuses the result's container and index, but it is never added to the menu;
        // the widget uses it only for its position.
        return new Slot(result.container, result.getContainerSlot(),
                result.x + BUTTON_DX, result.y + POLYMORPH_RAISES);
    }

    public static void register() {
        if (!ModList.get().isLoaded("polymorph")) {
            return;
        }
        try {
            Class<?> widgets = Class.forName("com.illusivesoulworks.polymorph.api.client.PolymorphWidgets");
            Class<?> factoryClass = Class.forName(
                    "com.illusivesoulworks.polymorph.api.client.PolymorphWidgets$IRecipesWidgetFactory");
            Class<?> widgetClass = Class.forName(
                    "com.illusivesoulworks.polymorph.api.client.widgets.PlayerRecipesWidget");
            // Looked up before the proxy is built, so a missing constructor fails here inside the
            // try rather than when a widget is first created.
            Constructor<?> widgetCtor = widgetClass.getConstructor(AbstractContainerScreen.class, Slot.class);

            Object factory = Proxy.newProxyInstance(factoryClass.getClassLoader(), new Class[]{factoryClass},
                    (proxy, method, args) -> {
                        switch (method.getName()) {
                            case "createWidget" -> {
                                // Any other argument count gets no widget.
                                if (args == null || args.length != 1) {
                                    return null;
                                }
                                // Only our screen gets a widget from this factory.
                                Object arg = args[0];
                                if (arg instanceof BetterInventoryScreen screen) {
                                    var menu = screen.getMenu();
                                    // The widget is anchored at the offset slot rather than at the
                                    // result slot itself.
                                    return widgetCtor.newInstance(screen,
                                            besideTheResult(menu.getSlot(BetterInventoryMenu.SLOT_CRAFT_RESULT)));
                                }
                                return null;
                            }
                            case "hashCode" -> {
                                // hashCode and equals go by proxy identity, so two separate
                                // factories never compare equal.
                                return System.identityHashCode(proxy);
                            }
                            case "equals" -> {
                                return args != null && args.length == 1 && proxy == args[0];
                            }
                            case "toString" -> {
                                return "BetterInventory Polymorph widget";
                            }
                            default -> {
                                return null;
                            }
                        }
                    });

            // getInstance is static, so it is invoked with a null receiver, and the returned
            // object receives the registration.
            Object instance = widgets.getMethod("getInstance").invoke(null);
            widgets.getMethod("registerWidget", factoryClass).invoke(instance, factory);
            LOGGER.info("Polymorph detected - recipe choice button added to the BetterInventory crafting grid");
        } catch (ReflectiveOperationException | RuntimeException e) {
            LOGGER.warn("Polymorph detected but its client API did not match; no recipe choice button", e);
        }
    }
}
