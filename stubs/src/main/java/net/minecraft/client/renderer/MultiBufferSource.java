// Stand-in of the host (Minecraft 1.21.1): where draw calls get their vertex buffers; nothing is drawn.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
    class BufferSource implements MultiBufferSource {
        public void endBatch() {
        }
    }
}
