// Stand-in of the host (Minecraft 1.21.1 data pack "minecraft", recipes): the few vanilla recipe files the mod's jobs use, read like the game's own.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.util.Map;
import java.util.TreeMap;
import net.minecraft.resources.ResourceLocation;

/** Not a game class: the stand-in's copy of the vanilla recipe JSON that RecipeManager.apply loads first. */
public final class VanillaRecipes {
    /**
     * The game's own oak_planks recipe takes the oak_logs tag, and its stick, crafting_table and
     * chest recipes take the planks tag; these copies accept only oak_log and oak_planks, so other
     * logs and planks craft nothing here.
     */
    private static final String[][] FILES = {
        {"oak_planks", """
            {"type": "minecraft:crafting_shapeless", "category": "building", "group": "planks",
             "ingredients": [{"item": "minecraft:oak_log"}], "result": {"id": "minecraft:oak_planks", "count": 4}}"""},
        {"stick", """
            {"type": "minecraft:crafting_shaped", "category": "misc", "group": "sticks",
             "key": {"#": {"item": "minecraft:oak_planks"}}, "pattern": ["#", "#"],
             "result": {"id": "minecraft:stick", "count": 4}}"""},
        {"crafting_table", """
            {"type": "minecraft:crafting_shaped", "category": "misc",
             "key": {"#": {"item": "minecraft:oak_planks"}}, "pattern": ["##", "##"],
             "result": {"id": "minecraft:crafting_table", "count": 1}}"""},
        {"chest", """
            {"type": "minecraft:crafting_shaped", "category": "misc",
             "key": {"#": {"item": "minecraft:oak_planks"}}, "pattern": ["###", "# #", "###"],
             "result": {"id": "minecraft:chest", "count": 1}}"""},
        {"torch", """
            {"type": "minecraft:crafting_shaped", "category": "misc",
             "key": {"#": {"item": "minecraft:stick"}, "X": [{"item": "minecraft:coal"}, {"item": "minecraft:charcoal"}]},
             "pattern": ["X", "#"], "result": {"id": "minecraft:torch", "count": 4}}"""},
        {"bundle", """
            {"type": "minecraft:crafting_shaped", "category": "equipment",
             "key": {"-": {"item": "minecraft:string"}, "#": {"item": "minecraft:leather"}},
             "pattern": ["-", "#"], "result": {"id": "minecraft:bundle", "count": 1}}"""},
        {"iron_ingot_from_smelting_raw_iron", """
            {"type": "minecraft:smelting", "category": "misc", "group": "iron_ingot", "cookingtime": 200, "experience": 0.7,
             "ingredient": {"item": "minecraft:raw_iron"}, "result": {"id": "minecraft:iron_ingot"}}"""},
        {"stone", """
            {"type": "minecraft:smelting", "category": "blocks", "cookingtime": 200, "experience": 0.1,
             "ingredient": {"item": "minecraft:cobblestone"}, "result": {"id": "minecraft:stone"}}"""},
    };

    private VanillaRecipes() {
    }

    public static Map<ResourceLocation, JsonElement> files() {
        Map<ResourceLocation, JsonElement> map = new TreeMap<>();
        for (String[] file : FILES) {
            map.put(ResourceLocation.withDefaultNamespace(file[0]), JsonParser.parseString(file[1]));
        }
        return map;
    }
}
