// Stand-in for Mojang's VertexFormat: a named list of vertex attributes, and the primitive modes.
package com.mojang.blaze3d.vertex;

import java.util.List;

public final class VertexFormat {
    private final String name;
    private final List<String> attributes;

    /** HOST-INTERNAL: DefaultVertexFormat makes the formats. */
    VertexFormat(String name, List<String> attributes) {
        this.name = name;
        this.attributes = List.copyOf(attributes);
    }

    /** Attribute names in location order, e.g. Position, Color. */
    public List<String> getElementAttributeNames() {
        return attributes;
    }

    @Override
    public String toString() {
        return name;
    }

    public enum Mode {
        LINES, TRIANGLES, QUADS
    }
}
