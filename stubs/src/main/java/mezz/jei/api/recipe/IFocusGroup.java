// Stand-in of JEI's API (mezz.jei 19 for 1.21.1): the ingredients a recipe view is focused on.
package mezz.jei.api.recipe;

public interface IFocusGroup {
    boolean isEmpty();
}
