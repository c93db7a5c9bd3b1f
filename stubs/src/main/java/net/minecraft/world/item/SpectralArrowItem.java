// Stand-in of the host (Minecraft 1.21.1): a spectral arrow (its use is not part of the stand-in).
package net.minecraft.world.item;

public class SpectralArrowItem extends ArrowItem {
    public SpectralArrowItem(Properties properties) {
        super(properties);
    }
}
