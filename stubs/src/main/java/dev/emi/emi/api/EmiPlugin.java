// Stand-in of EMI's API (dev.emi 1.1 for 1.21.1): a plugin, called when EMI loads.
package dev.emi.emi.api;

public interface EmiPlugin {
    void register(EmiRegistry registry);
}
