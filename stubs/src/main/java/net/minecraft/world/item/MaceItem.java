// Stand-in of the host (Minecraft 1.21.1): a mace (its use is not part of the stand-in).
package net.minecraft.world.item;

public class MaceItem extends Item {
    public MaceItem(Properties properties) {
        super(properties);
    }
}
