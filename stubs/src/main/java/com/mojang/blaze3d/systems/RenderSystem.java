// Stand-in for Mojang's RenderSystem: the frame's matrices, the current shader and textures, GL state calls.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.pipeline.RenderCall;
import com.mojang.blaze3d.platform.GlStateManager;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;

public final class RenderSystem {
    private static final Matrix4f PROJECTION =
            new Matrix4f().setPerspective((float) Math.toRadians(70.0), 854f / 480f, 0.05f, 1000f);
    private static final Matrix4f MODEL_VIEW = new Matrix4f();
    private static final int[] SHADER_TEXTURES = new int[12];
    private static final Queue<RenderCall> RENDER_CALLS = new ArrayDeque<>();
    private static ShaderInstance shader;

    private RenderSystem() {
    }

    /** HOST-INTERNAL: the frame's projection and camera-rotation matrices. */
    public static void setMatrices(Matrix4f projection, Matrix4f modelView) {
        PROJECTION.set(projection);
        MODEL_VIEW.set(modelView);
    }

    public static Matrix4f getProjectionMatrix() {
        return PROJECTION;
    }

    public static Matrix4f getModelViewMatrix() {
        return MODEL_VIEW;
    }

    public static void recordRenderCall(RenderCall call) {
        RENDER_CALLS.add(call);
    }

    /** HOST-INTERNAL: runs the queued render calls, at the end of the frame. */
    public static void flushRenderCalls() {
        RenderCall call;
        while ((call = RENDER_CALLS.poll()) != null) call.execute();
    }

    /** HOST-INTERNAL: drops queued calls and shader state between tests. */
    public static void resetHostState() {
        RENDER_CALLS.clear();
        shader = null;
        java.util.Arrays.fill(SHADER_TEXTURES, 0);
    }

    /**
     * Sets the shader at once on any thread, whereas Minecraft defers the set as a render call
     * when not on the render thread.
     */
    public static void setShader(Supplier<ShaderInstance> supplier) {
        shader = supplier.get();
    }

    public static ShaderInstance getShader() {
        return shader;
    }

    public static void setShaderTexture(int unit, int textureId) {
        SHADER_TEXTURES[unit] = textureId;
    }

    public static int getShaderTexture(int unit) {
        return SHADER_TEXTURES[unit];
    }

    /**
     * These call GL directly every time; Minecraft goes through GlStateManager, which caches the
     * state and skips redundant calls.
     */
    public static void enableBlend() {
        GL11.glEnable(GL11.GL_BLEND);
    }

    public static void disableBlend() {
        GL11.glDisable(GL11.GL_BLEND);
    }

    public static void blendFuncSeparate(GlStateManager.SourceFactor srcRgb, GlStateManager.DestFactor dstRgb,
                                         GlStateManager.SourceFactor srcAlpha, GlStateManager.DestFactor dstAlpha) {
        GL14.glBlendFuncSeparate(srcRgb.value, dstRgb.value, srcAlpha.value, dstAlpha.value);
    }

    public static void defaultBlendFunc() {
        blendFuncSeparate(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
                GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO);
    }

    public static void enableDepthTest() {
        GL11.glEnable(GL11.GL_DEPTH_TEST);
    }

    public static void disableDepthTest() {
        GL11.glDisable(GL11.GL_DEPTH_TEST);
    }

    public static void depthMask(boolean write) {
        GL11.glDepthMask(write);
    }

    public static void enableCull() {
        GL11.glEnable(GL11.GL_CULL_FACE);
    }

    public static void disableCull() {
        GL11.glDisable(GL11.GL_CULL_FACE);
    }
}
