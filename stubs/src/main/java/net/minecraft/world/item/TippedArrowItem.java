// Stand-in of the host (Minecraft 1.21.1): a tipped arrow (its use is not part of the stand-in).
package net.minecraft.world.item;

public class TippedArrowItem extends ArrowItem {
    public TippedArrowItem(Properties properties) {
        super(properties);
    }
}
