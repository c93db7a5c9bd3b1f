// Stand-in of the host (Minecraft 1.21.1 net.minecraft.world.level.block): how a block is drawn.
package net.minecraft.world.level.block;

public enum RenderShape {
    INVISIBLE,
    ENTITYBLOCK_ANIMATED,
    MODEL
}
