// Stand-in of the host (Minecraft 1.21.1 net.minecraft.world.flag): one experimental feature switch.
package net.minecraft.world.flag;

import net.minecraft.resources.ResourceLocation;

public record FeatureFlag(ResourceLocation id) {
}
