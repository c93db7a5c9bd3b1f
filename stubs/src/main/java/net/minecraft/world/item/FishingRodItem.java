// Stand-in of the host (Minecraft 1.21.1): a fishing rod (its use is not part of the stand-in).
package net.minecraft.world.item;

public class FishingRodItem extends Item {
    public FishingRodItem(Properties properties) {
        super(properties);
    }
}
