/*
 * Declares every configurable value of the mod as static handles and builds them into three
 * separate specs: a startup spec (general, stacks and upgrades sections), a client spec
 * (inventory, panel, zoom, hud, backpack) and a common spec (gameplay, tabs, features, hotbar,
 * armor). The static initializer defines all values first and only then builds each spec, so every
 * handle is assigned exactly once before any getter can run. Callers read values through the
 * handles or through the small helpers, which for common values return a fixed fallback while the
 * common spec is not yet loaded instead of calling get() on it. tierValue turns a stack-upgrade
 * tier into a size from the array chosen by the stack mode.
 */
package dev.galvimex.betterinventory;

import dev.galvimex.betterinventory.logic.SortService;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Startup config ({@code betterinventory-startup.toml}), client config and common config.
 */
public final class BetterInventoryConfig {
    /**
     * Holds only static handles and helpers, so the private constructor keeps it from being
     * created.
     */
    private BetterInventoryConfig() {
    }

    /**
     * Chosen by stackMode in the startup spec; tierValues maps HUNDRED to HUNDRED_TIERS and
     * anything else to VANILLA_TIERS.
     */
    public enum StackMode {
        VANILLA, HUNDRED
    }

    /** Stack sizes granted by the stack upgrades, indexed by tier. */
    public static final int[] VANILLA_TIERS = {96, 128, 192, 256, 384, 512, 1024};
    /**
     * Read by tier index the same way as VANILLA_TIERS. Both arrays have seven entries, so a tier
     * gives the same position in either mode. tierValue clamps against whichever array is active,
     * so the two lengths are not tied to each other.
     */
    public static final int[] HUNDRED_TIERS = {200, 300, 400, 500, 750, 999, 999};

    /**
     * Whether this mod changes stack sizes at all. When another mod that raises them (Bigger Stacks,
     * StackPlus, AllStackable, ...) is installed, its sizes apply everywhere including here, and this
     * mod's stack upgrades step aside rather than inflating the stacks on top of it.
     * {@link #AUTO} picks this mod's sizes only when such a mod is absent.
     */
    public enum StackSizes { AUTO, ON, OFF }

    /**
     * Built at the end of the first builder's run, from the general, stacks and upgrades sections.
     */
    public static final ModConfigSpec STARTUP_SPEC;
    /**
     * Key backpackPlaceable in section general, default true.
     */
    public static final ModConfigSpec.BooleanValue BACKPACK_PLACEABLE;
    /**
     * Key backpackOpenable in section general, default true.
     */
    public static final ModConfigSpec.BooleanValue BACKPACK_OPENABLE;
    /**
     * Key stackMode in section stacks, default VANILLA; tierValues reads it with no loaded check.
     */
    public static final ModConfigSpec.EnumValue<StackMode> STACK_MODE;
    /**
     * Key stackSizes in section stacks, default AUTO.
     */
    public static final ModConfigSpec.EnumValue<StackSizes> STACK_SIZES;
    /** Magnet upgrade (level V): radius at max level. */
    public static final ModConfigSpec.IntValue MAGNET_RADIUS;
    /** Magnet pull strength multiplier. */
    public static final ModConfigSpec.DoubleValue MAGNET_PULL_STRENGTH;
    /** Magnet tick interval. */
    public static final ModConfigSpec.IntValue MAGNET_INTERVAL;
    /** Feeding upgrade (level V): hunger threshold at or below which the top-level tier eats. */
    public static final ModConfigSpec.IntValue FEEDING_THRESHOLD;

    /**
     * Built from the second builder: inventory, panel, zoom, hud and backpack sections.
     */
    public static final ModConfigSpec CLIENT_SPEC;
    /**
     * Key useVanillaInventory in section inventory, default false.
     */
    public static final ModConfigSpec.BooleanValue USE_VANILLA_INVENTORY;
    /** Mark crafting cells the current crafting upgrade has not unlocked with an x instead of a faint dim. */
    public static final ModConfigSpec.BooleanValue STRONG_LOCKED_SLOTS;
    /** Show the vanilla-style active effects row above the player view. */
    public static final ModConfigSpec.BooleanValue SHOW_EFFECTS;
    /**
     * Key swapButton in section inventory, default true.
     */
    public static final ModConfigSpec.BooleanValue SWAP_BUTTON;
    /** Order in which the sort keys lay items out. Flipped by right-clicking a sort key. */
    public static final ModConfigSpec.EnumValue<SortService.Order> SORT_ORDER;
    /** Ticks the auto-used tool keeps showing in the HUD slot after use stops. */
    public static final ModConfigSpec.IntValue TOOL_LINGER_TICKS;
    /** Invert scrolling while the offhand carousel is held with its key. */
    public static final ModConfigSpec.BooleanValue INVERT_OFFHAND_SCROLL;
    /** Show the auto-selected tool in the first-person hand while it is being used. */
    public static final ModConfigSpec.BooleanValue SHOW_TOOL_IN_HAND;
    /** One-time bookkeeping: the offhand carousel key has been moved off Left Alt once. */
    public static final ModConfigSpec.BooleanValue OFFHAND_KEY_MIGRATED;
    /** One-time bookkeeping: the formerly unbound vanilla-inventory key has been bound to its default once. */
    public static final ModConfigSpec.BooleanValue VANILLA_KEY_DEFAULTED;
    /** The zoom tab enlarges the item under the pointer. */
    public static final ModConfigSpec.BooleanValue ZOOM_ENABLED;
    /** The item scale inside the panel (4.5 fills the panel's width). */
    public static final ModConfigSpec.DoubleValue ZOOM_SCALE;
    /** Show the worn backpack on the player's back (other players included). */
    public static final ModConfigSpec.BooleanValue SHOW_WORN_BACKPACK;
    /** Middle-click also takes the block from the backpack's pages instead of only the inventory. */
    public static final ModConfigSpec.BooleanValue PICK_FROM_STORAGE;

    // The side tabs choosing what the panel on the left of the inventory shows. Each of these
    // takes one tab off entirely.
    /** The player-view tab. */
    public static final ModConfigSpec.BooleanValue PLAYER_TAB;
    /**
     * Key craftingTab in section panel, default true; the three keys below sit in the same
     * section.
     */
    public static final ModConfigSpec.BooleanValue CRAFTING_TAB;
    /**
     * Key furnaceTab, default true.
     */
    public static final ModConfigSpec.BooleanValue FURNACE_TAB;
    /**
     * Key jukeboxTab, default true.
     */
    public static final ModConfigSpec.BooleanValue JUKEBOX_TAB;
    /**
     * Key accessoriesTab, default true.
     */
    public static final ModConfigSpec.BooleanValue ACCESSORIES_TAB;

    /**
     * Built last, from the third builder. Its isLoaded() is what every common-value helper below
     * checks before calling get() on a common handle.
     */
    public static final ModConfigSpec COMMON_SPEC;
    /** A worn (not broken) tool never mines slower than the midpoint between its full speed and bare-hand speed. */
    public static final ModConfigSpec.BooleanValue WORN_TOOL_FLOOR;
    /** Items the tool belt does not take: item ids or item tags prefixed with #. */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> BLOCKED_BELT_TOOLS;
    /** Tabs and their ability-upgrade slots need a backpack; off, they are open to everyone. */
    public static final ModConfigSpec.BooleanValue REQUIRE_BACKPACK;
    /** Whether switching tabs also swaps the 27 main inventory slots (a second inventory per page). */
    public static final ModConfigSpec.BooleanValue PAGE_MAIN_INVENTORY;
    // The parts of the inventory that can be switched off for everyone on the server. Switched off,
    // a part's slots are hidden, its items do nothing, and they cannot be crafted. What a player had
    // in a part that goes away returns to their inventory as soon as there is room - in the tool belt,
    // armor pack and quiver with their contents inside them - so nothing is ever dropped.
    public static final ModConfigSpec.BooleanValue TOOL_BELT;
    /**
     * This and the switches below are defined in section features, all defaulting to true; on() is
     * the helper that reads them with a pre-load fallback.
     */
    public static final ModConfigSpec.BooleanValue ARMOR_PACK;
    public static final ModConfigSpec.BooleanValue QUIVER;
    /**
     * Keys for the upgrade switches follow their field names in camel case, e.g. magnetUpgrade.
     */
    public static final ModConfigSpec.BooleanValue MAGNET_UPGRADE;
    public static final ModConfigSpec.BooleanValue FEEDING_UPGRADE;
    public static final ModConfigSpec.BooleanValue REFILL_UPGRADE;
    public static final ModConfigSpec.BooleanValue VOID_UPGRADE;
    public static final ModConfigSpec.BooleanValue PICKUP_UPGRADE;
    /**
     * Key stackUpgrades. It is a separate switch from STACK_SIZES in the startup spec and is
     * defined in the common spec.
     */
    public static final ModConfigSpec.BooleanValue STACK_UPGRADES;
    public static final ModConfigSpec.BooleanValue CRAFTING_UPGRADES;
    public static final ModConfigSpec.BooleanValue TRASH_UPGRADE;
    public static final ModConfigSpec.BooleanValue FURNACE_UPGRADE;
    /**
     * Key jukeboxUpgrade, the last of the upgrade switches before backpackHoppers.
     */
    public static final ModConfigSpec.BooleanValue JUKEBOX_UPGRADE;
    /** Whether hoppers and pipes reach into a placed backpack's pages. */
    public static final ModConfigSpec.BooleanValue BACKPACK_HOPPERS;
    /**
     * Whether swapping the armor with the Armor Pack's set also moves a piece facing an empty slot
     * of the other set. Off, only the pieces that have one to change places with are swapped.
     */
    public static final ModConfigSpec.BooleanValue SWAP_EMPTY_ARMOR_SLOTS;
    /** Whether the second hotbar exists. */
    public static final ModConfigSpec.BooleanValue SECOND_HOTBAR;
    /** How many slots the second hotbar has, from the left. */
    public static final ModConfigSpec.IntValue SECOND_HOTBAR_SIZE;

    /**
     * True before the common spec loads, which matches requireBackpack's default of true. Tabs
     * therefore stay gated until the real value is known.
     */
    public static boolean tabsNeedBackpack() {
        return !COMMON_SPEC.isLoaded() || REQUIRE_BACKPACK.get();
    }

    /**
     * Uses && where the siblings use ||, so before loading this returns false. That matches
     * pageMainInventory's default of false.
     */
    public static boolean tabsSwapMain() {
        // Off by default: tabs page the 5x9 area only, the main inventory stays put.
        return COMMON_SPEC.isLoaded() && PAGE_MAIN_INVENTORY.get();
    }

    /** True when the part is enabled, and while the spec is not yet loaded. */
    public static boolean on(ModConfigSpec.BooleanValue value) {
        // The fallback is true for any handle passed in, whatever that handle's own default is.
        // Only COMMON_SPEC's loaded state is checked.
        return !COMMON_SPEC.isLoaded() || value.get();
    }

    /**
     * Whether the armor swap also moves pieces facing an empty slot
     * ({@link BetterInventoryConfig#SWAP_EMPTY_ARMOR_SLOTS}). Defaults to swapping everything
     * until the config has loaded.
     */
    public static boolean armorSwapsEmptySlots() {
        // The pre-load fallback true matches swapEmptySlots' default.
        return !COMMON_SPEC.isLoaded() || SWAP_EMPTY_ARMOR_SLOTS.get();
    }

    /** Common config: {@link BetterInventoryConfig#WORN_TOOL_FLOOR}. True until the config has loaded. */
    public static boolean wornToolFloorEnabled() {
        // The pre-load fallback true matches wornToolFloor's default.
        return !COMMON_SPEC.isLoaded() || WORN_TOOL_FLOOR.get();
    }

    /**
     * Returns the shared static array itself. Writing into the result would change the tiers for
     * every caller.
     */
    public static int[] tierValues() {
        return STACK_MODE.get() == StackMode.HUNDRED ? HUNDRED_TIERS : VANILLA_TIERS;
    }

    /**
     * Clamps the index into [0, length - 1] instead of throwing. In VANILLA mode tier 9 becomes
     * index 6 and gives 1024, tier -1 becomes index 0 and gives 96, and tier 3 gives 256.
     */
    public static int tierValue(int tier) {
        int[] values = tierValues();
        return values[Math.max(0, Math.min(values.length - 1, tier))];
    }

    static {
        // The startup builder. Every push below is paired with a pop before build, so each key
        // lands in its own TOML section.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        // Values defined until the matching pop get keys under general, e.g.
        // general.backpackPlaceable.
        b.push("general");
        // A plain boolean definition: no range, only the default true.
        BACKPACK_PLACEABLE = b
                .comment("Allow placing backpacks as blocks (sneak + right click on a block).",
                        "Turn off if backpacks should only work equipped in the inventory.")
                .define("backpackPlaceable", true);
        // Defined after backpackPlaceable, so it follows it in the general section.
        BACKPACK_OPENABLE = b
                .comment("Allow opening a held or placed backpack with right click (the standalone backpack",
                        "screen). Turn off if backpacks should only be usable through the inventory tabs.")
                .define("backpackOpenable", true);
        // Closes general before stacks opens. Without it, stacks would nest inside general and the
        // key paths would change.
        b.pop();
        // Section stacks holds the two enums that decide stack sizes.
        b.push("stacks");
        // defineEnum takes its default from StackMode.VANILLA. The enum's constant names are the
        // values the file accepts.
        STACK_MODE = b
                .comment("VANILLA: normal stacks stay 64 and stack upgrades grant 96/128/192/256/384/512/1024.",
                        "HUNDRED: normal 64-stack items stack to 100 and stack upgrades grant 200/300/400/500/750/999.",
                        "Stack upgrades only apply inside BetterInventory storage (the gather hub and backpack tabs).")
                .defineEnum("stackMode", StackMode.VANILLA);
        // Default AUTO, defined right after stackMode in the same section.
        STACK_SIZES = b
                .comment("Whether this mod changes stack sizes at all (the stack upgrades and the stack mode above).",
                        "AUTO: yes, unless another mod that raises stack sizes is installed (Bigger Stacks, StackPlus,",
                        "AllStackable and the like). That mod's sizes then apply everywhere, this mod's own storage",
                        "included, and the stack upgrades are switched off: their slot leaves the inventory.",
                        "ON: always, even next to such a mod (they may then fight over the same items).",
                        "OFF: never. Stacks stay as the game, or another mod, makes them.")
                .defineEnum("stackSizes", StackSizes.AUTO);
        // Closes stacks before upgrades opens.
        b.pop();
        // Section upgrades holds the magnet and feeding tuning values.
        b.push("upgrades");
        // Integer radius, default 12, accepted from 2 to 24 inclusive.
        MAGNET_RADIUS = b
                .comment("Radius in blocks of the LEVEL V Magnet upgrade. Lower levels scale down from this",
                        "(level I pulls from about a third of it).")
                .defineInRange("magnetRadius", 12, 2, 24);
        // Double multiplier, default 1.0, accepted from 0.25 to 3.0.
        MAGNET_PULL_STRENGTH = b
                .comment("Multiplier for how strongly the Magnet upgrade pulls items toward you.")
                .defineInRange("magnetPullStrength", 1.0, 0.25, 3.0);
        // Interval in ticks, default 2, accepted from 1 to 20. With 1 the pull runs every tick.
        MAGNET_INTERVAL = b
                .comment("How often (in ticks) the Magnet upgrade pulls nearby items. Lower is smoother and stronger.")
                .defineInRange("magnetInterval", 2, 1, 20);
        // Hunger points, default 14, accepted from 1 to 19. That keeps the threshold below a full
        // bar of 20 and above zero.
        FEEDING_THRESHOLD = b
                .comment("The LEVEL V Feeding upgrade eats when your hunger is at or below this many points",
                        "(out of 20). Each lower level triggers 3 points later.")
                .defineInRange("feedingThreshold", 14, 1, 19);
        // Closes upgrades; nothing further goes into the startup builder.
        b.pop();
        // Must come after every startup define. A value defined after build would not belong to
        // this spec.
        STARTUP_SPEC = b.build();

        // A fresh builder, so the client keys do not mix with the startup ones.
        ModConfigSpec.Builder c = new ModConfigSpec.Builder();
        // Section inventory: screen choice, locked-slot marking, effects, swap button, sort order,
        // bookkeeping flags and pick-block.
        c.push("inventory");
        // Default false, so the mod's own screen opens unless this is set.
        USE_VANILLA_INVENTORY = c
                .comment("Open Minecraft's own inventory screen instead of this mod's one.",
                        "The small button above the trash slot (same spot on either screen) flips this,",
                        "so there is rarely a reason to edit it here.")
                .define("useVanillaInventory", false);
        // Default true; false gives the dim look the comment text describes.
        STRONG_LOCKED_SLOTS = c
                .comment("Mark crafting cells your current crafting upgrade has not unlocked with an x,",
                        "so it is obvious they are disabled. Turn off for a plain faint dim instead.")
                .define("strongLockedSlots", true);
        // Default true.
        SHOW_EFFECTS = c
                .comment("Show your active effects as a row of icons above the player view, with the name and",
                        "the time left in each one's tooltip. Turn off to not show them on this screen.")
                .define("showEffects", true);
        // Default true. The comment text notes the key binding still works when this is off.
        SWAP_BUTTON = c
                .comment("The small button above the trash slot that switches to Minecraft's own inventory, and the",
                        "one beside that inventory that switches back. Off: neither is drawn; the \"Open the vanilla",
                        "inventory\" key still opens Minecraft's own screen.")
                .define("swapButton", true);
        // The default comes from SortService.Order.TYPE. The accepted names are that enum's
        // constants, which are defined outside this class.
        SORT_ORDER = c
                .comment("The order the sort keys (and the sort key binding) lay items out in.",
                        "TYPE: the game's own item order, so the same kinds of items end up side by side.",
                        "COUNT: the item you have most of first.",
                        "A right click on a sort key switches between the two, so there is rarely a reason",
                        "to edit it here.")
                .defineEnum("sortOrder", SortService.Order.TYPE);
        // Starts false. The comment text says it marks a one-time key move, so its meaning depends
        // on it being written once and then left alone.
        OFFHAND_KEY_MIGRATED = c
                .comment("Bookkeeping, not a preference. Slate Building holds Left Alt for its block wheel, so",
                        "with it installed the offhand carousel defaults to Right Alt, and a carousel key still",
                        "on Left Alt from before is moved to Right Alt once. This records that the one-time",
                        "move has happened, so a key you set back to Left Alt yourself stays there.")
                .define("offhandKeyMigrated", false);
        // Starts false, playing the same one-time role for the vanilla-inventory key.
        VANILLA_KEY_DEFAULTED = c
                .comment("Bookkeeping, not a preference. 1.2.0 shipped the 'Open the vanilla inventory' key unbound;",
                        "since 1.2.1 it defaults to Shift + E, and a key still unbound from 1.2.0 is bound to that",
                        "once. This records that the one-time move has happened, so a key you unbind yourself",
                        "stays unbound.")
                .define("vanillaKeyDefaulted", false);
        // Key pickBlockFromStorage, default true. The key name differs from the field name.
        PICK_FROM_STORAGE = c
                .comment("Pick Block (middle click on a block) also looks in the backpack's pages:",
                        "when the block is nowhere in your inventory, a stack of it is brought from there into",
                        "your hotbar. Turn off to have Pick Block look in the inventory only, as in vanilla.")
                .define("pickBlockFromStorage", true);
        // Closes inventory before panel opens.
        c.pop();
        // Section panel holds the per-tab switches for the left-hand panel.
        c.push("panel");
        // Default true. The shared explanation for all tab switches sits on this first one.
        PLAYER_TAB = c
                .comment("The side tabs right of the inventory choose what the panel on its left shows; clicking",
                        "the open one again closes the panel. Each of these takes one tab off entirely.",
                        "The player view tab.")
                .define("playerTab", true);
        // Defined right after playerTab in the panel section.
        CRAFTING_TAB = c.comment("The crafting tab: the crafting grid, 2x2 or, with the crafting upgrades, 3x3.")
                .define("craftingTab", true);
        // Default true.
        FURNACE_TAB = c.comment("The furnace tab, under the crafting tab: the furnace of the Furnace Upgrade.")
                .define("furnaceTab", true);
        // Default true.
        JUKEBOX_TAB = c.comment("The jukebox tab, under the furnace tab: the discs of the Jukebox Upgrade and the keys that play them.")
                .define("jukeboxTab", true);
        // Default true. The comment text says the tab also depends on other mods being present.
        ACCESSORIES_TAB = c
                .comment("The accessories tab: the slots of Curios, Cosmetic Armor, the Aether, Accessories or Trinkets,",
                        "whichever are installed. It is never there without one of them.")
                .define("accessoriesTab", true);
        // Closes panel before zoom opens.
        c.pop();
        // Section zoom. Its keys are just enabled and scale, so the section name tells them apart.
        c.push("zoom");
        // Default true.
        ZOOM_ENABLED = c
                .comment("The item zoom tab: the panel shows the item under the pointer enlarged.",
                        "Turn off to take the tab away.")
                .define("enabled", true);
        // Double scale, default 4.0, accepted from 2.0 to 4.5. The upper bound is the full-width
        // value named in the field's Javadoc.
        ZOOM_SCALE = c.comment("How large the item in the zoom panel is drawn (4.5 fills the panel's width).")
                .defineInRange("scale", 4.0, 2.0, 4.5);
        // Closes zoom before hud opens.
        c.pop();
        // Section hud holds the tool display and offhand scroll options.
        c.push("hud");
        // Default true.
        SHOW_TOOL_IN_HAND = c
                .comment("Show the auto-selected tool in your first-person hand while it is being used.")
                .define("showToolInHand", true);
        // Ticks, default 20, accepted from 0 to 200. At 20 ticks per second that is up to 10
        // seconds of linger, and 0 means none.
        TOOL_LINGER_TICKS = c
                .comment("How long (in ticks, 20 = 1 second) the auto-used tool keeps showing in the HUD slot",
                        "after you stop using it, before the slot falls back to your held item.")
                .defineInRange("toolLingerTicks", 20, 0, 200);
        // Default false, so scrolling keeps its normal direction.
        INVERT_OFFHAND_SCROLL = c
                .comment("The offhand carousel (hold its key and scroll) goes the other way round: scrolling down",
                        "picks the previous offhand slot instead of the next one.")
                .define("invertOffhandScroll", false);
        // Closes hud before backpack opens.
        c.pop();
        // Section backpack, for the worn-backpack render option.
        c.push("backpack");
        // Default true.
        SHOW_WORN_BACKPACK = c
                .comment("Draw your highest equipped backpack on your back, in third person and on other players.",
                        "Turn off if another mod already draws a pack there, or you would rather not see one.")
                .define("showWornBackpack", true);
        // Closes backpack; the client builder is complete.
        c.pop();
        // Must follow every client define. Only what was defined on c before this belongs to
        // CLIENT_SPEC.
        CLIENT_SPEC = c.build();

        // A third builder, for the common values that the helpers guard with
        // COMMON_SPEC.isLoaded().
        ModConfigSpec.Builder s = new ModConfigSpec.Builder();
        // Section gameplay holds the worn-tool floor and the belt block list.
        s.push("gameplay");
        // Default true, which matches wornToolFloorEnabled's pre-load fallback.
        WORN_TOOL_FLOOR = s
                .comment("Stop wear from making a tool worse than your bare hand.",
                        "Durability mods subtract a flat amount of mining speed once a tool passes a wear",
                        "threshold. That amount is the same for every tier, so it barely touches iron but",
                        "halves wood - a half-worn wooden axe ends up slower than punching the block. With",
                        "this on, a worn (not broken) tool never drops below the midpoint between its speed at",
                        "full durability and bare-hand speed. Wear still costs up to half the tool's advantage.",
                        "Broken tools are not affected - that penalty is left as the durability mod intends.")
                .define("wornToolFloor", true);
        // The default is an empty list. The validator only checks that each entry is a String, so
        // id or #tag syntax is not checked here. The lambda returning "" supplies new list
        // entries.
        BLOCKED_BELT_TOOLS = s
                .comment("Items the tool belt does not take: item ids (minecraft:iron_pickaxe) or item tags with a # in",
                        "front (#c:tools/paxel). Empty by default, so every tool is allowed; a server that finds paxels",
                        "too strong on the belt lists them here. Tools already on a belt stay there and keep working.")
                .defineListAllowEmpty("blockedBeltTools", List.of(), () -> "", o -> o instanceof String);
        // Closes gameplay before tabs opens.
        s.pop();
        // Section tabs holds the two switches that the tab helpers read.
        s.push("tabs");
        // Default true, read through tabsNeedBackpack.
        REQUIRE_BACKPACK = s
                .comment("Tabs need a backpack: one page tab per backpack level (five at level 5), and the three",
                        "ability-upgrade slots with any backpack.",
                        "Turn this off to have all of it without any backpack: every tab, the extra area and the",
                        "upgrade slots are unlocked for everyone from the start, and what they hold is kept on the",
                        "player instead of inside a backpack item. Backpacks still work as placeable storage.",
                        "Changing this moves each player's stored items across the next time they are online -",
                        "out of the backpack they have equipped when it is turned off, back into one when it is",
                        "turned on again. Nothing is deleted either way.")
                .define("requireBackpack", true);
        // Default false, read through tabsSwapMain, which returns false before loading.
        PAGE_MAIN_INVENTORY = s
                .comment("Switching tabs also swaps the 27 main inventory slots, so every tab is a whole second",
                        "inventory (how 1.x worked). Off by default: the main inventory stays the same on every",
                        "tab, and tabs only page the 5x9 area above it.",
                        "Changing this moves each player's items across the next time they are online. Nothing is",
                        "dropped: what has no room yet is kept, and follows as soon as there is some.")
                .define("pageMainInventory", false);
        // Closes tabs before features opens.
        s.pop();
        // Section features holds every per-part on/off switch read through on().
        s.push("features");
        // Default true. The shared explanation for all feature switches sits on this first one.
        TOOL_BELT = s
                .comment("Each of these switches one part of the inventory off for everyone on the server: its slots",
                        "leave the inventory, its items do nothing and cannot be crafted. Whatever a player had in",
                        "a part that is switched off comes back to their inventory as soon as there is room, the",
                        "tool belt, armor pack and quiver with their contents inside them. Nothing is dropped.",
                        "The tool belt row of the gear tab: tools used automatically, and the tool wheel.")
                .define("toolBelt", true);
        // Default true.
        ARMOR_PACK = s.comment("The armor pack row of the gear tab: the second armor set and the swap key.")
                .define("armorPack", true);
        // Default true.
        QUIVER = s.comment("The quiver's arrow slots in the gear tab (the offhand slots beside them stay).")
                .define("quiver", true);
        // Each single-line upgrade switch here is defined with default true.
        MAGNET_UPGRADE = s.comment("The Magnet upgrade.").define("magnetUpgrade", true);
        FEEDING_UPGRADE = s.comment("The Feeding upgrade.").define("feedingUpgrade", true);
        REFILL_UPGRADE = s.comment("The Refill upgrade.").define("refillUpgrade", true);
        VOID_UPGRADE = s.comment("The Void upgrade.").define("voidUpgrade", true);
        PICKUP_UPGRADE = s.comment("The Pickup upgrade.").define("pickupUpgrade", true);
        // The two comment strings become two lines of the TOML comment.
        STACK_UPGRADES = s.comment("The stack upgrades and their slot. (Also off by themselves while another stack-size mod",
                "has the last word, see stackSizes in betterinventory-startup.toml.)")
                .define("stackUpgrades", true);
        // Default true.
        CRAFTING_UPGRADES = s
                .comment("The crafting upgrades and their slot: the crafting panel then stays a 2x2 grid.")
                .define("craftingUpgrades", true);
        // Default true.
        TRASH_UPGRADE = s
                .comment("The trash upgrade and its slot (left of the stack upgrade): the trash slot opens once one is in.",
                        "Off: there is no trash upgrade, and the trash slot is open to everyone.")
                .define("trashUpgrade", true);
        // Default true.
        FURNACE_UPGRADE = s
                .comment("The furnace upgrade and its slot (right of the crafting upgrade): with one in, a furnace in its",
                        "own tab under the crafting tab. Off: there is no furnace upgrade and no furnace.")
                .define("furnaceUpgrade", true);
        // Default true.
        JUKEBOX_UPGRADE = s
                .comment("The jukebox upgrade and its slot (under the quiver's): it holds music discs and plays them as you",
                        "go, heard by you and by players near you, from a tab of its own under the furnace tab.",
                        "Off: there is no jukebox upgrade; the discs in a worn one come back to the inventory, and the upgrade after them.")
                .define("jukeboxUpgrade", true);
        // Default true; the last switch in features.
        BACKPACK_HOPPERS = s
                .comment("Hoppers and pipes reach into a placed backpack: they take from and put into every page its",
                        "level opens, and a comparator reads how full it is. Off: a placed backpack is shut to them.")
                .define("backpackHoppers", true);
        // Closes features before hotbar opens.
        s.pop();
        // Section hotbar holds the second hotbar's switch and size.
        s.push("hotbar");
        // Default false, unlike the feature switches. on() still returns true for it before the
        // spec loads.
        SECOND_HOTBAR = s
                .comment("A second hotbar: a second row behind your hotbar, standing up over its top edge so you",
                        "see what is in it, and a row of its own above the hotbar in the inventory. Scrolling off",
                        "either end of your hotbar moves on into it (the two rows trade places), and a key",
                        "(\"Swap hotbars\", X by default) trades them outright.",
                        "Turning it off hands what it holds back to each player's inventory, as soon as there is room.")
                .define("secondHotbar", false);
        // Slot count, default 9, accepted from 1 to 9: at most one full hotbar row.
        SECOND_HOTBAR_SIZE = s
                .comment("How many slots the second hotbar has, from the left: it swaps with that many of the",
                        "hotbar's slots and leaves the rest where they are.")
                .defineInRange("secondHotbarSize", 9, 1, 9);
        // Closes hotbar before armor opens.
        s.pop();
        // Section armor holds the swap option for empty slots.
        s.push("armor");
        // Key swapEmptySlots, default true, read through armorSwapsEmptySlots.
        SWAP_EMPTY_ARMOR_SLOTS = s
                .comment("The swap key between the worn armor and the Armor Pack's set (in the gear tab) swaps them",
                        "piece by piece, and a piece facing an empty slot of the other set moves across as well.",
                        "Turn this off to swap only the pieces that have one to change places with: a pack that",
                        "holds nothing but boots then swaps the boots, and the worn helmet, chestplate and",
                        "leggings stay on. Pressing the key again still puts everything back.")
                .define("swapEmptySlots", true);
        // Closes armor, the last section, so the builder's nesting is back to the top level before
        // build.
        s.pop();
        // Built last. Until the loader loads this spec, every helper above returns its fallback
        // instead of calling get().
        COMMON_SPEC = s.build();
    }
}
