// Stand-in of EMI's API (dev.emi 1.1 for 1.21.1): what EMI shows.
package dev.emi.emi.api;

import dev.emi.emi.api.stack.EmiStackInteraction;

public final class EmiApi {
    private EmiApi() {
    }

    /** Nothing is drawn here, so no stack of EMI's is ever under the cursor. */
    public static EmiStackInteraction getHoveredStack(boolean includeStandard) {
        return EmiStackInteraction.EMPTY;
    }
}
