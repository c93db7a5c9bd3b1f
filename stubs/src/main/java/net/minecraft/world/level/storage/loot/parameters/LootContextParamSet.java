// Stand-in of the host (Minecraft 1.21.1 net.minecraft.world.level.storage.loot.parameters): which parameters a kind of loot roll needs.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

public record LootContextParamSet(String name, Set<LootContextParam<?>> required) {
}
