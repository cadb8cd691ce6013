// Stand-in for Minecraft's RenderStateShard: a named piece of render state with setup and clear actions.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.function.Supplier;

import org.lwjgl.opengl.GL11;

public abstract class RenderStateShard {
    protected final String name;
    private final Runnable setupState;
    private final Runnable clearState;

    /**
     * Minecraft points this shard at the game's position-colour shader, but here it supplies null,
     * so the shader set for position-colour batches is null.
     */
    protected static final ShaderStateShard POSITION_COLOR_SHADER = new ShaderStateShard(() -> null);
    protected static final TransparencyStateShard TRANSLUCENT_TRANSPARENCY = new TransparencyStateShard(
            "translucent_transparency", () -> {
                RenderSystem.enableBlend();
                RenderSystem.blendFuncSeparate(GlStateManager.SourceFactor.SRC_ALPHA,
                        GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA, GlStateManager.SourceFactor.ONE,
                        GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
            }, () -> {
                RenderSystem.disableBlend();
                RenderSystem.defaultBlendFunc();
            });
    protected static final CullStateShard NO_CULL = new CullStateShard(false);
    protected static final WriteMaskStateShard COLOR_WRITE = new WriteMaskStateShard(true, false);

    public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        this.name = name;
        this.setupState = setupState;
        this.clearState = clearState;
    }

    public void setupRenderState() {
        setupState.run();
    }

    public void clearRenderState() {
        clearState.run();
    }

    @Override
    public String toString() {
        return name;
    }

    /** Sets the shader; the position-colour one has no vanilla program here (its supplier gives null). */
    public static class ShaderStateShard extends RenderStateShard {
        public ShaderStateShard(Supplier<ShaderInstance> shader) {
            super("shader", () -> RenderSystem.setShader(shader), () -> { });
        }
    }

    public static class TransparencyStateShard extends RenderStateShard {
        public TransparencyStateShard(String name, Runnable setupState, Runnable clearState) {
            super(name, setupState, clearState);
        }
    }

    public static class CullStateShard extends RenderStateShard {
        public CullStateShard(boolean cull) {
            super("cull", () -> {
                if (!cull) RenderSystem.disableCull();
            }, () -> {
                if (!cull) RenderSystem.enableCull();
            });
        }
    }

    public static class WriteMaskStateShard extends RenderStateShard {
        public WriteMaskStateShard(boolean writeColor, boolean writeDepth) {
            super("write_mask", () -> {
                if (!writeDepth) RenderSystem.depthMask(false);
                // This goes straight to GL for the colour mask, where Minecraft calls
                // RenderSystem.colorMask.
                if (!writeColor) GL11.glColorMask(false, false, false, false);
            }, () -> {
                if (!writeDepth) RenderSystem.depthMask(true);
                if (!writeColor) GL11.glColorMask(true, true, true, true);
            });
        }
    }
}
