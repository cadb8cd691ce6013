// Stand-in for Minecraft's MultiBufferSource: one vertex buffer per RenderType, drawn per batch.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.HostOut;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> pending = new LinkedHashMap<>();

        /** HOST-INTERNAL: RenderBuffers makes the one buffer source. */
        public BufferSource() {
        }

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            return pending.computeIfAbsent(type, t -> new BufferBuilder(t.mode(), t.format()));
        }

        /** Draws every pending batch, in the order first asked for. */
        public void endBatch() {
            for (RenderType type : new java.util.ArrayList<>(pending.keySet())) endBatch(type);
        }

        /** Draws the type's collected vertices (prints the batch) and starts it afresh. */
        public void endBatch(RenderType type) {
            BufferBuilder builder = pending.remove(type);
            MeshData mesh = builder == null ? null : builder.build();
            if (mesh == null) return;
            type.setupRenderState();
            HostOut.print("drew " + type + ": " + mesh.vertexCount() + " vertices");
            type.clearRenderState();
        }
    }
}
