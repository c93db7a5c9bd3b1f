/*
 * Holds the deferred register for this mod's menu types, under the betterinventory namespace.
 * The loadout menu needs nothing but the player's inventory on the client; the backpack and
 * settings menus are opened with extra data (which backpack, which tab) that their client
 * constructors read back.
 */
package dev.galvimex.betterinventory.registry;

import dev.galvimex.betterinventory.menu.BackpackMenu;
import dev.galvimex.betterinventory.menu.BetterInventoryMenu;
import dev.galvimex.betterinventory.menu.SettingsMenu;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModMenus {

    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, "betterinventory");

    /** betterinventory:loadout, the mod's inventory screen. */
    public static final Supplier<MenuType<BetterInventoryMenu>> LOADOUT = MENUS.register("loadout",
            () -> new MenuType<>(BetterInventoryMenu::new, FeatureFlags.DEFAULT_FLAGS));

    /** betterinventory:backpack, the standalone screen of a held or placed backpack. */
    public static final Supplier<MenuType<BackpackMenu>> BACKPACK = MENUS.register("backpack",
            () -> IMenuTypeExtension.create(BackpackMenu::new));

    /** betterinventory:settings, the settings page of one tab. */
    public static final Supplier<MenuType<SettingsMenu>> SETTINGS = MENUS.register("settings",
            () -> IMenuTypeExtension.create(SettingsMenu::new));

    private ModMenus() {}
}
