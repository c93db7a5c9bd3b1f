// Stand-in of the host (Minecraft 1.21.1): the new-player tutorial; records that the inventory was opened.
package net.minecraft.client.tutorial;

public class Tutorial {
    private boolean inventoryOpened;

    public void onOpenInventory() {
        inventoryOpened = true;
    }

    public boolean inventoryOpened() {
        return inventoryOpened;
    }
}
