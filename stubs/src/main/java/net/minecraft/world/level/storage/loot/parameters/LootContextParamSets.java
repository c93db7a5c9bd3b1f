// Stand-in of the host (Minecraft 1.21.1 net.minecraft.world.level.storage.loot.parameters): the vanilla parameter sets used here.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

public final class LootContextParamSets {
    /**
     * Only the required keys are kept. Vanilla sets also list the optional keys they allow.
     */
    public static final LootContextParamSet EMPTY = new LootContextParamSet("empty", Set.of());
    public static final LootContextParamSet CHEST = new LootContextParamSet("chest", Set.of(LootContextParams.ORIGIN));
    public static final LootContextParamSet BLOCK = new LootContextParamSet("block",
            Set.of(LootContextParams.BLOCK_STATE, LootContextParams.ORIGIN, LootContextParams.TOOL));

    private LootContextParamSets() {
    }
}
