package dev.galvimex.moonknight.client.effect;

import org.joml.Vector3f;

/**
 * One active arcane volume that the shader ray-marches.  Every instance is
 * described by a local frame (Origin + AxisA + AxisU) and a few shape
 * parameters; the Shape code selects the volume's form.
 *
 *   0 SLEEVE
 *   1 CYLINDER
 *   2 RIFT         — follows a polyline path.
 *   3 ARC          — follows a polyline path.
 *   4 STREAK
 *   5 STAR_FOG
 *   6 SPRAY
 *
 * <p>The animation state is carried by {@link #progress} (0..1 over the
 * volume's life), {@link #seconds} (time in seconds), {@link #intensity}
 * and {@link #flavour} (&gt;0 = drawing-in, &lt;0 = bursting).</p>
 */
public record ArcaneVolume(
        int shape,
        Vector3f origin,       // world-space base point of the volume
        Vector3f axisA,        // unit long axis
        Vector3f axisU,        // unit in-plane normal (≠ ±axisA)
        float radius,
        float length,
        float progress, float seconds, float intensity, float flavour,
        float seed,
        float[] riftPts,       // polyline vertices, 3 floats each, camera-local
        int riftCount,
        Vector3f riftNormal,
        Vector3f extents,      // LOCAL box half-extents (x along axis, y/z cross)
        int palette) {         // 0 = arcane teal, 1 = sanguine crimson

    /** Palette codes. */
    public static final int PALETTE_ARCANE = 0;
    /**
     * Selects the crimson colour tables in the renderer and scales emission() by 0.68.
     */
    public static final int PALETTE_BLOOD = 1;

    /** Shader shape codes — keep in sync with the shader. */
    public static final int SHAPE_SLEEVE = 0;
    public static final int SHAPE_CYLINDER = 1;
    public static final int SHAPE_RIFT = 2;
    public static final int SHAPE_ARC = 3;
    public static final int SHAPE_STREAK = 4;
    public static final int SHAPE_STARFOG = 5;
    /** Blood spray volume. */
    public static final int SHAPE_SPRAY = 6;

    public static ArcaneVolume sleeve(Vector3f origin, Vector3f axisA, Vector3f axisU,
                                      float radius, float length, float progress,
                                      float seconds, float intensity,
                                      boolean drawingIn, float seed) {
        // Flavour is +1 when drawing in and -1 when bursting. With no explicit extents,
        // extentAcross() then gives 3.4 × radius for drawing in and 5.0 × radius for bursting.
        return new ArcaneVolume(SHAPE_SLEEVE, origin, axisA, axisU, radius, length,
                progress, seconds, intensity, drawingIn ? 1f : -1f, seed, null, 0, null, null, PALETTE_ARCANE);
    }

    public static ArcaneVolume cylinder(Vector3f origin, Vector3f axisA, Vector3f axisU,
                                        float radius, float length, float progress,
                                        float seconds, float intensity, float seed) {
        // Flavour is always +1 here, and burst() differs only by using -1. That sign picks the
        // narrower 1.80 × radius box and the 0.46 emission instead of 4.60 × radius and 0.68.
        return new ArcaneVolume(SHAPE_CYLINDER, origin, axisA, axisU, radius, length,
                progress, seconds, intensity, 1f, seed, null, 0, null, null, PALETTE_ARCANE);
    }

    public static ArcaneVolume bloodSpray(Vector3f anchor, Vector3f axisA, Vector3f axisU,
                                          float chestRadius, float spread, float progress,
                                          float seconds, float seed) {
        // The length slot carries spread and intensity is fixed at 1.05. Spread 2 gives
        // half-extents 1.24, 1.24, 1.0, with the box centre 0.5 × spread along AxisA.
        return new ArcaneVolume(SHAPE_SPRAY, anchor, axisA, axisU, chestRadius,
                spread, progress, seconds, 1.05f, 1f, seed, null, 0, null,
                new Vector3f(0.62f * spread, 0.62f * spread, 0.50f * spread),
                PALETTE_BLOOD);
    }

    public static ArcaneVolume burst(Vector3f origin, Vector3f axisA, Vector3f axisU,
                                     float radius, float length, float progress,
                                     float seconds, float intensity, float seed) {
        return new ArcaneVolume(SHAPE_CYLINDER, origin, axisA, axisU, radius, length,
                progress, seconds, intensity, -1f, seed, null, 0, null, null, PALETTE_ARCANE);
    }

    /**
     * A streak — a needle-shaped volume along AxisA with a fixed cross-section.
     *
     * @param across  the streak's half-width.
     * @param along   the streak's half-length.
     * @param boom    passed to the shader as the flavour value.
     */
    public static ArcaneVolume streak(Vector3f centre, Vector3f axisA, Vector3f axisU,
                                      float across, float along, float progress,
                                      float seconds, float boom, float seed) {
        // The box half-width is fixed at 0.28 whatever `across` is; `across` reaches the shader
        // only as the radius.
        float acrossProper = 0.28f;
        // Along 0.5 gives a half-length of 0.5 × 1.6 + 0.10 = 0.9. centreAlongAxis() is 0 for
        // streaks, so the box is centred on `centre`.
        float alongProper  = along * 1.6f + 0.10f;
        return new ArcaneVolume(SHAPE_STREAK, centre, axisA, axisU, across, along,
                progress, seconds, 1.0f, boom, seed, null, 0, null,
                new Vector3f(alongProper, acrossProper, acrossProper), PALETTE_ARCANE);
    }

    /** Diffuse cloud volume. */
    public static ArcaneVolume starFog(Vector3f anchor, Vector3f axisA, Vector3f axisU,
                                       float radius, float length, float progress,
                                       float seconds, float seed) {
        return starFog(anchor, axisA, axisU, radius, length, progress, seconds, seed, PALETTE_ARCANE);
    }

    /** Blood diffuse fog — same geometry, blood palette. */
    public static ArcaneVolume bloodStarFog(Vector3f anchor, Vector3f axisA, Vector3f axisU,
                                            float radius, float length, float progress,
                                            float seconds, float seed) {
        return starFog(anchor, axisA, axisU, radius, length, progress, seconds, seed, PALETTE_BLOOD);
    }

    private static ArcaneVolume starFog(Vector3f anchor, Vector3f axisA, Vector3f axisU,
                                        float radius, float length, float progress,
                                        float seconds, float seed, int palette) {
        // Radius 0.5 and length 2 give half-extents 1.24 along and 0.8 across and through, centred
        // 1.02 along AxisA.
        float acrossProper = radius * 1.60f;
        return new ArcaneVolume(SHAPE_STARFOG, anchor, axisA, axisU,
                radius, length, progress, seconds, 1.0f, 1.0f, seed, null, 0, null,
                new Vector3f(0.62f * length, acrossProper, acrossProper), palette);
    }

    public static ArcaneVolume rift(RiftPath path, float[] camPts, Vector3f centre,
                                    float progress, float seconds, float intensity, float seed) {
        return rift(path, camPts, centre, progress, seconds, intensity, seed, 1f, PALETTE_ARCANE);
    }

    /**
     * Blood-wound variant: same rift geometry, blood palette and an
     * inverted flavour (w &lt; 0).
     */
    public static ArcaneVolume wound(RiftPath path, float[] camPts, Vector3f centre,
                                     float progress, float seconds, float intensity, float seed) {
        return rift(path, camPts, centre, progress, seconds, intensity, seed, -1f, PALETTE_BLOOD);
    }

    private static ArcaneVolume rift(RiftPath path, float[] camPts, Vector3f centre,
                                     float progress, float seconds, float intensity,
                                     float seed, float flavour, int palette) {
        // HalfWidth 0.1 gives rim 0.138 and pad 0.138 × 2.05 + 0.12 ≈ 0.403, added to every
        // half-span axis.
        float rim = path.halfWidth() * 1.38f;
        float pad = rim * 2.05f + 0.12f;
        Vector3f h = path.halfSpan();
        Vector3f ext = new Vector3f(h.x + pad, h.y + pad, h.z + pad);
        // The axes are fixed to X and Y and centreAlongAxis() is 0, so the padded box is
        // axis-aligned and centred on `centre`. The count is taken from path.pts(), so camPts
        // needs at least 3 floats per path point (up to 24 points) or the upload fails.
        return new ArcaneVolume(SHAPE_RIFT, centre,
                new Vector3f(1, 0, 0), new Vector3f(0, 1, 0),
                path.halfWidth(), path.arcLength(), progress, seconds, intensity, flavour,
                seed, camPts, path.pts().length, path.normal(), ext, palette);
    }

    public static ArcaneVolume arcWave(RiftPath path, float[] camPts, Vector3f centre,
                                       float progress, float seconds, float seed) {
        // HalfWidth 0.1 gives 0.1 × 4.7 + 0.12 = 0.59 of padding on each axis. That is wider than
        // a rift's, and intensity is fixed at 1.25.
        float rim = path.halfWidth() * 4.7f + 0.12f;
        Vector3f h = path.halfSpan();
        Vector3f ext = new Vector3f(h.x + rim, h.y + rim, h.z + rim);
        return new ArcaneVolume(SHAPE_ARC, centre,
                new Vector3f(1, 0, 0), new Vector3f(0, 1, 0),
                path.halfWidth(), path.arcLength(), progress, seconds, 1.25f, 1f,
                seed, camPts, path.pts().length, path.normal(), ext, PALETTE_ARCANE);
    }

    /* Bounds for the renderer and the shader: local half-extents of the
     * volume's box, x along AxisA and y/z across it. Explicit extents win;
     * otherwise they are derived from radius and length. */
    public float extentAlongAxis() {
        // Explicit extents always override the radius/length formulas below.
        if (extents != null) return extents.x;
        return shape == SHAPE_SLEEVE ? 0.60f * length : 0.56f * length;
    }
    public float extentAcross() {
        if (extents != null) return extents.y;
        // Positive flavour (drawing in) gets the tighter box and negative flavour the wider one.
        // Zero counts as negative.
        return shape == SHAPE_SLEEVE
                ? (flavour > 0f ? 3.4f : 5.0f) * radius
                : (flavour > 0f ? 1.80f : 4.60f) * radius;
    }
    public float extentThrough() {
        // Without explicit extents the cross-section is square.
        return extents != null ? extents.z : extentAcross();
    }
    /** Shader-local position of the box centre along AxisA. */
    public float centreAlongAxis() {
        // Rift, arc and streak fall to 0, so their box is centred on the origin itself.
        return switch (shape) {
            case SHAPE_SLEEVE -> 0.49f * length;
            case SHAPE_CYLINDER -> 0.52f * length;
            case SHAPE_STARFOG -> 0.51f * length;
            case SHAPE_SPRAY   -> 0.50f * length;
            default -> 0f;
        };
    }
    /**
     * Per-shape ray-march quality: sample spacing and step limit, uploaded by
     * {@code ArcaneVolumeRenderer.draw}.
     */
    public float sampleSpacing() {
        // Smaller spacing samples more finely. Cylinders use the 0.070 default here, and sleeves
        // use the 48-step default below.
        return switch (shape) {
            case SHAPE_RIFT   -> 0.022f;
            case SHAPE_ARC    -> 0.024f;
            case SHAPE_STREAK -> 0.028f;
            case SHAPE_SLEEVE -> 0.030f;
            case SHAPE_STARFOG -> 0.050f;
            case SHAPE_SPRAY   -> 0.038f;
            default -> 0.070f;
        };
    }
    public float maxSteps() {
        return switch (shape) {
            case SHAPE_RIFT   -> 64f;
            case SHAPE_ARC    -> 56f;
            case SHAPE_STREAK -> 36f;
            case SHAPE_CYLINDER -> 40f;
            case SHAPE_STARFOG -> 48f;
            case SHAPE_SPRAY   -> 44f;
            default -> 48f;
        };
    }
    /**
     * Per-shape emission scalar.
     */
    public float emission() {
        float base = switch (shape) {
            case SHAPE_RIFT -> 0.58f;
            case SHAPE_ARC -> 0.75f;
            case SHAPE_STREAK -> 0.85f;
            // Bursting cylinders (flavour ≤ 0) glow brighter than drawing-in ones.
            case SHAPE_CYLINDER -> flavour > 0f ? 0.46f : 0.68f;
            case SHAPE_SLEEVE -> 0.62f;
            case SHAPE_STARFOG -> 0.55f;
            case SHAPE_SPRAY   -> 0.60f;
            default -> 0.75f;
        };
        // The blood palette is scaled down.
        return palette == PALETTE_BLOOD ? base * 0.68f : base;
    }

    public Vector3f boundsCentre() {
        // Assumes axisA is unit length; otherwise the offset scales with it.
        return new Vector3f(axisA).mul(centreAlongAxis()).add(origin);
    }
    public float boundsRadius() {
        float along = extentAlongAxis();
        float across = extentAcross();
        float through = extentThrough();
        // This is the half-diagonal of the box plus a 0.05 margin. Half-extents 1, 0.5, 0.5 give
        // √1.5 + 0.05 ≈ 1.27. With orthonormal axes this encloses the box in any orientation.
        return (float) Math.sqrt(along * along + across * across + through * through) + 0.05f;
    }
}
