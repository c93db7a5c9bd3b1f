// Stand-in of the host (Minecraft 1.21.1 net.minecraft.world.flag): a set of feature flags (what a world enables, what content requires).
package net.minecraft.world.flag;

import java.util.HashSet;
import java.util.Set;

public final class FeatureFlagSet {
    private static final FeatureFlagSet EMPTY = new FeatureFlagSet(Set.of());
    private final Set<FeatureFlag> flags;

    private FeatureFlagSet(Set<FeatureFlag> flags) {
        this.flags = Set.copyOf(flags);
    }

    public static FeatureFlagSet of() {
        return EMPTY;
    }

    public static FeatureFlagSet of(FeatureFlag flag, FeatureFlag... more) {
        Set<FeatureFlag> flags = new HashSet<>(Set.of(more));
        flags.add(flag);
        return new FeatureFlagSet(flags);
    }

    public boolean isEmpty() {
        return flags.isEmpty();
    }

    public boolean contains(FeatureFlag flag) {
        return flags.contains(flag);
    }

    public boolean isSubsetOf(FeatureFlagSet other) {
        return other.flags.containsAll(flags);
    }

    public boolean intersects(FeatureFlagSet other) {
        for (FeatureFlag flag : flags) {
            if (other.flags.contains(flag)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any two sets join here, whereas the game throws when the sets come from different flag
     * universes.
     */
    public FeatureFlagSet join(FeatureFlagSet other) {
        Set<FeatureFlag> joined = new HashSet<>(flags);
        joined.addAll(other.flags);
        return new FeatureFlagSet(joined);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof FeatureFlagSet set && set.flags.equals(flags);
    }

    @Override
    public int hashCode() {
        return flags.hashCode();
    }

    @Override
    public String toString() {
        return flags.toString();
    }
}
