// Stand-in of the host (Minecraft 1.21.1): a brush (its use is not part of the stand-in).
package net.minecraft.world.item;

public class BrushItem extends Item {
    public BrushItem(Properties properties) {
        super(properties);
    }
}
