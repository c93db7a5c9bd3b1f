// Stand-in of the host (Minecraft 1.21.1 net.minecraft.world.inventory): left (primary) or right (secondary) click.
package net.minecraft.world.inventory;

public enum ClickAction {
    PRIMARY,
    SECONDARY
}
