// Stand-in of the host (Minecraft 1.21.1): a splash potion (its use is not part of the stand-in).
package net.minecraft.world.item;

public class SplashPotionItem extends PotionItem {
    public SplashPotionItem(Properties properties) {
        super(properties);
    }
}
