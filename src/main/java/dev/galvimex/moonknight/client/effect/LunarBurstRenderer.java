package dev.galvimex.moonknight.client.effect;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Draws a frame's lunar bursts: the sword slash ribbon, falling blood drips, and the raymarched
 * {@link ArcaneVolume}s (blade sleeves, world-space dash volumes, rifts and arc waves).
 */
public final class LunarBurstRenderer {

    // ── Sleeve (blade-anchored) ──
    /** Half-thickness of the sleeve as a fraction of its length. */
    private static final float SLEEVE_RADIUS = 0.10F;

    // ── World-space dash volumes ──
    private static final float TRAIL_LENGTH   = 5.6F;
    private static final float TRAIL_RADIUS   = 0.58F;
    /** Shift of the volume origin along its axis (negative = back toward the swing). */
    private static final float TRAIL_STANDOFF = -0.5F;
    private static final float BLAST_RADIUS      = 0.41F;
    private static final float BLAST_LENGTH      = 5.6F;
    private static final float BLAST_FILAMENT_RADIUS = 0.34F;
    private static final float FOG_RADIUS        = 1.05F;
    private static final float FOG_LENGTH        = 6.2F;

    // ── Blood spray (kind 11) ──
    private static final float SPRAY_RADIUS   = 0.15F;
    private static final float SPRAY_LENGTH   = 2.8F;
    private static final float SPRAY_STANDOFF = 0.05F;
    // ── Blood star-fog (kind 13) ──
    private static final float MIST_RADIUS    = 0.62F;
    private static final float MIST_LENGTH    = 3.0F;
    // Blood drip ballistics: fall = V0*t + G/2*t².
    private static final float DRIP_G  = 6.50F;
    private static final float DRIP_V0 = 0.22F;

    /** Arc wave travel speed in blocks per second. */
    static final float WAVE_SPEED = 14.0F;
    /** Ribbon inner (base) colour. */
    private static final float BR = 0.16F, BG = 0.004F, BB = 0.012F;
    /** Ribbon mid colour. */
    private static final float TR = 0.52F, TG = 0.022F, TB = 0.045F;
    /** Ribbon rim colour, also the drip head colour. */
    private static final float RR = 0.82F, RG = 0.13F, RB = 0.11F;

    // Arcane palette layers for the arcane ribbon mode.
    private static final float[] A_INNER = {0.020F, 0.210F, 0.230F};
    private static final float[] A_MID   = {0.160F, 0.780F, 0.720F};
    private static final float[] A_RIM   = {0.620F, 1.000F, 0.940F};

    /** Trail sample lifetime in ms. */
    private static final long TRAIL_FADE_MS = 270L;
    /** How far the ribbon extends past each tip sample, as a fraction of the base-to-tip span. */
    private static final float TIP_OVERSHOOT = 0.14F;
    /** Cross-section width of the kind-9 streak volume. */
    private static final float SHATTER_WIDTH = 0.065F;

    private LunarBurstRenderer() {
    }

    /**
     * Draw ALL of a frame's bursts from ONE pose snapshot. Slash ribbons and drips are emitted immediately;
     * volumes are collected and then drawn in a single volume pass. Never call this per burst.
     */
    public static void renderAll(PoseStack poseStack, Camera camera, float partialTick,
            List<LunarBurst> bursts) {
        Vec3 cam = camera.getPosition();
        boolean haveBlade = SwordRenderTracker.isValid();
        // Copied once so every sleeve in this frame uses the same blade pose, even after the
        // tracker is invalidated at the end.
        Matrix4f blade = haveBlade ? new Matrix4f(SwordRenderTracker.matrix()) : null;
        List<ArcaneVolume> volumes = new ArrayList<>(bursts.size());
        List<LunarBurst> drips = new ArrayList<>();
        float slashIntensity = 0.0F;
        for (LunarBurst b : bursts) {
            // Bursts still inside their start delay add nothing: no ribbon intensity, drip or
            // volume.
            if (!b.started(partialTick)) {
                continue;
            }
            float t = b.progress(partialTick);
            // Slashes never add a volume. Overlapping slashes take the maximum envelope rather
            // than the sum, so one ribbon is drawn at most.
            if (b.kind == LunarBurst.KIND_BLOOD_SLASH) {
                // slash ribbon; the strongest active envelope drives the single ribbon pass
                slashIntensity = Math.max(slashIntensity, slashEnvelope(t));
                continue;
            }
            if (b.kind == LunarBurst.KIND_BLOOD_DRIP) {
                drips.add(b); // drawn in its own drip pass
                continue;
            }
            if (b.kind == LunarBurst.KIND_AIR_TEAR) {
                RiftPath rift = b.rift;
                if (rift != null) {
                    // An offset of zero only makes the rift points camera-relative.
                    volumes.add(ArcaneVolume.rift(rift, rebased(rift, Vec3.ZERO, cam), toLocal(rift.centre(), cam), t,
                            seconds(b, partialTick), 1.35F, b.seed));
                }
                continue;
            }
            if (b.kind == LunarBurst.KIND_BLOOD_TEAR) {
                // arcane wound along the rift path
                RiftPath rift = b.rift;
                if (rift != null) {
                    volumes.add(ArcaneVolume.wound(rift, rebased(rift, Vec3.ZERO, cam), toLocal(rift.centre(), cam), t,
                            seconds(b, partialTick), 1.8F, b.seed));
                }
                continue;
            }
            if (b.kind == LunarBurst.KIND_ARC_WAVE) {
                // the rift path travelling along the burst direction as an arc wave
                RiftPath rift = b.rift;
                if (rift != null) {
                    // Example: t = 0.5 and lifetime 20 gives 10 ticks, which is 0.5 s and a wave 7
                    // blocks out.
                    float u = t * b.lifetime;          // ticks of flight
                    double dist = WAVE_SPEED * (u / 20.0F); // blocks the wave has travelled
                    float[] flat = wavePoints(rift, b, dist, cam);
                    // Null means every point has passed its stop, so the wave is dropped.
                    if (flat != null) {
                        Vec3 off = b.dir.scale(dist);
                        volumes.add(ArcaneVolume.arcWave(rift, flat,
                                toLocal(rift.centre().add(off), cam), t, seconds(b, partialTick), b.seed));
                    }
                }
                continue;
            }
            ArcaneVolume v = b.bladeAnchored()
                    ? sleeveVolume(blade, b, t, partialTick)
                    : worldVolume(cam, b, t, partialTick);
            if (v != null) {
                volumes.add(v);
            }
        }
        if (slashIntensity > 0.01F) {
            renderRibbon(poseStack.last().pose(), cam, slashIntensity, false);
        }
        if (!drips.isEmpty()) {
            renderDrips(poseStack.last().pose(), cam, partialTick, drips);
        }
        // One volume pass against a snapshot of the scene depth.
        if (!volumes.isEmpty()) {
            // A zero handle means no depth snapshot this frame, and all volumes are skipped, not
            // drawn without depth.
            int scene = SceneDepth.snapshot();
            if (scene != 0) {
                ArcaneVolumeRenderer.begin(scene);
                for (ArcaneVolume v : volumes) {
                    ArcaneVolumeRenderer.draw(v);
                }
                ArcaneVolumeRenderer.end();
            }
        }
        // The per-frame render tracker is spent — drop it so a later frame whose sword didn't render
        // doesn't reuse a stale blade pose.
        SwordRenderTracker.invalidate();
    }

    /**
     * The blade-anchored SLEEVE, derived from the blade's snapshot matrix: base at local {@code +0.45} and
     * tip at local {@code +2.42} along Y, with the blade's local X as the lateral axis.
     */
    private static ArcaneVolume sleeveVolume(Matrix4f blade, LunarBurst b, float t, float partialTick) {
        if (blade == null) {
            return null;
        }
        // The span from +0.45 to +2.42 is 1.97 in blade units. With an unscaled matrix the sleeve
        // radius is 0.10 × 1.97 ≈ 0.197.
        Vector3f base = blade.transformPosition(0.0F, 0.45F, 0.0F, new Vector3f());
        Vector3f tip = blade.transformPosition(0.0F, 2.42F, 0.0F, new Vector3f());
        Vector3f axis = new Vector3f(tip).sub(base);
        float len = axis.length();
        // A collapsed matrix gives no usable axis, so no sleeve is drawn.
        if (len < 1.0E-4F) {
            return null;
        }
        axis.div(len);
        // The blade's +X, made perpendicular to the axis, serves as the lateral axis.
        Vector3f u = blade.transformDirection(new Vector3f(1.0F, 0.0F, 0.0F));
        orthonormalise(u, axis);
        return ArcaneVolume.sleeve(base, axis, u, SLEEVE_RADIUS * len, len, t, seconds(b, partialTick), 1.0F,
                b.kind == LunarBurst.KIND_DRAW_IN, b.seed);
    }

    /** The WORLD-anchored volume, origin and direction camera-relative. Dispatches the volume shape by kind. */
    private static ArcaneVolume worldVolume(Vec3 cam, LunarBurst b, float t, float partialTick) {
        Vector3f o = toLocal(b.pos, cam);
        Vector3f d = new Vector3f((float) b.dir.x, (float) b.dir.y, (float) b.dir.z);
        // A burst with no direction produces no world volume.
        if (d.lengthSquared() < 1.0E-6F) {
            return null;
        }
        d.normalize();
        float ageSec = seconds(b, partialTick);
        return switch (b.kind) {
            case LunarBurst.KIND_THRUST_TRAIL -> // cylinder
                ArcaneVolume.cylinder(o.add(new Vector3f(d).mul(TRAIL_STANDOFF)), d,
                        anyPerpendicular(d), TRAIL_RADIUS, TRAIL_LENGTH, t, ageSec, 0.9F, b.seed);
            case LunarBurst.KIND_ARCANE_BLAST -> // burst
                ArcaneVolume.burst(o.add(new Vector3f(d).mul(TRAIL_STANDOFF)), d,
                        anyPerpendicular(d), BLAST_RADIUS, BLAST_LENGTH, t, ageSec, 1.1F, b.seed);
            case LunarBurst.KIND_BLAST_FILAMENTS -> // world-space sleeve
                ArcaneVolume.sleeve(o.add(new Vector3f(d).mul(TRAIL_STANDOFF)), d,
                        anyPerpendicular(d), BLAST_FILAMENT_RADIUS, BLAST_LENGTH, t, ageSec, 1.0F, true, b.seed);
            case LunarBurst.KIND_SHATTER_LINE -> // streak of length `size`
                ArcaneVolume.streak(o, d, anyPerpendicular(d), SHATTER_WIDTH,
                        b.size, t, ageSec, b.curve / b.lifetime, b.seed);
            case LunarBurst.KIND_STAR_FOG -> // star fog — sized by `size` when given, else the default fog
                b.size > 0.0F
                        ? ArcaneVolume.starFog(o.add(new Vector3f(d).mul(-b.size * 0.8F)), d, anyPerpendicular(d),
                                b.size, b.size * 1.6F, t, ageSec, b.seed)
                        : ArcaneVolume.starFog(o.add(new Vector3f(d).mul(TRAIL_STANDOFF)), d,
                                anyPerpendicular(d), FOG_RADIUS, FOG_LENGTH, t, ageSec, b.seed);
            case LunarBurst.KIND_BLOOD_GOUT -> // blood spray, oriented with world up
                ArcaneVolume.bloodSpray(o.add(new Vector3f(d).mul(SPRAY_STANDOFF)), d, upInPlaneOf(d),
                        SPRAY_RADIUS, SPRAY_LENGTH, t, ageSec, b.seed);
            case LunarBurst.KIND_BLOOD_MIST -> // blood star fog
                ArcaneVolume.bloodStarFog(o.add(new Vector3f(d).mul(SPRAY_STANDOFF)), d, anyPerpendicular(d),
                        MIST_RADIUS, MIST_LENGTH, t, ageSec, b.seed);
            // Kinds not listed here produce no volume.
            default -> null;
        };
    }

    /** World up with its component along {@code axis} removed; falls back to any perpendicular when parallel. */
    private static Vector3f upInPlaneOf(Vector3f axis) {
        Vector3f up = new Vector3f(0.0F, 1.0F, 0.0F);
        // If the direction is almost vertical, almost nothing of up is left, so any perpendicular
        // is used instead.
        up.sub(new Vector3f(axis).mul(up.dot(axis)));
        return up.lengthSquared() < 1.0E-4F ? anyPerpendicular(axis) : up.normalize();
    }

    /** Volume clock in seconds, offset by the burst seed so bursts don't animate in lockstep. */
    private static float seconds(LunarBurst b, float partialTick) {
        // Example: age 40 and partialTick 0.5 give 2.025 s, plus 37 s for each unit of seed.
        return (b.age + partialTick) / 20.0F + b.seed * 37.0F;
    }

    /**
     * Rift points moved {@code dist} along the burst direction, camera-relative and flattened to xyz.
     * A point whose stop distance has been passed takes the position of its nearest still-moving
     * neighbour. Returns null once every point has stopped.
     */
    private static float[] wavePoints(RiftPath rift, LunarBurst b, double dist, Vec3 cam) {
        Vec3[] pts = rift.pts();
        float[] stops = b.stops;
        boolean[] alive = new boolean[pts.length];
        boolean anyAlive = false;
        for (int i = 0; i < pts.length; i++) {
            // With no stops every point moves forever. A non-null stops array must hold at least
            // as many entries as there are points.
            alive[i] = stops == null || dist < stops[i];
            anyAlive |= alive[i];
        }
        if (!anyAlive) {
            return null;
        }
        float[] flat = new float[pts.length * 3];
        for (int i = 0; i < pts.length; i++) {
            int src = i;
            if (!alive[i]) {
                // Searches outward one step at a time, trying the lower index first at each
                // distance, and stops at the first live point. Since at least one point is alive,
                // a source is always found.
                for (int k = 1; k < pts.length && !alive[src]; k++) {
                    if (i - k >= 0 && alive[i - k]) {
                        src = i - k;
                    } else if (i + k < pts.length && alive[i + k]) {
                        src = i + k;
                    }
                }
            }
            // A stopped point takes its neighbour's start point plus the full distance, not the
            // place where it stopped.
            Vec3 p = pts[src].add(b.dir.scale(dist));
            flat[i * 3] = (float) (p.x - cam.x);
            flat[i * 3 + 1] = (float) (p.y - cam.y);
            flat[i * 3 + 2] = (float) (p.z - cam.z);
        }
        return flat;
    }

    /** Rift points offset by {@code off}, camera-relative and flattened to xyz. */
    private static float[] rebased(RiftPath rift, Vec3 off, Vec3 cam) {
        Vec3[] pts = rift.pts();
        float[] flat = new float[pts.length * 3];
        for (int i = 0; i < pts.length; i++) {
            flat[i * 3] = (float) (pts[i].x + off.x - cam.x);
            flat[i * 3 + 1] = (float) (pts[i].y + off.y - cam.y);
            flat[i * 3 + 2] = (float) (pts[i].z + off.z - cam.z);
        }
        return flat;
    }

    /** Makes {@code v} a unit vector perpendicular to {@code axis}, in place. */
    private static void orthonormalise(Vector3f v, Vector3f axis) {
        v.sub(new Vector3f(axis).mul(v.dot(axis)));
        // u is parallel to the axis, so nothing is left after removing the axis part.
        if (v.lengthSquared() < 1.0E-8F) {
            v.set(anyPerpendicular(axis));
        } else {
            v.normalize();
        }
    }

    private static Vector3f anyPerpendicular(Vector3f axis) {
        // Uses X when the axis is near vertical, so the cross product never collapses. For a unit
        // axis the result is at least about 0.44 long before it is normalised.
        Vector3f ref = Math.abs(axis.y) < 0.9F ? new Vector3f(0.0F, 1.0F, 0.0F) : new Vector3f(1.0F, 0.0F, 0.0F);
        return ref.cross(axis).normalize();
    }

    /** Draws the sword swing ribbon from the tracked blade trail samples, layered inner / rim / edge. */
    private static void renderRibbon(Matrix4f m, Vec3 cam, float intensity, boolean arcane) {
        MultiBufferSource.BufferSource buffers = Minecraft.getInstance().renderBuffers().bufferSource();
        long now = Util.getMillis();
        List<Vector3f> bases = new ArrayList<>();
        List<Vector3f> tips = new ArrayList<>();
        List<Float> fresh = new ArrayList<>();
        for (SwordRenderTracker.Sample s : SwordRenderTracker.trail()) {
            // Samples older than 270 ms are dropped. Freshness falls off in a straight line, so a
            // sample 135 ms old at swing gate 0.5 scores 0.25.
            long age = now - s.ms();
            if (age > TRAIL_FADE_MS) {
                continue;
            }
            Vector3f base = toLocal(s.base(), cam);
            Vector3f tip = toLocal(s.tip(), cam);
            // A tip extends 14% of its base-to-tip span beyond the sample.
            tip.add(new Vector3f(tip).sub(base).mul(TIP_OVERSHOOT));
            bases.add(base);
            tips.add(tip);
            fresh.add((1.0F - age / (float) TRAIL_FADE_MS) * swingGate(s.speed()));
        }
        // At least two samples are needed to form one quad.
        if (bases.size() < 2) {
            return;
        }
        RenderType type = arcane ? MoonRenderTypes.ARCANE_RIBBON : MoonRenderTypes.SLASH;
        float[] inner = arcane ? A_INNER : new float[]{BR, BG, BB};
        float[] mid = arcane ? A_MID : new float[]{TR, TG, TB};
        float[] rim = arcane ? A_RIM : new float[]{RR, RG, RB};
        float bodyA = arcane ? 0.4F : 0.55F;
        VertexConsumer vc = buffers.getBuffer(type);
        // Layers per segment: the body runs from base to tip, a rim band from 75% and an edge band
        // from 92%. The rim and edge bands have zero alpha on their inner edge, so they fade
        // toward the base.
        for (int i = 0; i < bases.size() - 1; i++) {
            float f0 = fresh.get(i) * intensity;
            float f1 = fresh.get(i + 1) * intensity;
            ribbonQuad(vc, m, bases.get(i), tips.get(i), bases.get(i + 1), tips.get(i + 1), inner[0], inner[1],
                    inner[2], bodyA * f0, bodyA * f1, mid[0], mid[1], mid[2], 0.95F * f0, 0.95F * f1);
            Vector3f r0 = lerp(bases.get(i), tips.get(i), 0.75F);
            Vector3f r1 = lerp(bases.get(i + 1), tips.get(i + 1), 0.75F);
            ribbonQuad(vc, m, r0, tips.get(i), r1, tips.get(i + 1), mid[0], mid[1], mid[2], 0.0F, 0.0F, rim[0], rim[1],
                    rim[2], 0.95F * f0, 0.95F * f1);
            Vector3f e0 = lerp(bases.get(i), tips.get(i), 0.92F);
            Vector3f e1 = lerp(bases.get(i + 1), tips.get(i + 1), 0.92F);
            ribbonQuad(vc, m, e0, tips.get(i), e1, tips.get(i + 1), rim[0], rim[1], rim[2], 0.0F, 0.0F, rim[0], rim[1],
                    rim[2], 0.85F * f0, 0.85F * f1);
            if (!arcane) {
                // Extra mid-colour band across the middle of the slash.
                Vector3f s0 = lerp(bases.get(i), tips.get(i), 0.52F);
                Vector3f s1 = lerp(bases.get(i + 1), tips.get(i + 1), 0.52F);
                Vector3f s2 = lerp(bases.get(i), tips.get(i), 0.8F);
                Vector3f s3 = lerp(bases.get(i + 1), tips.get(i + 1), 0.8F);
                ribbonQuad(vc, m, s0, s2, s1, s3, mid[0], mid[1], mid[2], 0.0F, 0.0F, mid[0], mid[1], mid[2], 0.8F * f0,
                        0.8F * f1);
            }
        }
        // Flushed here so the ribbon is submitted within this call.
        buffers.endBatch(type);
    }

    /** Draws each blood drip as a falling, camera-facing streak whose tail grows with its speed. */
    private static void renderDrips(Matrix4f m, Vec3 cam, float partialTick, List<LunarBurst> drips) {
        MultiBufferSource.BufferSource buffers = Minecraft.getInstance().renderBuffers().bufferSource();
        VertexConsumer vc = buffers.getBuffer(MoonRenderTypes.SLASH);
        boolean drew = false;
        for (LunarBurst drip : drips) {
            float t = drip.progress(partialTick);
            // Fades in over the first 10% of progress and out between 72% and 100%.
            float alpha = fadeIn(t, 0.1F) * fadeOut(t, 0.72F, 1.0F);
            // Drips this faint are skipped.
            if (alpha <= 0.02F) {
                continue;
            }
            // Time since the drip's delay ended. At sec = 0.5 it has fallen 0.11 + 0.8125 = 0.9225
            // blocks.
            float sec = (drip.age + partialTick - drip.delay) / 20.0F;
            double fall = DRIP_V0 * sec + DRIP_G * 0.5F * sec * sec;
            Vector3f head = toLocal(drip.pos.subtract(0.0, fall, 0.0), cam);
            // At sec = 0.5, vel = 3.47, so the tail is min(0.303, 0.32) × size.
            float vel = DRIP_V0 + DRIP_G * sec;
            float tail = Math.min(0.06F + vel * 0.07F, 0.32F) * drip.size;
            float w = 0.024F * drip.size;
            // Horizontal side vector perpendicular to the view direction.
            float flat2 = head.x * head.x + head.z * head.z;
            // head is camera-relative, so this side vector faces the viewer. A drip straight above
            // or below the camera falls back to +X.
            Vector3f right = flat2 < 1.0E-6F ? new Vector3f(1.0F, 0.0F, 0.0F)
                    : new Vector3f(-head.z, 0.0F, head.x).div((float) Math.sqrt(flat2));
            vc.addVertex(m, head.x - right.x * w, head.y, head.z - right.z * w)
                    .setColor(RR, RG, RB, 0.9F * alpha);
            vc.addVertex(m, head.x + right.x * w, head.y, head.z + right.z * w)
                    .setColor(RR, RG, RB, 0.9F * alpha);
            // The tail sits above the head at 30% width with zero alpha, so it fades out upward.
            vc.addVertex(m, head.x + right.x * w * 0.3F, head.y + tail, head.z + right.z * w * 0.3F)
                    .setColor(BR, BG, BB, 0.0F);
            vc.addVertex(m, head.x - right.x * w * 0.3F, head.y + tail, head.z - right.z * w * 0.3F)
                    .setColor(BR, BG, BB, 0.0F);
            drew = true;
        }
        // The batch is ended only if at least one drip added vertices.
        if (drew) {
            buffers.endBatch(MoonRenderTypes.SLASH);
        }
    }

    private static float slashEnvelope(float t) {
        // Rises over the first 6%, fades between 35% and 62%, and is zero after that.
        return fadeIn(t, 0.06F) * fadeOut(t, 0.35F, 0.62F);
    }

    /** 0..1 weight from the blade tip speed; slow movement leaves no trail. */
    static float swingGate(float tipSpeed) {
        // Speed 1.8 or less gives 0 and 6.3 or more gives 1. Speed 4.05 gives 0.5.
        return Mth.clamp((tipSpeed - 1.8F) / 4.5F, 0.0F, 1.0F);
    }

    /**
     * Subtracting the camera in double before narrowing to float keeps precision near the viewer
     * even far from the world origin.
     */
    private static Vector3f toLocal(Vec3 world, Vec3 cam) {
        return new Vector3f((float) (world.x - cam.x), (float) (world.y - cam.y), (float) (world.z - cam.z));
    }

    private static Vector3f lerp(Vector3f a, Vector3f b, float f) {
        return new Vector3f(a).lerp(b, f);
    }

    /** One quad between two consecutive samples, inner edge and outer edge coloured separately. */
    private static void ribbonQuad(VertexConsumer vc, Matrix4f m, Vector3f in0, Vector3f out0, Vector3f in1,
            Vector3f out1, float ir, float ig, float ib, float ia0, float ia1, float or, float og, float ob, float oa0,
            float oa1) {
        // The vertices run in0, out0, out1, in1, going around the quad rather than across it.
        vc.addVertex(m, in0.x, in0.y, in0.z).setColor(ir, ig, ib, ia0);
        vc.addVertex(m, out0.x, out0.y, out0.z).setColor(or, og, ob, oa0);
        vc.addVertex(m, out1.x, out1.y, out1.z).setColor(or, og, ob, oa1);
        vc.addVertex(m, in1.x, in1.y, in1.z).setColor(ir, ig, ib, ia1);
    }

    private static float fadeIn(float t, float end) {
        return Mth.clamp(t / end, 0.0F, 1.0F);
    }

    private static float fadeOut(float t, float start, float end) {
        // end must be greater than start. Before start the result is 1, after end it is 0.
        return 1.0F - Mth.clamp((t - start) / (end - start), 0.0F, 1.0F);
    }
}
