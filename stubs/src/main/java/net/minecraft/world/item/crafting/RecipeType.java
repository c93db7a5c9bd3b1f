// Stand-in of the host (Minecraft 1.21.1 net.minecraft.world.item.crafting): a registered kind of recipe (crafting, smelting, ...).
package net.minecraft.world.item.crafting;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public interface RecipeType<T extends Recipe<?>> {
    RecipeType<CraftingRecipe> CRAFTING = register("crafting");
    RecipeType<SmeltingRecipe> SMELTING = register("smelting");

    static <T extends Recipe<?>> RecipeType<T> register(String name) {
        return Registry.register(BuiltInRegistries.RECIPE_TYPE, ResourceLocation.withDefaultNamespace(name), simple(name));
    }

    /** NeoForge: a type whose toString is its id, for mods to register. */
    static <T extends Recipe<?>> RecipeType<T> simple(ResourceLocation id) {
        return simple(id.toString());
    }

    private static <T extends Recipe<?>> RecipeType<T> simple(String name) {
        return new RecipeType<>() {
            @Override
            public String toString() {
                return name;
            }
        };
    }
}
