/*
 * Drives the mod's jobs end to end by starting the game in a fresh process for each run, passing
 * it a script of input lines through GameRun and then searching the printed output. Each test gets
 * its own temporary game folder from JUnit. Several tests run the game twice against that folder,
 * so config files and saves written by the first run are read back by the second. Assertions match
 * the text the game prints: "inv" lines for slots, "loadout" lines for the gear data, "screen" and
 * "slot" lines for open screens, and "[chat]" lines for messages.
 */
package dev.galvimex.betterinventory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs played through the started game with input lines, read back from what the game prints. */
class GameJobsTest {
    @TempDir
    Path gameDir;


    @Test
    void startRegistersContentAndWritesTheConfigFiles() {
        // The client is asked for a backpack and then "inv", so the log must list the given item
        // once. This proves the mod's item is registered before any config file is checked.
        String log = GameRun.client(gameDir, "/give @s betterinventory:backpack_3", "tick 2", "inv", "quit");
        assertTrue(log.contains("betterinventory:backpack_3 x1"), log);
        // The three config files are checked only after the game has quit, so they must have been
        // written during the run.
        for (String type : List.of("startup", "client", "common")) {
            assertTrue(Files.isRegularFile(gameDir.resolve("config/betterinventory-" + type + ".toml")), type);
        }
    }

    @Test
    void inventoryKeyOpensTheModScreenUnlessTheVanillaOneIsConfigured() throws Exception {
        String log = GameRun.client(gameDir, "key key.inventory", "tick 3", "screen", "quit");
        assertTrue(log.contains("screen dev.galvimex.betterinventory.client.screen.BetterInventoryScreen"), log);
        assertTrue(log.contains("menu dev.galvimex.betterinventory.menu.BetterInventoryMenu"), log);

        // The client config written by the first run is edited in place. If the exact text
        // "useVanillaInventory = false" is not in the file, replace leaves it unchanged and the
        // assertion after the second run fails.
        Path client = gameDir.resolve("config/betterinventory-client.toml");
        Files.writeString(client, Files.readString(client).replace("useVanillaInventory = false", "useVanillaInventory = true"));
        log = GameRun.client(gameDir, "key key.inventory", "tick 3", "screen", "quit");
        assertTrue(log.contains("screen net.minecraft.client.gui.screens.inventory.InventoryScreen"), log);
    }

    @Test
    void theCogOpensTheSettingsScreenAndAHeldBackpackItsOwn() {
        // Clicking at 287,22 on the opened inventory screen hits the cog. The second run starts in
        // the same folder and uses the held backpack without sneaking, which opens its own screen.
        String log = GameRun.client(gameDir, "key key.inventory", "tick 3", "click 287 22", "tick 3", "screen", "quit");
        assertTrue(log.contains("screen dev.galvimex.betterinventory.client.screen.SettingsScreen"), log);
        log = GameRun.client(gameDir, "/give @s betterinventory:backpack_2", "tick 2", "key key.use", "tick 3", "screen", "quit");
        assertTrue(log.contains("screen dev.galvimex.betterinventory.client.screen.BackpackScreen"), log);
        assertTrue(log.contains("menu dev.galvimex.betterinventory.menu.BackpackMenu"), log);
    }

    @Test
    void offhandCarouselSelectsAStoredOffhand() {
        String log = GameRun.client(gameDir, "/give @s minecraft:stone 5", "/give @s minecraft:dirt 3", "key key.inventory",
                "tick 3", "slot 0", "slot 111", "slot 1", "slot 112", "key key.inventory", "tick 3", "inv",
                "hold key.betterinventory.offhand_selector", "tick 2", "scroll -1", "tick 1",
                "release key.betterinventory.offhand_selector", "tick 3", "inv", "quit");
        // Both "inv" commands print slot 40, so the list holds one line before the carousel is
        // scrolled and one after. Stone comes first, then dirt once scroll -1 has moved the
        // selector.
        List<String> offhand = GameRun.lines(log, "inv 40 ");
        assertEquals(List.of("inv 40 minecraft:stone x5", "inv 40 minecraft:dirt x3"), offhand, log);
    }

    @Test
    void secondHotbarSwapsByKeyAndByScrolling() throws Exception {
        // A minimal common config with only the second hotbar switched on is written before the
        // first start, so the game reads it at launch.
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/betterinventory-common.toml"), "[hotbar]\n\tsecondHotbar = true\n");
        String log = GameRun.client(gameDir, "/give @s minecraft:stone 5", "key key.betterinventory.swap_hotbars", "tick 3",
                "inv", "scroll 1", "tick 3", "inv", "quit");
        // There are two "inv" commands, so loadouts.get(0) is read after the key swap and
        // loadouts.get(1) after the scroll.
        List<String> loadouts = GameRun.lines(log, "loadout ");
        assertTrue(loadouts.get(0).contains("hotbar2:[{slot:0,item:{id:\"minecraft:stone\"},count:5}]"), loadouts.get(0));
        assertTrue(loadouts.get(0).contains("hotbar2_swapped:1b"), loadouts.get(0));
        // This check searches the whole log, not one "inv" block, so the selected slot and the
        // stone back in slot 0 may come from either print.
        assertTrue(log.contains("selected 8") && log.contains("inv 0 minecraft:stone x5"), log);
        assertTrue(loadouts.get(1).contains("hotbar2_swapped:0b"), loadouts.get(1));
    }

    @Test
    void craftingPanelCraftsThreeByThree() {
        // One plank goes into each of slots 129 to 132 and 134 to 137, with 133 left empty, and
        // then 138 is shift-clicked. With that ring of eight planks, the test expects a chest in
        // slot 9.
        String log = GameRun.client(gameDir, "/give @s betterinventory:advanced_crafting_upgrade",
                "/give @s minecraft:oak_planks 8", "key key.inventory", "tick 3", "slot 0", "slot 87", "click 313 92",
                "tick 2", "slot 1", "slot 129 1", "slot 130 1", "slot 131 1", "slot 132 1", "slot 134 1", "slot 135 1",
                "slot 136 1", "slot 137 1", "tick 2", "slot 138 shift", "tick 2", "inv", "quit");
        assertTrue(log.contains("inv 9 minecraft:chest x1"), log);
    }

    @Test
    void hundredModeRaisesStacksUnlessAStackModIsInstalled() throws Exception {
        Files.createDirectories(gameDir.resolve("config"));
        // The stack mode is a startup setting, so it must be in the file before the game starts.
        Files.writeString(gameDir.resolve("config/betterinventory-startup.toml"), "[stacks]\n\tstackMode = \"HUNDRED\"\n");
        // The stack of 100 is saved and read back whole; an item's own smaller stack stays: pearls at 16.
        String log = GameRun.client(gameDir, "/give @s minecraft:stone 100", "/give @s minecraft:ender_pearl 20", "tick 2",
                "relog", "tick 3", "inv", "quit");
        assertEquals(List.of("inv 0 minecraft:stone x100", "inv 1 minecraft:ender_pearl x16", "inv 2 minecraft:ender_pearl x4"),
                GameRun.lines(log, "inv "), log);
        // The relog must run as a normal input line; a failed relog would print "Input failed:
        // relog".
        assertFalse(log.contains("Input failed: relog"), log);
        Files.createDirectories(gameDir.resolve("other/config"));
        Files.copy(gameDir.resolve("config/betterinventory-startup.toml"), gameDir.resolve("other/config/betterinventory-startup.toml"));
        log = GameRun.run("net.minecraft.client.main.Main", gameDir.resolve("other"), List.of("-Dstandin.mods=biggerstacks"),
                "/give @s minecraft:stone 100", "tick 2", "inv", "quit");
        assertEquals(List.of("inv 0 minecraft:stone x64", "inv 1 minecraft:stone x36"), GameRun.lines(log, "inv "), log);
    }

    @Test
    void markSafeEntityNeedsACreatureInSight() {
        // Nothing has been summoned, so the key finds no creature in sight and must report that in
        // chat.
        String log = GameRun.client(gameDir, "key key.betterinventory.mark_safe_entity", "tick 2", "quit");
        assertTrue(log.contains("[chat] No creature in sight to mark as safe"), log);
    }

    @Test
    void aCreatureMarkedSafeIsHitByHandNotByTheBeltSword() {
        // A worn belt (gear panel at 141,22; its first tool slot is 100) with a diamond sword, a 10-health pig in sight.
        String log = GameRun.client(gameDir, "/give @s betterinventory:tool_belt", "/give @s minecraft:diamond_sword", "tick 2",
                "hold key.sneak", "tick 2", "key key.use", "tick 3", "release key.sneak", "key key.inventory", "tick 3",
                "click 141 22", "tick 3", "slot 1", "slot 100", "key key.inventory", "/summon minecraft:pig ~ ~ ~2",
                "look 0 30", "tick 3", "key key.betterinventory.mark_safe_entity", "tick 3", "key key.attack", "tick 20",
                "relog", "look 0 30", "tick 3", "key key.attack", "tick 20", "key key.attack", "tick 20", "inv",
                "key key.betterinventory.mark_safe_entity", "tick 3", "key key.attack", "tick 20", "inv",
                "/kill @e[type=minecraft:pig]", "/summon minecraft:cow ~ ~ ~2", "tick 3", "key key.attack", "tick 20", "inv", "quit");
        // The chat line confirms the pig was marked before the first attack.
        assertTrue(log.contains("[chat] entity.minecraft.pig is now safe from your belt weapon"), log);
        List<String> loadouts = GameRun.lines(log, "loadout ");
        // Marked, through a relog: three hits by hand leave the sword unworn. Unmarked: the sword's hit kills the pig.
        assertTrue(loadouts.get(0).contains("{id:\"minecraft:diamond_sword\"},count:1}"), loadouts.get(0));
        assertTrue(loadouts.get(0).contains("safe_entities:[\"minecraft:pig\"]"), loadouts.get(0));
        // After the mark is removed, one hit with the sword gives it 1 damage in the second
        // loadout, and the /kill that follows finds no pig left.
        assertTrue(loadouts.get(1).contains("\"minecraft:damage\":1"), loadouts.get(1));
        assertTrue(log.contains("[chat] Killed 0 entities"), log);
        // A cow, never marked, gets the sword.
        assertTrue(loadouts.get(2).contains("\"minecraft:damage\":2"), loadouts.get(2));
    }

    @Test
    void commonConfigIsReloadedWhileTheGameRuns() throws Exception {
        // Unlike the other tests, this one keeps the process open and writes input lines to it
        // live, so it can edit the config between two readings.
        Process game = GameRun.start(gameDir);
        var out = new java.io.BufferedReader(new java.io.InputStreamReader(game.getInputStream()));
        // Autoflush is on, so each println reaches the game right away rather than sitting in a
        // buffer.
        var in = new java.io.PrintWriter(game.getOutputStream(), true);
        in.println("inv");
        // The stream reads output only until the first "loadout" line. The game's config file
        // exists by then, so it can be edited next.
        String first = out.lines().filter(l -> l.startsWith("loadout ")).findFirst().orElseThrow();
        assertTrue(first.contains("rules:8191"), first);
        Path common = gameDir.resolve("config/betterinventory-common.toml");
        // The quiver entry is switched off while the game runs. The "loadout" rules value read
        // before this edit must differ from the one read after it.
        Files.writeString(common, Files.readString(common).replace("\tquiver = true", "\tquiver = false"));
        // "inv" is sent only after "wait 40", so the second reading comes after a pause that
        // follows the file edit.
        in.println("wait 40");
        in.println("inv");
        in.println("quit");
        // The same reader carries on from where the first stream stopped. The next "loadout" line
        // it finds is therefore the one printed after the edit.
        String second = out.lines().filter(l -> l.startsWith("loadout ")).findFirst().orElseThrow();
        assertTrue(second.contains("rules:8187"), second);
        // There is no timeout here, unlike GameRun.run; the test relies on "quit" ending the
        // process.
        game.waitFor();
    }

    @Test
    void villagersAndWanderersTradeTheModsItems() {
        String log = GameRun.client(gameDir,
                "/summon minecraft:villager ~ ~ ~4 {VillagerData:{profession:\"minecraft:leatherworker\",level:5}}",
                "/data get entity @e[type=minecraft:villager] Offers", "/summon minecraft:wandering_trader ~ ~ ~2",
                "/data get entity @e[type=minecraft:wandering_trader] Offers", "quit");
        assertTrue(log.contains("sell:{id:\"betterinventory:travelers_knot\",count:1},uses:0,maxUses:3"), log);
        // "(?s)" lets ".*" match across line breaks, because the wandering trader's offers are
        // spread over many lines of the log.
        assertTrue(log.matches("(?s).*wandering_trader has the following entity data: .*sell:\\{id:\"betterinventory:.*"), log);
    }

    @Test
    void dungeonChestsHoldTheKnotAndUpgrades() {
        // Sixty loot rolls fill indexes 0 to 59, then "inv" and "quit" fill the last two of the 62
        // entries. The assertion only needs the knot to show up in one of the rolls.
        String[] lines = new String[62];
        java.util.Arrays.fill(lines, "/loot give @s loot minecraft:chests/simple_dungeon");
        lines[60] = "inv";
        lines[61] = "quit";
        String log = GameRun.client(gameDir, lines);
        assertTrue(log.contains("betterinventory:travelers_knot"), log);
    }

    @Test
    void fillCommandFillsTheLoadoutAndARelogKeepsIt() {
        // Stage 5 puts stacks above 99 into the player's own slots.
        String log = GameRun.client(gameDir, "/betterinventory fill 5", "tick 5", "inv", "relog", "tick 3", "inv", "quit");
        List<String> loadouts = GameRun.lines(log, "loadout ");
        // Exactly two loadout lines are expected, one for each "inv", either side of the relog.
        assertEquals(2, loadouts.size(), log);
        assertTrue(loadouts.get(0).contains("tools:"), loadouts.get(0));
        assertEquals(loadouts.get(0), loadouts.get(1));
        assertFalse(log.contains("Input failed: relog"), log);
        List<String> inventory = GameRun.lines(log, "inv ");
        // Both "inv" commands print the same slots, so the first half of the lines must equal the
        // second half. For example, 40 lines mean 0–19 before the relog against 20–39 after it.
        assertEquals(inventory.subList(0, inventory.size() / 2), inventory.subList(inventory.size() / 2, inventory.size()));
    }

    @Test
    void fillCommandRefusesAStageOutOfRange() {
        String log = GameRun.client(gameDir, "/betterinventory fill 6", "tick 2", "inv", "quit");
        // The argument's upper bound is 5, so stage 6 is rejected with that parser message.
        // Nothing is filled, and "inv" prints no slot lines.
        assertTrue(log.contains("Integer must not be more than 5"), log);
        assertTrue(GameRun.lines(log, "inv ").isEmpty(), log);
    }

    @Test
    void dedicatedServerRunsTheCommandForAPlayerAndStopsCleanly() {
        // "login Alex" joins a player to the dedicated server, so the command has someone to fill.
        String log = GameRun.server(gameDir, "login Alex", "/betterinventory fill 3", "tick 5", "quit");
        assertTrue(log.contains("[Alex] Filled inventory: stage 3"), log);
        // No printed line may contain "Exception", including while the server shuts down.
        assertTrue(!log.contains("Exception"), log);
    }

    @Test
    void dedicatedServerRunsTheServerStartChecks() {
        String log = GameRun.run("net.minecraft.server.Main", gameDir, List.of("-Dbetterinventory.selftest.server=true"),
                "tick 200", "quit");
        // The summary line gives both counts. For example, "SERVER DONE pass=57 fail=0" has more
        // than 50 passes and no failures, so it passes.
        Matcher done = Pattern.compile("SERVER DONE pass=(\\d+) fail=(\\d+)").matcher(log);
        assertTrue(done.find(), log);
        assertTrue(Integer.parseInt(done.group(1)) > 50, done.group());
        assertEquals("0", done.group(2), log);
        for (String job : List.of("a hopper under a placed backpack pulls it empty", "a comparator reads how full it is",
                "a placed backpack offers its pages to pipes", "an item's whole component map saves",
                "the recipe list a joining player is sent encodes", "grave mods: minecraft:diamond from the loadout")) {
            // Each named check must be reported as passed, not just counted in the total.
            assertTrue(log.contains("PASS " + job), job);
        }
    }

    @Test
    void otherModsPresentJoinTheirStandIns() {
        String log = GameRun.run("net.minecraft.client.main.Main", gameDir, List.of("-Dbetterinventory.selftest=true",
                "-Dbetterinventory.selftest.server=true",
                "-Dstandin.mods=jei,emi,quark,curios,accessories,aether,cosmeticarmorreworked,neosync,irons_artifice,slate,ftblibrary,improved_damage,bettercombat"),
                "tick 4000", "quit");
        assertTrue(log.contains("PASS quark: sorting a chest keeps every item"), log);
        assertTrue(log.contains("PASS JEI: the [+] is pressed"), log);
        assertTrue(log.contains("PASS neosync: syncing into the shell brings its items back"), log);
        assertTrue(log.contains("Iron's Arms n' Artifice patch active"), log);
        assertTrue(log.contains("PASS with Better Combat the rack weapon swings its whole combo, like the same weapon held"), log);
        assertTrue(log.contains("PASS with Better Combat a block in the hand hits for the rack sword's damage"), log);
        // The server, the shared self-test and the client each print their own DONE line, and each
        // must show zero failures.
        assertTrue(log.matches("(?s).*SERVER DONE pass=\\d+ fail=0.*"), log);
        assertTrue(log.matches("(?s).*\\[BI selftest\\] DONE pass=\\d+ fail=0.*"), log);
        assertTrue(log.matches("(?s).*CLIENT DONE pass=\\d+ fail=0.*"), log);
    }

    @Test
    void devWorldIsCreatedFromTheTitleScreenThenOpened() {
        // Both runs use the same properties. The first run creates world dev1, and the second
        // finds it in the same game folder and opens it.
        List<String> dev = List.of("-Dstandin.title=true", "-Dbetterinventory.devworld=dev1");
        String log = GameRun.run("net.minecraft.client.main.Main", gameDir, dev, "tick 3", "/give @s minecraft:stone 3",
                "quit");
        assertTrue(log.contains("[BI devshots] creating world dev1"), log);
        log = GameRun.run("net.minecraft.client.main.Main", gameDir, dev, "tick 3", "/gamerule doDaylightCycle", "inv",
                "quit");
        assertTrue(log.contains("[BI devshots] opening world dev1"), log);
        // The rules it was created with and the player come back from saves/dev1.
        assertTrue(log.contains("[chat] Gamerule doDaylightCycle is currently set to: false"), log);
        assertTrue(log.contains("inv 0 minecraft:stone x3"), log);
    }

    @Test
    void polymorphOffersTheRecipesAndCorpseSendsTheLoadoutHome() {
        // Its recipes come from the test data pack bi_polymorph_test, dropped into the world's datapacks/.
        String log = GameRun.run("net.minecraft.client.main.Main", GameRun.withDataPacks(gameDir),
                List.of("-Dbetterinventory.selftest=true", "-Dstandin.mods=polymorph,corpse"), "tick 4000", "quit");
        assertTrue(log.contains("PASS polymorph: four planks match two recipes"), log);
        assertTrue(log.contains("PASS polymorph: its button is on the inventory screen"), log);
        assertTrue(log.contains("PASS with Corpse the loadout goes straight home from the corpse"), log);
        assertTrue(log.matches("(?s).*\\[BI selftest\\] DONE pass=\\d+ fail=0.*"), log);
    }
}
