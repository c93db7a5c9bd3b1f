package dev.galvimex.betterinventory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.mojang.authlib.GameProfile;

import dev.galvimex.betterinventory.logic.WornToolFloor;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.Main;
import net.minecraft.server.dedicated.DedicatedServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The worn-tool speed floor and the backpack's ability upgrades (Magnet, Feeding, Refill, Void), each upgrade played
 * in the game: the backpack goes into its slot on the mod screen (slot 81) and the card into the first upgrade slot
 * (slot 82).
 */
class UpgradeJobsTest {
    @TempDir
    Path gameDir;

    /** Wears a backpack from inventory slot {@code pack} and puts the card from slot {@code card} into it. */
    static List<String> wear(int pack, int card) {
        return List.of("key key.inventory", "tick 3", "slot " + pack, "slot 81", "slot " + card, "slot 82",
                "key key.inventory", "tick 3");
    }

    private static String play(Path gameDir, List<?>... parts) {
        List<String> lines = new ArrayList<>();
        for (List<?> part : parts) {
            part.forEach(line -> lines.add(line.toString()));
        }
        lines.add("quit");
        return GameRun.client(gameDir, lines.toArray(String[]::new));
    }

    /** The "inv" lines of each inventory print-out, in order. */
    private static List<List<String>> inventories(String log) {
        List<List<String>> all = new ArrayList<>();
        for (String line : log.lines().toList()) {
            if (line.startsWith("selected ")) {
                all.add(new ArrayList<>());
            } else if (line.startsWith("inv ") && !all.isEmpty()) {
                all.get(all.size() - 1).add(line);
            }
        }
        return all;
    }

    @Test
    void wornToolFloorIsHalfTheToolsLeadOverBareHandsAndTheSwitchTurnsItOff() throws Exception {
        RegistryAccess access = RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
        ServerPlayer player = Main.newPlayer(new DedicatedServer(access, new RecipeManager(access)),
                new GameProfile(UUID.randomUUID(), "Dev"));
        ItemStack worn = new ItemStack(Items.IRON_PICKAXE);
        worn.setDamageValue(240);
        // An iron pickaxe digs stone at 6, bare hands at 1; off the ground both a fifth of that, and so the floor.
        assertEquals(0.7F, WornToolFloor.floorFor(player, worn, Blocks.STONE.defaultBlockState()), 1.0E-6F);
        player.setOnGround(true);
        assertEquals(3.5F, WornToolFloor.floorFor(player, worn, Blocks.STONE.defaultBlockState()));
        assertEquals(0.0F, WornToolFloor.floorFor(player, new ItemStack(Items.IRON_PICKAXE), Blocks.STONE.defaultBlockState()));
        assertEquals(0.0F, WornToolFloor.floorFor(player, worn, Blocks.DIRT.defaultBlockState()));
        // At its last point the tool still gets the floor, unless Improved Damage is installed and calls it broken.
        ItemStack last = new ItemStack(Items.IRON_PICKAXE);
        last.setDamageValue(last.getMaxDamage() - 1);
        assertEquals(3.5F, WornToolFloor.floorFor(player, last, Blocks.STONE.defaultBlockState()));
        ModList.of(List.of(new ModContainer("improved_damage")));
        assertEquals(0.0F, WornToolFloor.floorFor(player, last, Blocks.STONE.defaultBlockState()));

        Path common = gameDir.resolve("betterinventory-common.toml");
        Files.writeString(common, "[gameplay]\n\twornToolFloor = false\n");
        CommentedFileConfig file = CommentedFileConfig.of(common);
        file.load();
        BetterInventoryConfig.COMMON_SPEC.acceptConfig(file);
        assertEquals(0.0F, WornToolFloor.floorFor(player, worn, Blocks.STONE.defaultBlockState()));
    }

    @Test
    void aBeltPickaxeDigsStoneSlowerWithTheEyesInWaterOrOffTheGround() {
        // Stage 1's belt has a plain stone pickaxe: 12 ticks for stone on the ground, five times that in water or in
        // the air. Each try holds the attack key 20 ticks at a stone before the player's eyes.
        List<String> dig = List.of("hold key.attack", "tick 20", "release key.attack", "tick 20", "inv");
        String log = play(gameDir, List.of("/betterinventory fill 1", "/clear", "look 0 0", "/setblock ~ ~1 ~1 minecraft:stone",
                        "/setblock ~ ~1 ~ minecraft:water"), dig, List.of("/setblock ~ ~1 ~ minecraft:air"), dig,
                List.of("/tp @s ~ ~1 ~", "/setblock ~ ~1 ~1 minecraft:stone"), dig);
        List<String> dug = List.of("inv 0 minecraft:cobblestone x1");
        assertEquals(List.of(List.of(), dug, dug), inventories(log), log);
    }

    @Test
    void magnetPullsANearbyItemIn() {
        List<String> item = List.of("/summon minecraft:item ~ ~ ~3 {Item:{id:\"minecraft:diamond\",count:1}}", "tick 20",
                "inv", "/data get entity @e[type=minecraft:item]");
        String log = play(gameDir, List.of("/give @s betterinventory:backpack", "/give @s betterinventory:upgrade_magnet"),
                item, wear(0, 1), List.of("tick 20", "inv", "/data get entity @e[type=minecraft:item]"));
        List<List<String>> inventories = inventories(log);
        assertEquals(List.of("inv 0 betterinventory:backpack x1", "inv 1 betterinventory:upgrade_magnet x1"),
                inventories.get(0), log);
        assertTrue(log.contains("has the following entity data: {Pos:[0.5d,64.0d,3.5d]"), log);
        assertEquals(List.of("inv 0 minecraft:diamond x1"), inventories.get(1), log);
        assertTrue(log.contains("[chat] No entity was found"), log);
    }

    @Test
    void feedingEatsPlainFoodOnceHungerReachesTheThreshold() {
        // Level V eats at feedingThreshold (14); rotten flesh comes first but has an effect, so it is passed over.
        String log = play(gameDir, List.of("/give @s betterinventory:backpack", "/give @s betterinventory:upgrade_feeding_5"),
                wear(0, 1), List.of("/give @s minecraft:rotten_flesh 3", "/give @s minecraft:bread 5", "tick 40", "inv",
                        "/effect give @s minecraft:hunger 2 255", "tick 80", "inv"));
        List<List<String>> inventories = inventories(log);
        assertEquals(List.of("inv 0 minecraft:rotten_flesh x3", "inv 1 minecraft:bread x5"), inventories.get(0), log);
        assertEquals(List.of("inv 0 minecraft:rotten_flesh x3", "inv 1 minecraft:bread x4"), inventories.get(1), log);
    }

    @Test
    void refillRestocksAUsedUpHotbarStackButNotOneMovedByHand() {
        // The last bread of the hotbar is thrown away, then the new stack is shift-clicked into the main inventory on
        // Minecraft's own inventory screen (menu slot 36 is hotbar slot 0).
        String log = play(gameDir, List.of("/item replace entity @s hotbar.0 with minecraft:bread 1",
                        "/item replace entity @s inventory.5 with minecraft:bread 7", "/give @s betterinventory:backpack",
                        "/give @s betterinventory:upgrade_refill"),
                wear(1, 2), List.of("key key.drop", "tick 3", "inv", "key key.betterinventory.open_vanilla_inventory",
                        "tick 2", "slot 36 shift", "tick 3", "key key.inventory", "tick 3", "inv"));
        List<List<String>> inventories = inventories(log);
        assertEquals(List.of("inv 0 minecraft:bread x7"), inventories.get(0), log);
        assertEquals(List.of("inv 9 minecraft:bread x7"), inventories.get(1), log);
    }

    @Test
    void voidDeletesCarriedPickupsThatFitNowhereUntilItsSwitchIsOff() throws Exception {
        Process game = GameRun.start(gameDir);
        BufferedReader out = new BufferedReader(new InputStreamReader(game.getInputStream()));
        PrintWriter in = new PrintWriter(game.getOutputStream(), true);
        List<String> lines = new ArrayList<>(List.of("/give @s betterinventory:backpack", "/give @s betterinventory:upgrade_void"));
        lines.addAll(wear(0, 1));
        // With room to spare, a carried pickup is kept whole. Then the stone that does not fit is dropped beside the
        // player; the dirt is not carried, so it stays.
        lines.addAll(List.of("/give @s minecraft:stone 5", "/summon minecraft:item ~ ~ ~ {Item:{id:\"minecraft:stone\",count:10}}",
                "tick 60", "inv", "/give @s minecraft:stone 5000",
                "/summon minecraft:item ~ ~ ~ {Item:{id:\"minecraft:dirt\",count:3}}", "tick 60",
                "/data get entity @e[type=minecraft:item]"));
        lines.forEach(in::println);
        List<String> seen = new ArrayList<>();
        String first = out.lines().peek(seen::add).filter(l -> l.startsWith("[chat] ") && l.contains("entity")
                && !l.contains("Summoned")).findFirst().orElseThrow();
        assertEquals(List.of("inv 0 minecraft:stone x15"), GameRun.lines(String.join("\n", seen), "inv "), first);
        assertTrue(first.contains("Item:{id:\"minecraft:dirt\",count:3}"), first);

        // Switched off with a full inventory, the card cannot be handed back and stays in its slot, doing nothing.
        Path common = gameDir.resolve("config/betterinventory-common.toml");
        Files.writeString(common, Files.readString(common).replace("voidUpgrade = true", "voidUpgrade = false"));
        for (String line : List.of("wait 40", "/kill @e[type=minecraft:item]", "/give @s minecraft:stone 10", "tick 60",
                "inv", "/data get entity @e[type=minecraft:item]", "quit")) {
            in.println(line);
        }
        List<String> rest = out.lines().toList();
        game.waitFor();
        String loadout = rest.stream().filter(l -> l.startsWith("loadout ")).findFirst().orElseThrow();
        assertTrue(loadout.contains("\"betterinventory:backpack_upgrades\":[{slot:0,item:{id:\"betterinventory:upgrade_void\"}"),
                loadout);
        assertTrue(rest.stream().anyMatch(l -> l.contains("Item:{id:\"minecraft:stone\",count:10}")), String.join("\n", rest));
    }
}
