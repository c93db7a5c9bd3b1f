// Stand-in of the host (Minecraft 1.21.1 net.minecraft.world.level): a level seen from blocks and entities.
package net.minecraft.world.level;

public interface LevelAccessor extends LevelReader, LevelWriter {
    long getGameTime();
}
