/*
 * Holds the deferred registers for this mod's recipe serializer and recipe condition codec, both
 * under the betterinventory namespace. Each register has to be attached to the mod event bus for
 * its entries to exist. The suppliers resolve only after registration has run.
 */
package dev.galvimex.betterinventory.registry;

import com.mojang.serialization.MapCodec;

import dev.galvimex.betterinventory.recipe.BackpackUpgradeRecipe;
import dev.galvimex.betterinventory.recipe.FeatureCondition;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.neoforged.neoforge.common.conditions.ICondition;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class ModRecipes {

    public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, "betterinventory");

    /**
     * Serializer for BackpackUpgradeRecipe, built by the register when the registry fires.
     */
    public static final Supplier<RecipeSerializer<BackpackUpgradeRecipe>> BACKPACK_UPGRADE =
            SERIALIZERS.register("backpack_upgrade", BackpackUpgradeRecipe.Serializer::new);

    public static final DeferredRegister<MapCodec<? extends ICondition>> CONDITIONS =
            DeferredRegister.create(NeoForgeRegistries.Keys.CONDITION_CODECS, "betterinventory");

    /**
     * Registered under the name feature, which datapacks use as the condition type
     * betterinventory:feature.
     */
    public static final Supplier<MapCodec<FeatureCondition>> FEATURE =
            CONDITIONS.register("feature", () -> FeatureCondition.CODEC);

    private ModRecipes() {}
}
