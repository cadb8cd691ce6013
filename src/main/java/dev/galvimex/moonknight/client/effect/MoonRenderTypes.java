package dev.galvimex.moonknight.client.effect;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderType;

/**
 * Render types of the sword effects: translucent position-colour quads, drawn from both sides
 * without writing depth.
 */
public final class MoonRenderTypes extends RenderType {

    /** The blood slash ribbon and the blood drips. */
    public static final RenderType SLASH = ribbon("moonknight_slash");
    /** The arcane ribbon. */
    public static final RenderType ARCANE_RIBBON = ribbon("moonknight_arcane_ribbon");

    private MoonRenderTypes(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                            boolean affectsCrumbling, boolean sortOnUpload, Runnable setup, Runnable clear) {
        super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setup, clear);
    }

    private static RenderType ribbon(String name) {
        return create(name, DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS, 1536, false, true,
                CompositeState.builder()
                        .setShaderState(POSITION_COLOR_SHADER)
                        .setTransparencyState(TRANSLUCENT_TRANSPARENCY)
                        .setCullState(NO_CULL)
                        .setWriteMaskState(COLOR_WRITE)
                        .createCompositeState(false));
    }
}
