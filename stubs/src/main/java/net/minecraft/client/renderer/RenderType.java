// Stand-in for Minecraft's RenderType: a named vertex format + mode + composite render state for batches.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;

/**
 * Ignores the buffer size, crumbling, sort-on-upload and outline arguments, which Minecraft uses;
 * only the name, format, mode and shard actions are kept.
 */
public abstract class RenderType extends RenderStateShard {
    private final VertexFormat format;
    private final VertexFormat.Mode mode;

    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                      boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
        this.format = format;
        this.mode = mode;
    }

    public static RenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                    CompositeState state) {
        return create(name, format, mode, bufferSize, false, false, state);
    }

    public static RenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                    boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new RenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload,
                () -> state.shards.forEach(RenderStateShard::setupRenderState),
                () -> state.shards.forEach(RenderStateShard::clearRenderState)) {
        };
    }

    public VertexFormat format() {
        return format;
    }

    public VertexFormat.Mode mode() {
        return mode;
    }

    public static final class CompositeState {
        private final List<RenderStateShard> shards;

        private CompositeState(List<RenderStateShard> shards) {
            this.shards = List.copyOf(shards);
        }

        public static CompositeStateBuilder builder() {
            return new CompositeStateBuilder();
        }

        public static final class CompositeStateBuilder {
            private final List<RenderStateShard> shards = new ArrayList<>();

            /**
             * Each setter appends in call order, so a repeated setter runs twice; Minecraft keeps
             * one slot per kind, run in a fixed order.
             */
            public CompositeStateBuilder setShaderState(ShaderStateShard shard) {
                shards.add(shard);
                return this;
            }

            public CompositeStateBuilder setTransparencyState(TransparencyStateShard shard) {
                shards.add(shard);
                return this;
            }

            public CompositeStateBuilder setCullState(CullStateShard shard) {
                shards.add(shard);
                return this;
            }

            public CompositeStateBuilder setWriteMaskState(WriteMaskStateShard shard) {
                shards.add(shard);
                return this;
            }

            public CompositeState createCompositeState(boolean outline) {
                return new CompositeState(shards);
            }
        }
    }
}
