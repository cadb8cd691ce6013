/*
 * Draws each arcane volume as one screen-space quad that the volume shader ray-marches. begin
 * caches the view-projection matrix and its inverse in shared static fields, sets premultiplied
 * blending, turns off depth testing, depth writes and culling, and binds the depth texture to unit
 * 0. draw then culls a volume, fills the shader uniforms (plus the polyline for rift and arc
 * shapes) and emits a quad whose corners are unprojected from screen space. Calls must run begin,
 * then any number of draw, then end, which restores the render state.
 */
package dev.galvimex.moonknight.client.effect;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.nio.FloatBuffer;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;
import org.lwjgl.opengl.GL20;
import org.lwjgl.system.MemoryStack;

/** Draws {@link ArcaneVolume}s through the arcane volume shader. */
public final class ArcaneVolumeRenderer {
    private ArcaneVolumeRenderer() {}

    /**
     * Arcane palette colours, uploaded as the hot, mid and deep colour uniforms.
     */
    private static final float[] HOT  = {0.50f, 1.00f, 0.89f};
    private static final float[] MID  = {0.16f, 0.72f, 0.66f};
    private static final float[] DEEP = {0.02f, 0.21f, 0.23f};

    /** Blood palette. */
    private static final float[] B_HOT  = {0.84f, 0.11f, 0.10f};
    private static final float[] B_MID  = {0.50f, 0.02f, 0.042f};
    private static final float[] B_DEEP = {0.14f, 0.004f, 0.012f};

    /** Volumes farther than this from the camera are skipped. */
    public static final float MAX_DISTANCE = 64f;

    /**
     * Shared by begin, screenRect and corner, so draw relies on begin having run this frame for
     * the current camera.
     */
    private static final Matrix4f VIEW_PROJ = new Matrix4f();
    private static final Matrix4f INV_VIEW_PROJ = new Matrix4f();

    /** Call before drawing any volume of a frame. */
    public static void begin(int depthTexture) {
        // Projection times model-view maps the coordinates fed to draw straight into clip space.
        VIEW_PROJ.set(RenderSystem.getProjectionMatrix()).mul(RenderSystem.getModelViewMatrix());
        VIEW_PROJ.invert(INV_VIEW_PROJ);

        RenderSystem.enableBlend();
        // ONE with ONE_MINUS_SRC_ALPHA on both colour and alpha means the shader's output colour
        // is treated as already multiplied by its alpha.
        RenderSystem.blendFuncSeparate(
                GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
                GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
        // The quad itself is never depth-tested or depth-written; the depth texture bound below is
        // left for the shader to read.
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();

        RenderSystem.setShaderTexture(0, depthTexture);
    }

    public static void end() {
        RenderSystem.setShaderTexture(0, 0);
        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
    }

    public static void draw(ArcaneVolume volume) {
        ShaderInstance shader = MoonShaders.arcaneVolume();
        // Skips the volume when the shader is not loaded or the intensity is at or below 0.001.
        if (shader == null || volume.intensity() <= 0.001f) return;

        /* Cull by distance on a conservative bounding sphere, then project it
         * to the screen quad that contains it. */
        Vector3f centre = volume.boundsCentre();
        float radius = volume.boundsRadius();
        // Distance is measured from the coordinate origin. With a bounds radius of 2, a volume is
        // skipped once its centre is more than 66 units away.
        if (centre.length() > MAX_DISTANCE + radius) return;
        float[] screen = screenRect(centre, radius);
        if (screen == null) return;

        // Every uniform is set on each call because all volumes share one shader instance.
        shader.safeGetUniform("InvViewProj").set(INV_VIEW_PROJ);

        shader.safeGetUniform("Origin").set(volume.origin().x, volume.origin().y, volume.origin().z);
        shader.safeGetUniform("AxisA")
                .set(volume.axisA().x, volume.axisA().y, volume.axisA().z);
        shader.safeGetUniform("AxisU")
                .set(volume.axisU().x, volume.axisU().y, volume.axisU().z);
        // The fourth component carries the box centre's offset along AxisA, not a fourth extent.
        shader.safeGetUniform("Extents").set(
                volume.extentAlongAxis(), volume.extentAcross(), volume.extentThrough(),
                volume.centreAlongAxis());
        shader.safeGetUniform("Shape")
                .set(volume.shape(), volume.radius(), volume.length(), volume.seed());
        shader.safeGetUniform("Anim").set(
                volume.progress(), volume.seconds(), volume.intensity(), volume.flavour());

        boolean blood = volume.palette() == ArcaneVolume.PALETTE_BLOOD;
        float[] hot  = blood ? B_HOT  : HOT;
        float[] mid  = blood ? B_MID  : MID;
        float[] deep = blood ? B_DEEP : DEEP;

        // The hot colour's alpha is 1 for the blood palette and 0 for the arcane one.
        shader.safeGetUniform("ColorHot").set(hot[0], hot[1], hot[2], blood ? 1f : 0f);
        shader.safeGetUniform("ColorMid").set(mid[0], mid[1], mid[2], 1f);
        shader.safeGetUniform("ColorDeep").set(deep[0], deep[1], deep[2], 1f);
        shader.safeGetUniform("Quality")
                .set(volume.sampleSpacing(), volume.maxSteps());
        shader.safeGetUniform("Emission").set(volume.emission());
        RenderSystem.setShader(MoonShaders::arcaneVolume);
        // This call binds the program directly through GL and writes the array uniforms itself,
        // because they are set with raw LWJGL calls rather than through the shader's uniform
        // wrappers.
        uploadRift(shader, volume);

        Tesselator tesselator = Tesselator.getInstance();
        BufferBuilder buffer = tesselator.begin(
                VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION);
        // Corners run (minX,minY), (minX,maxY), (maxX,maxY), (maxX,minY), which walks around the
        // rectangle.
        corner(buffer, screen[0], screen[1]);
        corner(buffer, screen[0], screen[3]);
        corner(buffer, screen[2], screen[3]);
        corner(buffer, screen[2], screen[1]);
        BufferUploader.drawWithShader(buffer.buildOrThrow());
    }

    /** Uniform locations of the rift polyline, looked up once per program;
     * the polyline is uploaded directly through LWJGL. */
    private static int cachedProgram = -1;
    /**
     * Cached uniform locations. Any change in program id forces a new lookup, and -1 means the
     * uniform was not found.
     */
    private static int locPts = -1;
    private static int locCount = -1;
    private static int locNormal = -1;

    private static void uploadRift(ShaderInstance shader, ArcaneVolume volume) {
        boolean polyline = volume.shape() == ArcaneVolume.SHAPE_RIFT
                || volume.shape() == ArcaneVolume.SHAPE_ARC;
        if (!polyline || volume.riftPts() == null) return;
        int program = shader.getId();
        if (program != cachedProgram) {
            cachedProgram = program;
            locPts = GL20.glGetUniformLocation(program, "RiftPts");
            // Some drivers report an array uniform only under its first-element name, so that name
            // is tried next.
            if (locPts < 0) locPts = GL20.glGetUniformLocation(program, "RiftPts[0]");
            locCount = GL20.glGetUniformLocation(program, "RiftCount");
            locNormal = GL20.glGetUniformLocation(program, "RiftNormal");
        }
        // Without the point array or the count there is nothing to upload, so the volume draws
        // with no polyline data.
        if (locPts < 0 || locCount < 0) return;
        GlStateManager._glUseProgram(program);
        // Caps the upload at RiftPath.MAX_POINTS vertices. For example, 10 vertices upload 30
        // floats read from the start of riftPts.
        int count = Math.min(volume.riftCount(), RiftPath.MAX_POINTS);
        // The stack buffer is released when the try block closes, after glUniform3fv has copied
        // the data.
        try (MemoryStack stack = MemoryStack.stackPush()) {
            FloatBuffer buf = stack.mallocFloat(count * 3);
            buf.put(volume.riftPts(), 0, count * 3).flip();
            GL20.glUniform3fv(locPts, buf);
        }
        GL20.glUniform1i(locCount, count);
        if (locNormal >= 0 && volume.riftNormal() != null) {
            GL20.glUniform3f(locNormal, volume.riftNormal().x, volume.riftNormal().y,
                    volume.riftNormal().z);
        }
    }

    private static void corner(BufferBuilder buffer, float ndcX, float ndcY) {
        // Unprojects a screen point at NDC depth 0 through the inverse matrix. The divide by w
        // turns it back into a position in the same space as the volumes.
        Vector4f world = INV_VIEW_PROJ.transform(
                new Vector4f(ndcX, ndcY, 0f, 1f));
        buffer.addVertex(world.x / world.w, world.y / world.w, world.z / world.w);
    }

    /** Projects the corners of the bounding sphere's box to screen space.
     * If any corner is behind the camera plane, the whole viewport is
     * covered; returns null if the box is fully off screen. */
    private static float[] screenRect(Vector3f centre, float radius) {
        // Builds the screen rectangle from the 8 corners of the cube that encloses the bounding
        // sphere, using the min and max of their projected x and y.
        float minX = Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;
        for (int i = 0; i < 8; i++) {
            float dx = centre.x + ((i & 1) == 0 ? -radius : radius);
            float dy = centre.y + ((i & 2) == 0 ? -radius : radius);
            float dz = centre.z + ((i & 4) == 0 ? -radius : radius);
            Vector4f clip = VIEW_PROJ.transform(new Vector4f(dx, dy, dz, 1f));
            // A corner at or behind the camera plane has no meaningful projection, so the quad
            // falls back to covering the whole viewport.
            if (clip.w <= 1.0e-4f) return new float[] { -1f, -1f, 1f, 1f };
            float sx = clip.x / clip.w;
            float sy = clip.y / clip.w;
            minX = Math.min(minX, sx);
            maxX = Math.max(maxX, sx);
            minY = Math.min(minY, sy);
            maxY = Math.max(maxY, sy);
        }
        // The whole box lies outside the -1..1 range on one axis, so nothing is drawn.
        if (maxX < -1f || minX > 1f || maxY < -1f || minY > 1f) return null;
        // Pads by 0.01 before clamping to the viewport. A min x of -0.5 becomes -0.51, and a max x
        // of 1.3 becomes 1.
        return new float[] {
                Mth.clamp(minX - 0.01f, -1f, 1f),
                Mth.clamp(minY - 0.01f, -1f, 1f),
                Mth.clamp(maxX + 0.01f, -1f, 1f),
                Mth.clamp(maxY + 0.01f, -1f, 1f)
        };
    }
}
