// Stand-in of the host (Minecraft 1.21.1): an enchanted book (its use is not part of the stand-in).
package net.minecraft.world.item;

public class EnchantedBookItem extends Item {
    public EnchantedBookItem(Properties properties) {
        super(properties);
    }
}
