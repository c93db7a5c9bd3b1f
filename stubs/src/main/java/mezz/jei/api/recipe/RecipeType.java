// Stand-in of JEI's API (mezz.jei 19 for 1.21.1): a kind of recipe, named by its uid.
package mezz.jei.api.recipe;

import net.minecraft.resources.ResourceLocation;

public record RecipeType<T>(ResourceLocation getUid) {
}
