package dev.galvimex.betterinventory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The mod screen's controls played with the mouse: at GUI scale 2 the 427x240 screen puts the window at (19, 12), so the
 * gear tab is at (141, 22), page tab N at (141 + 24N, 22), the side tabs at (313, 44 + 24i) and page cell n of the top
 * row at (141 + 18n, 44).
 */
class ScreenJobsTest {
    @TempDir
    Path gameDir;

    /** The given loadout field in each printed loadout, in order. */
    private static List<String> field(String log, String name) {
        List<String> values = new java.util.ArrayList<>();
        Matcher m = Pattern.compile(name + ":([0-9]+)").matcher(
                String.join("\n", GameRun.lines(log, "loadout ")));
        while (m.find()) {
            values.add(m.group(1));
        }
        return values;
    }


    @Test
    void pageTabsShowTheirPagesAndTheGearTabTheGearPage() {
        String log = GameRun.client(gameDir, "/give @s betterinventory:backpack_2", "key key.inventory", "tick 3",
                "slot 0", "slot 81", "/give @s minecraft:stone 7", "tick 3",
                "click 165 22", "tick 3", "slot 0", "slot 36", "tick 2", "screen", "inv",
                "click 189 22", "tick 3", "screen", "click 213 22", "tick 3", "inv",
                "click 141 22", "tick 3", "screen", "inv",
                "click 165 22", "tick 3", "screen", "inv", "quit");
        // Tab 1, the locked tab 3 after tab 2 (a level-2 pack has two pages) changes nothing, the gear page, tab 1 again.
        assertEquals(List.of("1", "2", "2", "1"), field(log, "active_tab"), log);
        assertEquals(List.of("0", "0", "1", "0"), field(log, "gear_open"), log);
        assertEquals(List.of("slot 36 StorageSlot minecraft:stone x7", "slot 36 StorageSlot empty",
                "slot 36 StorageSlot (inactive) empty", "slot 36 StorageSlot minecraft:stone x7"),
                GameRun.lines(log, "slot 36 "), log);
        assertEquals(List.of("slot 81 GearSlot (inactive) betterinventory:backpack_2 x1",
                "slot 81 GearSlot (inactive) betterinventory:backpack_2 x1",
                "slot 81 GearSlot betterinventory:backpack_2 x1",
                "slot 81 GearSlot (inactive) betterinventory:backpack_2 x1"), GameRun.lines(log, "slot 81 "), log);
    }

    @Test
    void sideTabsChooseThePanelWhichARelogKeepsAndZoomHasATabOnlyWhenEnabled() throws Exception {
        String log = GameRun.client(gameDir, "key key.inventory", "tick 3", "click 313 44", "tick 2", "inv",
                "click 313 68", "tick 2", "relog", "tick 3", "inv", "quit");
        // The player view (first tab), then the item zoom (second tab), still chosen after the relog.
        assertEquals(List.of("1", "2"), field(log, "side_panel"), log);

        Path client = gameDir.resolve("config/betterinventory-client.toml");
        Files.writeString(client, Files.readString(client).replace("\tenabled = true", "\tenabled = false"));
        log = GameRun.client(gameDir, "key key.inventory", "tick 3", "click 313 68", "tick 2", "inv",
                "click 313 68", "tick 2", "inv", "quit");
        // Without zoom the second tab is the crafting grid; clicking the open panel's tab closes it.
        assertEquals(List.of("3", "0"), field(log, "side_panel"), log);
    }

    @Test
    void middleClickLocksAnEmptyPageSlotToTheCarriedItemAndAnEmptyCursorClearsIt() {
        String log = GameRun.client(gameDir, "/give @s betterinventory:backpack_2", "key key.inventory", "tick 3",
                "slot 0", "slot 81", "/give @s minecraft:stone 5", "/give @s minecraft:dirt 5", "tick 3",
                "click 165 22", "tick 3",
                // Stone on the cursor locks the page's second cell; dirt on the cursor neither relocks it nor goes in.
                "slot 0", "click 159 44 2", "tick 2", "slot 0", "slot 1", "click 159 44 2", "slot 37", "tick 3",
                "screen", "inv",
                // With an empty cursor the middle click clears the lock, and the dirt goes in.
                "slot 1", "click 159 44 2", "tick 2", "slot 1", "slot 37", "tick 3", "screen", "quit");
        assertTrue(log.contains("menu dev.galvimex.betterinventory.menu.BetterInventoryMenu id 1 carried minecraft:dirt x5"), log);
        assertTrue(log.contains("\"betterinventory:backpack_settings\":{locks:[{slot:28,item:\"minecraft:stone\"}]}"), log);
        assertEquals(List.of("slot 37 StorageSlot empty", "slot 37 StorageSlot minecraft:dirt x5"),
                GameRun.lines(log, "slot 37 "), log);
    }

    @Test
    void effectRowAboveTheWindowKeepsACarriedStackFromBeingThrown() throws Exception {
        // At GUI scale 1 the window is at (233, 132); four effects put the fourth frame in a row above it, at (287, 114).
        Files.writeString(gameDir.resolve("options.txt"), "guiScale:1\n");
        String log = GameRun.client(gameDir, "/effect give @s minecraft:speed", "/effect give @s minecraft:haste",
                "/effect give @s minecraft:strength", "/effect give @s minecraft:regeneration",
                "/give @s minecraft:stone 5", "tick 2", "key key.inventory", "tick 3", "slot 0",
                "click 295 125", "tick 3", "screen", "click 280 125", "tick 3", "screen", "inv", "quit");
        assertEquals(List.of("carried minecraft:stone x5", "carried empty"),
                GameRun.lines(log, "menu ").stream().map(l -> l.substring(l.indexOf("carried"))).toList(), log);
        assertTrue(!log.contains("inv 0 minecraft:stone"), log);
    }

    @Test
    void theSlateLookChosenInOptionsWidensTheSwapButton() throws Exception {
        // The swap button is at (304, 182) and 18 wide; the slate look draws it one lower and answers 3 pixels around it.
        Files.writeString(gameDir.resolve("options.txt"),
                "resourcePacks:[\"vanilla\",\"mod/betterinventory:resourcepacks/slate_style\"]\n");
        String log = GameRun.client(gameDir, "key key.inventory", "tick 3", "click 302 190", "tick 3", "screen", "quit");
        assertTrue(log.contains("packs mod/betterinventory:resourcepacks/slate_style"), log);
        assertTrue(log.contains("screen net.minecraft.client.gui.screens.inventory.InventoryScreen"), log);
    }

    @Test
    void settingsCogSwitchesTheGatherHubOnForThePickupUpgradeAndTheMagnetOffAndARelogKeepsBoth() {
        // The cog is at (285, 20); the settings window at (125, 37) has the hub switch at (132, 54), the magnet's at (214, 54).
        List<String> lines = new java.util.ArrayList<>(List.of("/give @s betterinventory:backpack",
                "/give @s betterinventory:upgrade_pickup"));
        lines.addAll(UpgradeJobsTest.wear(0, 1));
        lines.addAll(List.of("key key.inventory", "tick 3", "click 285 20", "tick 3", "screen", "click 140 60",
                "click 220 60", "tick 3", "relog", "tick 3", "key key.inventory", "tick 3", "click 285 20", "tick 3",
                "screen", "key key.inventory", "/summon minecraft:item ~ ~ ~ {Item:{id:\"minecraft:cobblestone\",count:20}}",
                "tick 20", "inv", "quit"));
        String log = GameRun.client(gameDir, lines.toArray(String[]::new));
        List<String> switches = GameRun.lines(log, "widget ").stream().map(l -> l.substring(l.indexOf(" 80x16 ") + 7)).toList();
        assertEquals(List.of("Gather Hub: Off", "Magnet: On", "Feeding: On", "Refill: On", "Void: On", "Pickup: On",
                "Gather Hub: On", "Magnet: Off", "Feeding: On", "Refill: On", "Void: On", "Pickup: On"), switches, log);
        assertTrue(log.contains("\"betterinventory:backpack_settings\":{gather_hub:1b,upgrades_off:[\"magnet\"]},"
                + "\"betterinventory:backpack_contents\":[{slot:27,item:{id:\"minecraft:cobblestone\"},count:20}]"), log);
        assertTrue(GameRun.lines(log, "inv ").isEmpty(), log);
    }

    @Test
    void pickBlockFromTheFirstPageSwapsTheHeldBackpackOntoThatPage() {
        // Stone goes in page 1's first cell; a backpack is held in a full hotbar; Pick Block on the stone underfoot.
        String log = GameRun.client(gameDir, "/give @s betterinventory:backpack_2", "key key.inventory", "tick 3",
                "slot 0", "slot 81", "/give @s minecraft:stone 7", "tick 3", "click 165 22", "tick 3", "slot 0", "slot 36",
                "key key.inventory", "/give @s betterinventory:backpack", "/give @s minecraft:dirt", "/give @s minecraft:sand",
                "/give @s minecraft:gravel", "/give @s minecraft:oak_log", "/give @s minecraft:glass",
                "/give @s minecraft:cobblestone", "/give @s minecraft:granite", "/give @s minecraft:diorite",
                "look 0 90", "tick 3", "key key.pickItem", "tick 3", "key key.inventory", "tick 3", "screen", "quit");
        assertEquals(List.of("slot 0 Slot minecraft:stone x7"), GameRun.lines(log, "slot 0 "), log);
        assertEquals(List.of("slot 36 StorageSlot betterinventory:backpack x1"), GameRun.lines(log, "slot 36 "), log);
    }

    @Test
    void modsListConfigButtonOpensTheModsConfigScreen() {
        String log = GameRun.client(gameDir, "config betterinventory", "screen", "quit");
        assertTrue(log.contains("screen net.neoforged.neoforge.client.gui.ConfigurationScreen"), log);
    }
}
