package dev.galvimex.moonknight.client.effect;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;

import net.minecraft.client.Minecraft;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

/**
 * Shared snapshot of the scene depth, for effects that fade against what is already drawn.
 */
public final class SceneDepth {
    @Nullable
    private static TextureTarget target;

    private SceneDepth() {
    }

    /** Copy the current depth buffer; returns the texture to sample, 0 when unavailable. */
    public static int snapshot() {
        RenderTarget main = Minecraft.getInstance().getMainRenderTarget();
        // 0 means no snapshot, and callers should skip depth fading then.
        if (main == null || main.width <= 0 || main.height <= 0 || !main.useDepth) {
            return 0;
        }

        // The copy target follows the main target: rebuild when its size or stencil setup changes.
        if (target == null || target.width != main.width || target.height != main.height
                || target.isStencilEnabled() != main.isStencilEnabled()) {
            free();
            // There is one shared target; its texture id changes whenever it is rebuilt, so take
            // the id from each snapshot call.
            target = new TextureTarget(main.width, main.height, true, Minecraft.ON_OSX);
            if (main.isStencilEnabled()) {
                target.enableStencil();
            }
        }

        // Restore whatever framebuffer was bound before the copy.
        int bound = GL11.glGetInteger(GL30.GL_FRAMEBUFFER_BINDING);
        // Each call overwrites the previous snapshot in the same texture; it issues GL calls, so
        // it belongs on the render thread.
        target.copyDepthFrom(main);
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, bound);
        return target.getDepthTextureId();
    }

    private static void free() {
        if (target != null) {
            target.destroyBuffers();
            target = null;
        }
    }
}
