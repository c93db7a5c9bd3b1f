// Stand-in of the host (NeoForge 21.1): an ingredient with its own matching rule, carried inside a vanilla Ingredient.
package net.neoforged.neoforge.common.crafting;

import java.util.stream.Stream;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

public interface ICustomIngredient {
    boolean test(ItemStack stack);

    /** The stacks shown for this ingredient. */
    Stream<ItemStack> getItems();

    /** Whether matching depends on the item only (then it can be sent as a list of items). */
    boolean isSimple();

    IngredientType<?> getType();

    default Ingredient toVanilla() {
        return new Ingredient(this);
    }
}
