// Stand-in of JEI's API (mezz.jei 19 for 1.21.1): what a recipe slot is for.
package mezz.jei.api.recipe;

public enum RecipeIngredientRole {
    INPUT, OUTPUT
}
