// Stand-in of the host (Minecraft 1.21.1): a trident (its use is not part of the stand-in).
package net.minecraft.world.item;

public class TridentItem extends Item {
    public TridentItem(Properties properties) {
        super(properties);
    }
}
