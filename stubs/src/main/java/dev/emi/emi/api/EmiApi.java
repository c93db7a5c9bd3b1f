// Stand-in of EMI's API (dev.emi 1.1 for 1.21.1): what EMI shows.
package dev.emi.emi.api;

import dev.emi.emi.api.stack.EmiStackInteraction;

public final class EmiApi {
    private EmiApi() {
    }

    /** The stack of EMI's index under the cursor. */
    public static EmiStackInteraction getHoveredStack(boolean includeStandard) {
        return dev.emi.emi.standin.EmiStandIn.hovered();
    }
}
