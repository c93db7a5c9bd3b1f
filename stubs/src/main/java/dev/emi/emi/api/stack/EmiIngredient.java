// Stand-in of EMI's API (dev.emi 1.1 for 1.21.1): one or more stacks.
package dev.emi.emi.api.stack;

import java.util.List;

public interface EmiIngredient {
    List<EmiStack> getEmiStacks();
}
