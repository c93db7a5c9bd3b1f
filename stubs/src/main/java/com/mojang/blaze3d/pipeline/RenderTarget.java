// Stand-in of the host (Minecraft 1.21.1 com.mojang.blaze3d): a frame buffer, here only its size.
package com.mojang.blaze3d.pipeline;

public class RenderTarget {
    public int width;
    public int height;

    public RenderTarget(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
