// Stand-in of the host (Minecraft 1.21.1): an elytra (its use is not part of the stand-in).
package net.minecraft.world.item;

public class ElytraItem extends Item {
    public ElytraItem(Properties properties) {
        super(properties);
    }
}
