// Stand-in of Polymorph (com.illusivesoulworks.polymorph 1.0 for 1.21.1): the player picks a
// recipe: it becomes their chosen one and the open menu's crafting result is worked out again.
package com.illusivesoulworks.polymorph.common.network.client;

import com.illusivesoulworks.polymorph.api.PolymorphApi;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.Slot;

public record CPacketPlayerRecipeSelection(ResourceLocation recipe) {
    public static void handle(CPacketPlayerRecipeSelection msg, ServerPlayer player) {
        player.server.getRecipeManager().byKey(msg.recipe()).ifPresent(holder -> {
            PolymorphApi.getInstance().getPlayerRecipeData(player).setSelectedRecipe(holder);
            for (Slot slot : player.containerMenu.slots) {
                if (slot.container instanceof CraftingContainer grid) {
                    player.containerMenu.slotsChanged(grid);
                    return;
                }
            }
        });
    }
}
