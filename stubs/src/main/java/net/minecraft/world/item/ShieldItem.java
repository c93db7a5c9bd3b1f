// Stand-in of the host (Minecraft 1.21.1): a shield (its use is not part of the stand-in).
package net.minecraft.world.item;

public class ShieldItem extends Item {
    public ShieldItem(Properties properties) {
        super(properties);
    }
}
