// Stand-in of the host (Minecraft 1.21.1): a sprite of a texture atlas, known by its ids.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlasSprite {
    private final ResourceLocation atlas;
    private final ResourceLocation name;

    public TextureAtlasSprite(ResourceLocation atlas, ResourceLocation name) {
        this.atlas = atlas;
        this.name = name;
    }

    public ResourceLocation atlasLocation() {
        return atlas;
    }

    public ResourceLocation contents() {
        return name;
    }

    @Override
    public String toString() {
        return "TextureAtlasSprite{" + atlas + ", " + name + "}";
    }
}
