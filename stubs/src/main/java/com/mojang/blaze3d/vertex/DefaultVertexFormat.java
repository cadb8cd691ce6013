// Stand-in for Mojang's DefaultVertexFormat: the vertex formats the mod names.
package com.mojang.blaze3d.vertex;

import java.util.List;

public final class DefaultVertexFormat {
    public static final VertexFormat POSITION = new VertexFormat("position", List.of("Position"));
    public static final VertexFormat POSITION_COLOR = new VertexFormat("position_color", List.of("Position", "Color"));

    private DefaultVertexFormat() {
    }
}
