// Stand-in of the host (Minecraft 1.21.1 net.minecraft.world.entity.vehicle): a minecart with a chest (27 slots).
package net.minecraft.world.entity.vehicle;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class MinecartChest extends AbstractMinecartContainer {
    public MinecartChest(EntityType<? extends MinecartChest> type, Level level) {
        super(type, level);
    }

    @Override
    public int getContainerSize() {
        return 27;
    }
}
