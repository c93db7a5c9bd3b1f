/*
 * Boots the game client once for the whole class with the self-test property set, lets it run four
 * thousand ticks, sends quit and keeps everything it printed in one shared static log. Each test
 * method only reads that log, handing its job's scenario names to passes, which asserts that every
 * name has a PASS line and no FAIL line. The final test checks the summary lines that the server's
 * login self-test and the client self-test print when they end. Every test reads the log filled in
 * by the single @BeforeAll step, so the tests do not depend on each other's order.
 */
package dev.galvimex.betterinventory;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs as the mod's own in-game self-tests play them (-Dbetterinventory.selftest=true): the client steps through
 * the mod's screens and keys, and the server runs its scenarios at login. One game, one test a job, each checking that
 * the job's scenarios passed and none of them failed.
 */
class SelfTestJobsTest {
    @TempDir
    static Path gameDir;
    /**
     * Holds the whole output of the one game run; play writes it once, and the tests only read it
     * afterwards.
     */
    static String log;

    @BeforeAll
    static void play() {
        // Calls the client main class directly through GameRun.run and passes the self-test flag
        // as a JVM argument. A scenario that has not finished when quit is sent after 4000 ticks
        // prints neither PASS nor FAIL, so its test fails on the missing PASS line.
        log = GameRun.run("net.minecraft.client.main.Main", gameDir, List.of("-Dbetterinventory.selftest=true"),
                "tick 4000", "quit");
    }

    /**
     * Matching is a plain substring test on the whole log, not a regex, so a name only has to be
     * part of the printed scenario text. For example, "main -> page " with its trailing space
     * matches any PASS line that goes on after it, and leading "..." is matched as literal dots.
     */
    private static void passes(String... scenarios) {
        for (String scenario : scenarios) {
            assertTrue(log.contains("PASS " + scenario), "not passed: " + scenario);
            // Both checks run because the log could hold a PASS line and a FAIL line for the same
            // text, and the PASS check alone would miss that.
            assertFalse(log.contains("FAIL " + scenario), "failed: " + scenario);
        }
    }

    @Test
    void inventoryKeyOpensTheModScreenAndSyncsTheLoadout() {
        passes("inventory key opens the mod screen", "loadout synced to the client",
                "layout fits the screen at GUI scale 2", "layout fits the screen at GUI scale 4");
    }

    @Test
    void vanillaInventoryKeyOpensMinecraftsScreen() {
        passes("the vanilla-inventory key opens Minecraft's own screen");
    }

    @Test
    void quickMoveBetweenMainPageAndHotbar() {
        // Each name here is checked separately, so the job passes only if all four quick-move
        // directions report PASS.
        passes("main -> page ", "page -> main", "hotbar -> main", "main -> hotbar when the page is full");
    }

    @Test
    void pageTabsAndTabModeMigration() {
        // These names are long sentences copied from the self-test output, so any change in their
        // wording on the mod side breaks the match here.
        passes("with requireBackpack off every tab works without a backpack",
                "...and with it back on, the pages wait for a backpack",
                "with swapMainInventory off tabs only page the extra area",
                "a backpack has a page per level", "1.x pages compact into their 5x9s, nothing lost");
    }

    @Test
    void backpackTierUpKeepsContents() {
        passes("backpack 1 -> 2 keeps its contents", "backpack 4 -> 5 keeps its contents",
                "tool_belt_2 from the level below keeps what it held", "quiver_2 from the level below keeps what it held");
    }

    @Test
    void gearPageWearsAndPacksGear() {
        passes("a belt put on unpacks its tools", "a belt taken off packs its tools", "a quiver unpacks and packs its arrows",
                "an armor pack unpacks and packs its set", "shift-click wears a belt, tools and all",
                "a belt with nowhere to go stays on");
    }

    @Test
    void beltToolWhileMining() {
        passes("the belt digs stone with its pickaxe", "the belt chops a log with its axe", "instant blocks get no tool",
                "a tool past the belt's open slots is not used", "the first weapon on the belt is drawn");
    }

    @Test
    void toolWheelAndLockedTool() {
        passes("a locked tool is the main hand", "a locked tool is used for every block",
                "the tool wheel locks a tool in hand", "...and Auto lets it go at once, off the HUD too",
                "the wheel's top slice turns auto swap off, here and on the server");
    }

    @Test
    void quiverAmmo() {
        passes("a bow shoots the quiver's first arrows", "arrows picked up fill the quiver's stack, then a free slot",
                "a full quiver leaves the rest for the inventory");
    }

    @Test
    void secondHotbarRingAndScroll() {
        passes("the ring with nine slots", "second hotbar", "scrolling into the second hotbar");
    }

    @Test
    void pickBlockFromStorage() {
        passes("Pick Block brings a stack from the page", "Pick Block leaves the page alone when the inventory has one");
    }

    @Test
    void pickupRoutingAndGatherHub() {
        passes("with the Gather Hub off a pickup stays out of the hub and the backpack",
                "...and with it on the Pickup upgrade fills the backpack first");
    }

    @Test
    void featureSwitches() {
        passes("a belt switched off comes off with its tools", "with the belt switched off no tool is chosen",
                "an upgrade switched off leaves its slot");
    }

    @Test
    void furnacePanelSmelts() {
        passes("the Furnace Upgrade smelts", "the furnace tab shows the furnace", "shift-click feeds it and it lights",
                "...and smelts while the screen is open");
    }

    @Test
    void jukeboxUpgradePlaysDiscs() {
        passes("the Jukebox Upgrade opens its twelve slots", "a disc put in starts playing",
                "in order, song after song", "shuffled, every disc plays once before it ends",
                "the upgrade, its discs and its two switches are saved", "the stop key stops the sound",
                "the jukebox tab shows its slots", "a disc put in plays: the sound engine has it, in the records category",
                "the next key plays the next disc");
    }

    @Test
    void trashAndRescue() {
        passes("the trash key does nothing without a Trash Upgrade", "the trash key sends the stack to the trash slot",
                "the last one can be taken back out of the slot", "the trash key leaves a locked slot alone",
                "closing the screen is what deletes it", "closing the screen empties the trash",
                "the trash key sends the stack under the pointer to the trash slot, on the mod's screen",
                "on Minecraft's own inventory the key does the same, with a trash slot beside it",
                "...and a click on that slot takes back what is in it");
    }

    @Test
    void sortKeys() {
        passes("sort: 18 stacks of mess become 9", "sort: by amount puts the item there is most of first",
                "sort: 240 random fills of all four sections", "sort: the key on the inventory screen sorts the main grid",
                "sort: the key binding sorts the 5x9 the pointer is over",
                "sort: the key on the backpack screen sorts the page as one container");
    }

    @Test
    void armourSwap() {
        passes("armor swap: without an Armor Pack the swap key does nothing",
                "armor swap, rule on, a stored set of just boots: the whole set changes places",
                "armor swap, rule off, the worn boots bound by a curse: nothing moves",
                "armor swap: the bar, with empty slots left out, swaps only the boots");
    }

    @Test
    void creativeInventoryTab() {
        passes("in creative the inventory key opens the creative screen's item tabs",
                "...and its inventory tab opens the mod screen", "the mod screen's creative tab leads back to the item tabs",
                "in creative a full stack off an item tab is the size the player's inventory holds",
                "in creative a middle-click copies a stack of the size the player's inventory holds, with no stack upgrade",
                "in creative a middle-click copies a stack of the size the player's inventory holds, with a stack upgrade");
    }

    @Test
    void stackUpgradesKeepBigStacksWhole() {
        passes("player inventory takes the stack upgrade", "containers: a chest keeps a stack of 300 whole",
                "containers: one with a limit of its own still keeps to it",
                "containers: a stack past the raised maximum is still cut to 99", "a bundle holds one ordinary stack",
                "clicking a trade keeps an oversized stack whole");
    }

    @Test
    void oldSavesMigrate() {
        passes("1.x save: the rack's tools are on a worn Tool Belt II", "1.x save: an open crafting tab becomes the crafting panel",
                "a 2.0 save reads back as it was");
    }

    @Test
    void hiddenWornBackpackIsToldAndSaved() {
        passes("hiding the backpack is told to everyone in range and saved with the player");
    }

    @Test
    void backpackRenderSwitch() {
        passes("the switch on the backpack's slot hides it, and again shows it");
    }

    @Test
    void deathDropsComeHome() {
        passes("death screen", "death drops the loadout", "picked-up drops return to the loadout");
    }

    @Test
    void everyStepPasses() {
        // The (?s) flag lets the dot cross line breaks, so the pattern finds the summary anywhere
        // in the multi-line log. The pass count may be any number of digits, including 0, while a
        // summary reading fail=2 does not match.
        assertTrue(log.matches("(?s).*\\[BI selftest\\] DONE pass=\\d+ fail=0.*"), "the login self-test did not finish clean");
        // The client's summary has its own prefix, distinct from the server's bracketed tag, so
        // each half of the self-test is checked on its own.
        assertTrue(log.matches("(?s).*CLIENT DONE pass=\\d+ fail=0.*"), "the client self-test did not finish clean");
    }
}
