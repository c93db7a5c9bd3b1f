// Stand-in of the host (Minecraft 1.21.1): a potion (its use is not part of the stand-in).
package net.minecraft.world.item;

public class PotionItem extends Item {
    public PotionItem(Properties properties) {
        super(properties);
    }
}
