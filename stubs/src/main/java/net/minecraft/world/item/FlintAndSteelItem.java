// Stand-in of the host (Minecraft 1.21.1): flint and steel (its use is not part of the stand-in).
package net.minecraft.world.item;

public class FlintAndSteelItem extends Item {
    public FlintAndSteelItem(Properties properties) {
        super(properties);
    }
}
