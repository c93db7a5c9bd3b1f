// Stand-in of the host (Minecraft 1.21.1 net.minecraft.world.flag): the vanilla feature flags.
package net.minecraft.world.flag;

import net.minecraft.resources.ResourceLocation;

public final class FeatureFlags {
    public static final FeatureFlag VANILLA = new FeatureFlag(ResourceLocation.withDefaultNamespace("vanilla"));
    public static final FeatureFlag BUNDLE = new FeatureFlag(ResourceLocation.withDefaultNamespace("bundle"));
    public static final FeatureFlag TRADE_REBALANCE = new FeatureFlag(ResourceLocation.withDefaultNamespace("trade_rebalance"));
    public static final FeatureFlagSet VANILLA_SET = FeatureFlagSet.of(VANILLA);
    public static final FeatureFlagSet DEFAULT_FLAGS = VANILLA_SET;

    private FeatureFlags() {
    }
}
