// Stand-in of EMI's API (dev.emi 1.1 for 1.21.1): the stack under the cursor.
package dev.emi.emi.api.stack;

import java.util.List;

public class EmiStackInteraction {
    public static final EmiStackInteraction EMPTY = new EmiStackInteraction(List::of);

    private final EmiIngredient stack;

    public EmiStackInteraction(EmiIngredient stack) {
        this.stack = stack;
    }

    public EmiIngredient getStack() {
        return stack;
    }
}
