// Stand-in of the host (Minecraft 1.21.1): a firework rocket (its use is not part of the stand-in).
package net.minecraft.world.item;

public class FireworkRocketItem extends Item {
    public FireworkRocketItem(Properties properties) {
        super(properties);
    }
}
