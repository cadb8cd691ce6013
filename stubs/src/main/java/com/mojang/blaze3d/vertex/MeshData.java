// Stand-in for Mojang's MeshData: the vertices a BufferBuilder collected, ready to draw.
package com.mojang.blaze3d.vertex;

import java.util.List;

public final class MeshData {
    private final VertexFormat.Mode mode;
    private final VertexFormat format;
    /** Each vertex as x, y, z, r, g, b, a. */
    private final List<float[]> vertices;

    MeshData(VertexFormat.Mode mode, VertexFormat format, List<float[]> vertices) {
        this.mode = mode;
        this.format = format;
        this.vertices = List.copyOf(vertices);
    }

    public int vertexCount() {
        return vertices.size();
    }
}
