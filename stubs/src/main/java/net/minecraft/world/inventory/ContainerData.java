// Stand-in of the host (Minecraft 1.21.1 net.minecraft.world.inventory): a few ints a menu keeps in sync (furnace progress, ...).
package net.minecraft.world.inventory;

public interface ContainerData {
    int get(int index);

    void set(int index, int value);

    int getCount();
}
