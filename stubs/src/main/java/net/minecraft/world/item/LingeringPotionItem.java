// Stand-in of the host (Minecraft 1.21.1): a lingering potion (its use is not part of the stand-in).
package net.minecraft.world.item;

public class LingeringPotionItem extends PotionItem {
    public LingeringPotionItem(Properties properties) {
        super(properties);
    }
}
