/*
 * A shaped recipe that turns a backpack or a gear piece into its next tier without losing what it
 * carries. It matches like any shaped recipe; assemble then copies every component of the
 * lower-tier piece in the grid (contents, upgrades, slot locks, name) onto the result. The
 * serializer reads and writes the same fields as the vanilla shaped recipe, under the type
 * betterinventory:backpack_upgrade.
 */
package dev.galvimex.betterinventory.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.galvimex.betterinventory.item.BackpackItem;
import dev.galvimex.betterinventory.item.GearItem;
import dev.galvimex.betterinventory.registry.ModRecipes;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapedRecipePattern;

/** Tier-up crafting that keeps the old piece's contents and upgrades. */
public class BackpackUpgradeRecipe extends ShapedRecipe {
    // Kept here as well, since the serializer has to write them back and ShapedRecipe hides its own.
    private final ShapedRecipePattern pattern;
    private final ItemStack result;

    public BackpackUpgradeRecipe(String group, CraftingBookCategory category, ShapedRecipePattern pattern,
                                 ItemStack result, boolean showNotification) {
        super(group, category, pattern, result, showNotification);
        this.pattern = pattern;
        this.result = result;
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        ItemStack out = super.assemble(input, registries);
        // The first backpack or gear piece in the grid is the one being upgraded.
        for (int i = 0; i < input.size(); i++) {
            ItemStack old = input.getItem(i);
            if (old.getItem() instanceof BackpackItem || old.getItem() instanceof GearItem) {
                out.applyComponents(old.getComponentsPatch());
                break;
            }
        }
        return out;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return ModRecipes.BACKPACK_UPGRADE.get();
    }

    public static class Serializer implements RecipeSerializer<BackpackUpgradeRecipe> {
        private static final MapCodec<BackpackUpgradeRecipe> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Codec.STRING.optionalFieldOf("group", "").forGetter(BackpackUpgradeRecipe::getGroup),
                CraftingBookCategory.CODEC.optionalFieldOf("category", CraftingBookCategory.MISC)
                        .forGetter(BackpackUpgradeRecipe::category),
                ShapedRecipePattern.MAP_CODEC.forGetter(r -> r.pattern),
                ItemStack.CODEC.fieldOf("result").forGetter(r -> r.result),
                Codec.BOOL.optionalFieldOf("show_notification", true).forGetter(BackpackUpgradeRecipe::showNotification)
        ).apply(i, BackpackUpgradeRecipe::new));

        private static final StreamCodec<RegistryFriendlyByteBuf, BackpackUpgradeRecipe> STREAM_CODEC =
                StreamCodec.composite(
                        ByteBufCodecs.STRING_UTF8, BackpackUpgradeRecipe::getGroup,
                        CraftingBookCategory.STREAM_CODEC, BackpackUpgradeRecipe::category,
                        ShapedRecipePattern.STREAM_CODEC, r -> r.pattern,
                        ItemStack.STREAM_CODEC, r -> r.result,
                        ByteBufCodecs.BOOL, BackpackUpgradeRecipe::showNotification,
                        BackpackUpgradeRecipe::new);

        @Override
        public MapCodec<BackpackUpgradeRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, BackpackUpgradeRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
