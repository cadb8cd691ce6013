// Stand-in for Mojang's BufferBuilder: collects vertices (position and colour) for one batch.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
    private final VertexFormat.Mode mode;
    private final VertexFormat format;
    private final List<float[]> vertices = new ArrayList<>();

    public BufferBuilder(VertexFormat.Mode mode, VertexFormat format) {
        this.mode = mode;
        this.format = format;
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        // Every vertex stores a position and a colour that defaults to opaque white, whatever the
        // format; Minecraft's builder writes only the format's elements.
        vertices.add(new float[] {x, y, z, 1f, 1f, 1f, 1f});
        return this;
    }

    @Override
    public VertexConsumer setColor(float red, float green, float blue, float alpha) {
        if (vertices.isEmpty()) throw new IllegalStateException("setColor before addVertex");
        float[] v = vertices.get(vertices.size() - 1);
        v[3] = red;
        v[4] = green;
        v[5] = blue;
        v[6] = alpha;
        return this;
    }

    /** The collected mesh, or null when no vertex was added. */
    public MeshData build() {
        return vertices.isEmpty() ? null : new MeshData(mode, format, vertices);
    }

    public MeshData buildOrThrow() {
        MeshData mesh = build();
        if (mesh == null) throw new IllegalStateException("BufferBuilder was empty");
        return mesh;
    }
}
