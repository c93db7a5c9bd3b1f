// Stand-in of the host (Minecraft 1.21.1): an arrow (its use is not part of the stand-in).
package net.minecraft.world.item;

public class ArrowItem extends Item {
    public ArrowItem(Properties properties) {
        super(properties);
    }
}
