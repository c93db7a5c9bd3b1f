// Stand-in of the host (Minecraft 1.21.1 net.minecraft.world.level.storage.loot.providers.number): a number a loot roll asks for.
package net.minecraft.world.level.storage.loot.providers.number;

import net.minecraft.world.level.storage.loot.LootContext;

public interface NumberProvider {
    float getFloat(LootContext context);

    default int getInt(LootContext context) {
        return Math.round(getFloat(context));
    }
}
