// Stand-in of the host (Minecraft 1.21.1): the first-person hands; tracks the shown hand items, draws nothing.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.item.ItemStack;

public class ItemInHandRenderer {
    private final Minecraft minecraft;
    private ItemStack mainHandItem = ItemStack.EMPTY;
    private ItemStack offHandItem = ItemStack.EMPTY;

    public ItemInHandRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void tick() {
        LocalPlayer player = this.minecraft.player;
        ItemStack main = player.getMainHandItem();
        ItemStack off = player.getOffhandItem();
        this.mainHandItem = main;
        this.offHandItem = off;
    }

    public void renderHandsWithItems(float partialTick, PoseStack poseStack, MultiBufferSource.BufferSource buffer,
            LocalPlayer player, int packedLight) {
    }

    /** The stack the first-person main hand shows (set each tick). */
    public ItemStack mainHandItem() {
        return mainHandItem;
    }

    public ItemStack offHandItem() {
        return offHandItem;
    }
}
