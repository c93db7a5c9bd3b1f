package dev.galvimex.betterinventory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The other mods' jobs played with input lines, each with only that mod present. On the mod's screen (default config,
 * leftPos 19, topPos 12) the accessories side tab is the sixth, at 313 164; the gear tab is at 141 22; the 16 accessory
 * proxy slots are menu slots 139 to 154, the zoom side tab is at 313 68. The test data pack bi_rings, dropped into the
 * world's datapacks/, tags the amethyst shard as a Curios and an Accessories ring.
 */
class CompatJobsTest {
    @TempDir
    Path gameDir;

    private String play(String mods, String... lines) {
        return GameRun.run("net.minecraft.client.main.Main", GameRun.withDataPacks(gameDir),
                List.of("-Dstandin.mods=" + mods), lines);
    }

    @Test
    void theRecipeViewersItemUnderThePointerGoesToTheZoomPanel() {
        for (String viewer : List.of("jei", "emi")) {
            // Right of the screen's areas (to x 325) the viewer's list begins at 337: stone is its first item.
            String log = play(viewer, "key key.inventory", "tick 3", "click 313 68", "tick 3", "move 340 5", "tick 2",
                    "move 200 100", "tick 2", "quit");
            assertEquals(List.of(viewer + " under mouse minecraft:stone", viewer + " under mouse none"),
                    GameRun.lines(log, viewer + " under mouse"), log);
        }
    }


    @Test
    void jeiIsToldTheScreenBoundsAndTheOpenPanel() {
        String log = play("jei", "key key.inventory", "tick 3", "click 313 92", "tick 3", "quit");
        // Without a side panel the left 82 pixels are left to JEI; the crafting panel takes them back.
        assertEquals(List.of("jei areas 101,12 224x216", "jei areas 19,12 306x216; 19,12 82x216"),
                GameRun.lines(log, "jei areas"), log);
    }

    @Test
    void emiIsToldTheScreenBoundsAndTheOpenPanel() {
        String log = play("emi", "key key.inventory", "tick 3", "click 313 92", "tick 3", "quit");
        assertEquals(List.of("emi areas 101,12 224x216", "emi areas 19,12 306x216; 19,12 82x216"),
                GameRun.lines(log, "emi areas"), log);
    }

    @Test
    void curiosSlotsTakeARingAndHideIt() {
        String log = play("curios", "/give @s minecraft:amethyst_shard 1", "key key.inventory", "tick 3",
                "click 313 164", "tick 3", "slot 0", "slot 140", "tick 2", "click 54 74", "tick 3", "screen", "inv", "quit");
        // necklace, two rings, belt
        assertEquals(4, GameRun.lines(log, "slot ").stream().filter(l -> l.matches("slot 1\\d\\d AccessoryProxySlot \\w.*")).count(), log);
        assertTrue(log.contains("Data pack file/bi_rings"), log);
        assertTrue(log.contains("slot 140 AccessoryProxySlot minecraft:amethyst_shard x1"), log);
        // In Curios's own first ring slot, its render switch turned off by the switch on the proxy slot.
        assertTrue(log.contains("ring:{Items:[{Slot:0,id:\"minecraft:amethyst_shard\",count:1}],Size:2,Renders:[B;0b,1b]}"), log);
    }

    @Test
    void aetherAndAccessoriesTabsEachTakeARing() {
        String log = play("accessories,aether", "/give @s minecraft:amethyst_shard 2", "key key.inventory", "tick 3",
                "click 313 164", "tick 3", "screen", "slot 0", "slot 143", "tick 2", "click 49 59", "tick 3",
                "slot 140", "tick 3", "screen", "inv", "quit");
        // The Aether tab first: pendant, cape, shield, gloves, two rings (143, 144), two accessories.
        assertTrue(log.contains("slot 146 AccessoryProxySlot empty"), log);
        assertTrue(log.contains("\"aether:ring_slot\":{Items:[{Slot:0b,id:\"minecraft:amethyst_shard\",count:1}]}"), log);
        // The second sub-tab shows Accessories' own slots: necklace, two rings (140, 141), belt.
        assertTrue(log.contains("slot 146 AccessoryProxySlot (inactive)"), log);
        assertTrue(log.contains("ring:{Items:[{Slot:0b,id:\"minecraft:amethyst_shard\",count:1}]}"), log);
    }

    @Test
    void cosmeticArmorSlotsTakeArmorWithoutWearingIt() {
        String log = play("cosmeticarmorreworked", "/give @s minecraft:iron_helmet 1", "/give @s minecraft:iron_boots 1",
                "key key.inventory", "tick 3", "click 313 164", "tick 3", "slot 1", "slot 139", "slot 142", "tick 3",
                "slot 0", "slot 139", "tick 3", "screen", "inv", "quit");
        // The head slot turned the boots away, the feet slot took them; the helmet went on the head. Neither is worn.
        assertTrue(log.contains("slot 139 AccessoryProxySlot minecraft:iron_helmet x1"), log);
        assertTrue(log.contains("slot 142 AccessoryProxySlot minecraft:iron_boots x1"), log);
        assertTrue(log.contains("carried empty"), log);
        assertTrue(log.lines().noneMatch(l -> l.matches("inv 3[6-9] .*")), log);
    }

    @Test
    void rightClickOnASubTabOpensThatModsScreenWithTheCursorStack() {
        // The four sub-tabs in provider order, 18 apart from x 22; each opened with the shard on the cursor, then
        // the mod's screen closed and ours reopened (the shard went back to slot 0).
        List<String> input = new java.util.ArrayList<>(List.of("/give @s minecraft:amethyst_shard 1",
                "key key.inventory", "tick 3", "click 313 164", "tick 3"));
        for (int x = 31; x <= 85; x += 18) {
            input.addAll(List.of("slot 0", "tick 2", "click " + x + " 59 1", "tick 3", "screen",
                    "key key.inventory", "tick 3", "key key.inventory", "tick 3"));
        }
        input.add("quit");
        String log = play("curios,cosmeticarmorreworked,aether,accessories", input.toArray(String[]::new));
        assertEquals(List.of("screen top.theillusivec4.curios.client.gui.CuriosScreen",
                "screen lain.mods.cos.impl.client.gui.GuiCosArmorInventory",
                "screen com.aetherteam.aether.client.gui.screen.inventory.AetherAccessoriesScreen",
                "screen io.wispforest.accessories.client.gui.AccessoriesScreen"), GameRun.lines(log, "screen "), log);
        assertEquals(List.of("menu top.theillusivec4.curios.common.inventory.container.CuriosContainer",
                "menu lain.mods.cos.impl.inventory.ContainerCosArmor",
                "menu com.aetherteam.aether.inventory.menu.AetherAccessoriesMenu",
                "menu io.wispforest.accessories.menu.AccessoriesMenu").stream()
                .map(m -> m + " carried minecraft:amethyst_shard x1").toList(),
                GameRun.lines(log, "menu ").stream().map(l -> l.replaceAll(" id \\d+", "")).toList(), log);
        // Carried, not also left in a slot.
        assertTrue(log.lines().noneMatch(l -> l.matches("slot \\d+ .*amethyst_shard.*")), log);
    }

    @Test
    void ftbSidebarComesOnTheModScreen() {
        String log = play("ftblibrary", "key key.inventory", "tick 3", "screen", "quit");
        assertEquals(List.of("widget dev.ftb.mods.ftblibrary.sidebar.SidebarGroupGuiButton 0 0 0x0"), GameRun.lines(log, "widget "), log);
    }

    @Test
    void ironsGunFiresTheQuiversBulletsFirst() {
        String log = play("irons_artifice", "/give @s betterinventory:quiver 1", "/give @s irons_artifice:bullet 2",
                "/give @s irons_artifice:gun 1", "key key.inventory", "tick 3", "click 141 22", "tick 3", "slot 0",
                "slot 109", "tick 2", "slot 1", "slot 115", "tick 2", "key key.inventory", "tick 2", "key key.hotbar.3",
                // With no bullets in the inventory, the quiver's count; then the quiver before the inventory.
                "key key.use", "tick 3", "inv", "/give @s irons_artifice:bullet 3", "key key.use", "tick 3", "inv",
                "key key.use", "tick 3", "inv", "quit");
        List<String> loadouts = GameRun.lines(log, "loadout ");
        assertTrue(loadouts.get(0).contains("arrows:[{slot:0,item:{id:\"irons_artifice:bullet\"},count:1}]"), log);
        assertTrue(loadouts.get(1).contains("arrows:[]"), log);
        assertEquals(List.of("inv 0 irons_artifice:bullet x3", "inv 0 irons_artifice:bullet x2"),
                GameRun.lines(log, "inv 0 "), log);
    }
}
