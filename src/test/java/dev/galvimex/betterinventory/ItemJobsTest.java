package dev.galvimex.betterinventory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The mod's items played through the started game: a placed backpack (and a hopper under it), a chest a hopper fills
 * with an upgraded stack, gear put on by hand and its tooltips, a bow shooting from the worn quiver, gated recipes, the
 * fill command, the creative tab.
 */
class ItemJobsTest {
    @TempDir
    Path gameDir;


    @Test
    void aPlacedBackpackOpensAndBreaksBackIntoItselfWithItsContents() {
        String log = GameRun.client(gameDir, "/give @s betterinventory:backpack_2", "/give @s minecraft:stone 5", "tick 2",
                "look 0 60", "hold key.sneak", "tick 2", "key key.use", "tick 3", "release key.sneak", "tick 2", "inv",
                "key key.use", "tick 3", "slot 73", "slot 0", "tick 2", "key key.inventory", "tick 3",
                "hold key.attack", "tick 80", "release key.attack", "tick 5", "inv",
                "hold key.sneak", "tick 2", "key key.use", "tick 3", "release key.sneak", "tick 2", "key key.use", "tick 3",
                "screen", "quit");
        // Placed, the backpack leaves the hand; broken, it comes back; placed and opened again, the stone is still in it.
        assertEquals(List.of("inv 1 minecraft:stone x5", "inv 0 betterinventory:backpack_2 x1"), GameRun.lines(log, "inv "), log);
        assertTrue(log.contains("screen dev.galvimex.betterinventory.client.screen.BackpackScreen"), log);
        assertTrue(log.contains("slot 0 LockedHandlerSlot minecraft:stone x5"), log);
    }

    @Test
    void theBackpackScreensArrowsTurnTheHeldAndThePlacedBackpacksPagesBothWays() {
        // Arrows at 252,130 (back) and 289,130 (on). Dirt goes on page 1 and stone on page 2 of a held level-2 backpack,
        // which pages back and on, then is placed, opened and paged on and back.
        String log = GameRun.client(gameDir, "/give @s betterinventory:backpack_2", "/give @s minecraft:dirt 5",
                "/give @s minecraft:stone 3", "tick 2", "key key.use", "tick 3", "slot 73", "slot 0", "click 289 130", "tick 3",
                "slot 74", "slot 0", "click 252 130", "tick 3", "screen", "click 289 130", "tick 3", "screen",
                "key key.inventory", "tick 2", "look 0 60", "hold key.sneak", "tick 2", "key key.use", "tick 3",
                "release key.sneak", "tick 2", "key key.use", "tick 3", "screen", "click 289 130", "tick 3", "screen",
                "click 252 130", "tick 3", "screen", "quit");
        String dirt = "slot 0 LockedHandlerSlot minecraft:dirt x5", stone = "slot 0 LockedHandlerSlot minecraft:stone x3";
        assertEquals(List.of(dirt, stone, dirt, stone, dirt), GameRun.lines(log, "slot 0 "), log);
    }

    @Test
    void aHopperUnderAPlacedBackpackPullsItsItemsOut() {
        // The hopper goes on the ground, the backpack on the hopper; the stone put in the pack ends up in the hopper.
        String log = GameRun.client(gameDir, "/give @s minecraft:hopper", "/give @s betterinventory:backpack_2",
                "/give @s minecraft:stone 5", "tick 2", "look 0 60", "key key.use", "tick 3", "key key.hotbar.2",
                "look 0 45", "hold key.sneak", "tick 2", "key key.use", "tick 3", "release key.sneak", "tick 2",
                "key key.use", "tick 3", "slot 74", "slot 0", "tick 2", "key key.inventory", "tick 60",
                "look 0 70", "key key.use", "tick 3", "screen", "quit");
        assertTrue(log.contains("screen net.minecraft.client.gui.screens.inventory.HopperScreen"), log);
        assertTrue(log.contains("slot 0 Slot minecraft:stone x5"), log);
    }

    @Test
    void aChestFilledByAHopperKeepsAStackOf300WholeThroughItsScreenAndARelog() {
        // The fill kit's stack upgrade lets the hand hold 300; the stack is thrown onto a hopper standing on a chest.
        // The chest is then opened from a dug-out block beside it, before and after the relog.
        String log = GameRun.client(gameDir, "/betterinventory fill 5", "/clear @s", "/give @s minecraft:cobblestone 300",
                "/setblock ~ ~-1 ~ minecraft:chest", "/setblock ~ ~ ~ minecraft:hopper", "tick 2", "key key.inventory",
                "tick 2", "slot 0", "slot -999", "key key.inventory", "tick 2400", "/setblock 1 63 0 minecraft:air",
                "/tp @s 1.5 63 0.5", "look 90 66", "key key.use", "tick 3", "screen", "relog", "tick 3", "look 90 66",
                "key key.use", "tick 3", "screen", "quit");
        String whole = "slot 0 Slot minecraft:cobblestone x300";
        assertEquals(List.of(whole, whole), GameRun.lines(log, "slot 0 "), log);
        assertFalse(log.contains("slot 1 Slot minecraft:cobblestone"), log);
    }

    @Test
    void aBowShootsTheWornQuiversArrowsFirst() {
        // The quiver is put on, 10 of the arrows go into its first slot (115), and the bow is drawn and let go.
        String log = GameRun.client(gameDir, "/give @s betterinventory:quiver", "/give @s minecraft:bow", "tick 2",
                "hold key.sneak", "tick 2", "key key.use", "tick 3", "release key.sneak", "/give @s minecraft:arrow 74",
                "tick 2", "key key.inventory", "tick 3", "slot 2", "slot 115", "key key.inventory", "key key.hotbar.2",
                "hold key.use", "tick 20", "release key.use", "tick 3", "inv", "quit");
        assertTrue(log.contains("arrows:[{slot:0,item:{id:\"minecraft:arrow\"},count:9}]"), log);
        assertTrue(log.contains("inv 0 minecraft:arrow x64"), log);
    }

    @Test
    void gearTooltipsTellTheLevelWhatIsPackedAndAFeatureSwitchedOff() throws Exception {
        // The worn belt of the fill kit, taken off its gear slot (99) into the page (26), carries its six tools.
        String log = GameRun.client(gameDir, "/betterinventory fill 3", "tick 3", "key key.inventory", "tick 3",
                "click 141 22", "tick 3", "slot 99", "slot 26", "tick 3", "tooltip 26", "quit");
        assertEquals(List.of("tooltip Tool Belt II", "tooltip Carries 6 tools", "tooltip Level 2 of 3",
                "tooltip 6 tools packed:", "tooltip   item.minecraft.iron_hoe", "tooltip   item.minecraft.iron_shovel",
                "tooltip   item.minecraft.diamond_pickaxe", "tooltip   item.minecraft.iron_pickaxe", "tooltip   ...",
                "tooltip Sneak and use to put it on, or place it in its gear slot"), GameRun.lines(log, "tooltip "), log);
        Path off = gameDir.resolve("off");
        Files.createDirectories(off.resolve("config"));
        Files.writeString(off.resolve("config/betterinventory-common.toml"), "[features]\n\ttoolBelt = false\n");
        log = GameRun.client(off, "/give @s betterinventory:tool_belt", "tick 2", "tooltip 36", "quit");
        assertEquals("tooltip Switched off on this server", GameRun.lines(log, "tooltip ").get(1), log);
    }

    @Test
    void diggingFlashesTheBeltsBestToolInTheHandUntilItsLingerRunsOut() {
        // The fill kit's worn belt holds a diamond pickaxe; /clear empties the hand; the player looks down at the ground.
        String log = GameRun.client(gameDir, "/betterinventory fill 3", "/clear @s", "tick 3", "look 0 90", "key key.attack",
                "tick 1", "inv", "tick 60", "inv", "quit");
        assertEquals(List.of("hand minecraft:diamond_pickaxe x1", "hand empty"), GameRun.lines(log, "hand "), log);
    }

    @Test
    void sneakUseWearsGearInItsSlot() {
        String log = GameRun.client(gameDir, "/give @s betterinventory:tool_belt_2", "/give @s betterinventory:quiver",
                "/give @s betterinventory:armor_pack", "/give @s betterinventory:jukebox_upgrade",
                "/give @s betterinventory:tool_belt", "tick 2",
                "key key.use", "tick 3", "inv",
                "hold key.sneak", "tick 2", "key key.use", "tick 3", "key key.hotbar.2", "tick 2", "key key.use", "tick 3",
                "key key.hotbar.3", "tick 2", "key key.use", "tick 3", "key key.hotbar.4", "tick 2", "key key.use", "tick 3",
                "key key.hotbar.5", "tick 2", "key key.use", "tick 3", "inv", "quit");
        List<String> loadouts = GameRun.lines(log, "loadout ");
        // Without sneaking the belt stays in the hand.
        assertTrue(loadouts.get(0).contains("tool_belt:[]"), loadouts.get(0));
        assertTrue(log.contains("inv 0 betterinventory:tool_belt_2 x1"), log);
        String worn = loadouts.get(1);
        for (String gear : List.of("tool_belt:[{slot:0,item:{id:\"betterinventory:tool_belt_2\"}",
                "quiver:[{slot:0,item:{id:\"betterinventory:quiver\"}",
                "armor_pack:[{slot:0,item:{id:\"betterinventory:armor_pack\"}",
                "jukebox_upgrade:[{slot:0,item:{id:\"betterinventory:jukebox_upgrade\"}")) {
            assertTrue(worn.contains(gear), gear + " in " + worn);
        }
        // A second belt finds the slot taken and stays in the hand; the worn ones left it.
        List<String> inventory = GameRun.lines(log, "inv ");
        assertEquals("inv 4 betterinventory:tool_belt x1", inventory.get(inventory.size() - 1), log);
        assertEquals(6, inventory.size(), log);
    }

    @Test
    void aFeatureSwitchedOffCannotBeCrafted() throws Exception {
        String[] craftToolBelt = {"/give @s betterinventory:advanced_crafting_upgrade", "/give @s minecraft:string 2",
                "/give @s minecraft:leather 3", "/give @s minecraft:iron_ingot 1", "key key.inventory", "tick 3",
                "slot 0", "slot 87", "click 313 92", "tick 2",
                "slot 1", "slot 129 1", "slot 131 1", "slot 2", "slot 130 1", "slot 132 1", "slot 134 1", "slot 3",
                "slot 133 1", "tick 2", "slot 138 shift", "tick 2", "inv", "quit"};
        Path common = gameDir.resolve("config/betterinventory-common.toml");
        Files.createDirectories(common.getParent());
        Files.writeString(common, "[features]\n\ttoolBelt = false\n");
        String log = GameRun.client(gameDir, craftToolBelt);
        assertFalse(log.contains("betterinventory:tool_belt x1"), log);

        Files.writeString(common, "[features]\n\ttoolBelt = true\n");
        log = GameRun.client(gameDir, craftToolBelt);
        assertTrue(log.contains("inv 9 betterinventory:tool_belt x1"), log);
    }

    @Test
    void fillPresetsAndStylesGiveTheirKits() {
        String log = GameRun.client(gameDir, "/betterinventory fill 5 combat pretty", "tick 3", "inv",
                "/betterinventory fill 2 mining realistic", "tick 3", "inv",
                "/betterinventory fill 5 exploring", "tick 3", "inv", "quit");
        assertTrue(log.contains("[chat] Filled inventory: stage 5, combat, pretty"), log);
        assertTrue(log.contains("[chat] Filled inventory: stage 2, mining, realistic"), log);
        assertTrue(log.contains("[chat] Filled inventory: stage 5, exploring, realistic"), log);
        String[] runs = log.split("\\[chat\\] Filled inventory");

        // Pretty: the preset's hotbar in its own order and the full matching set of armour.
        List<String> combat = GameRun.lines(runs[1], "inv ");
        assertTrue(combat.contains("inv 0 minecraft:crossbow x1"), runs[1]);
        assertTrue(combat.containsAll(List.of("inv 36 minecraft:netherite_boots x1", "inv 37 minecraft:netherite_leggings x1",
                "inv 38 minecraft:netherite_chestplate x1", "inv 39 minecraft:netherite_helmet x1")), runs[1]);
        String gear = GameRun.lines(runs[1], "loadout ").get(0);
        assertTrue(gear.contains("backpacks:[{slot:0,item:{id:\"betterinventory:backpack_5\""), gear);
        assertTrue(gear.contains("tool_belt:[{slot:0,item:{id:\"betterinventory:tool_belt_3\"}"), gear);
        assertTrue(gear.contains("quiver:[{slot:0,item:{id:\"betterinventory:quiver_3\"}"), gear);

        // Realistic mining at stage 2: a fresh inventory, the mining hotbar shuffled over all nine slots, mixed armour.
        List<String> mining = GameRun.lines(runs[2], "inv ");
        Set<String> miningBar = Set.of("stone", "cobblestone", "ladder", "rail", "powered_rail", "minecart", "chest",
                "stone_bricks", "oak_log");
        for (int slot = 0; slot < 9; slot++) {
            String[] line = mining.get(slot).split(" ");
            assertTrue(line[1].equals("" + slot) && miningBar.contains(line[2].replace("minecraft:", "")), mining.get(slot));
        }
        assertTrue(mining.containsAll(List.of("inv 36 minecraft:iron_boots x1", "inv 37 minecraft:chainmail_leggings x1",
                "inv 38 minecraft:iron_chestplate x1", "inv 39 minecraft:iron_helmet x1")), runs[2]);
        assertFalse(mining.stream().anyMatch(l -> l.contains("netherite") || l.contains("crossbow")), runs[2]);
        gear = GameRun.lines(runs[2], "loadout ").get(0);
        assertTrue(gear.contains("backpacks:[{slot:0,item:{id:\"betterinventory:backpack_2\""), gear);
        assertTrue(gear.contains("tool_belt:[{slot:0,item:{id:\"betterinventory:tool_belt_2\"}"), gear);
        assertTrue(gear.contains("quiver:[{slot:0,item:{id:\"betterinventory:quiver\"}"), gear);

        // Realistic at stage 5 wears an elytra in place of the chestplate.
        assertTrue(runs[3].contains("inv 38 minecraft:elytra x1"), runs[3]);
    }

    @Test
    void theCreativeTabOnTheNextPageListsTheModsItems() {
        // The creative frame sits at 116,52 of the 427x240 screen: a page's first tab above it at 116,20, the next-page
        // button at 291,2. On the first page that tab is Building Blocks; on the next, the mod's.
        String log = GameRun.client(gameDir, "/gamemode creative", "tick 3", "key key.inventory", "tick 3",
                "click 129 36", "tick 2", "screen", "click 301 12", "tick 2", "click 129 36", "tick 2", "screen", "quit");
        String[] screens = log.split("\nscreen ");
        assertTrue(screens[1].startsWith("net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen"), log);
        assertTrue(screens[1].contains("slot 0 Slot minecraft:stone x1"), screens[1]);
        assertTrue(screens[2].contains("slot 0 Slot betterinventory:backpack x1"), screens[2]);
        // The whole grid of 45 cells holds the mod's items.
        assertEquals(45, GameRun.lines(screens[2], "slot ").stream().filter(l -> l.contains(" Slot betterinventory:")).count(), screens[2]);
    }
}
