// Stand-in of JEI's API (mezz.jei 19 for 1.21.1): makes focus groups.
package mezz.jei.api.recipe;

public interface IFocusFactory {
    IFocusGroup getEmptyFocusGroup();
}
