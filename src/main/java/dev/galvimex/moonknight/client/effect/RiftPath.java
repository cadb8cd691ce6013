package dev.galvimex.moonknight.client.effect;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * The blade-tip path a cut left behind, plus the direction the tear opens toward.
 * Resampled at a fixed spacing up to MAX_POINTS vertices, with a ridge half-width that
 * scales with the rift's arc length.
 */
public record RiftPath(Vec3[] pts, Vector3f normal, float halfWidth) {
    /** Vertex budget per rift. */
    public static final int MAX_POINTS = 24;
    /** Drop a trail shorter than this (blocks) — a nick is not a rift. */
    private static final float MIN_LENGTH = 0.45f;
    /** Resample pitch: a rift keeps roughly one vertex per this many blocks of arc. */
    private static final float SPACING = 0.13f;
    /** Ridge half-width as a fraction of the rift's arc length, clamped to
     *  MIN_WIDTH..MAX_WIDTH. A longer rift gets a wider ridge. */
    private static final float WIDTH_RATIO = 0.050f;
    /**
     * Width examples: an arc under 1.9 blocks gets 0.095, 2.5 blocks gives 0.125, and 3.6 blocks
     * or more is capped at 0.18.
     */
    private static final float MIN_WIDTH = 0.095f;
    private static final float MAX_WIDTH = 0.18f;

    /**
     * Normal for the tear: the view direction, or +Z when that is degenerate.
     */
    public static Vector3f chooseNormal(Vec3 viewDir) {
        Vector3f n = new Vector3f((float) viewDir.x, (float) viewDir.y, (float) viewDir.z);
        // A squared-length threshold of 1e-8 equals a length of 1e-4.
        if (n.lengthSquared() < 1.0e-8f) return new Vector3f(0, 0, 1);
        return n.normalize();
    }

    /** Build a rift from a trail, or {@code null} when it is too short/degenerate. */
    public static RiftPath of(List<Vec3> raw, Vector3f normal) {
        // A null trail or fewer than two points yields null, so callers must check the result.
        if (raw == null || raw.size() < 2) return null;
        // Drop stationary / duplicate points so a trail with no movement can't become a
        // zero-length rift.
        ArrayList<Vec3> clean = new ArrayList<>(raw.size());
        for (Vec3 p : raw) {
            // Each point is compared only with the last kept point; a squared distance of 1e-6
            // drops points within 0.001 blocks.
            if (clean.isEmpty() || clean.get(clean.size() - 1).distanceToSqr(p) > 1.0e-6) {
                clean.add(p);
            }
        }
        if (clean.size() < 2) return null;

        double total = 0;
        for (int i = 0; i < clean.size() - 1; i++) {
            total += clean.get(i).distanceTo(clean.get(i + 1));
        }
        // The length is taken from the cleaned polyline before smoothing, and it also drives the
        // width.
        if (total < MIN_LENGTH) return null;

        // Resample at constant arc-length spacing: one vertex per SPACING blocks, up to
        // the cap, down to a 4-vertex floor for short nicks.
        int n = Math.max(4, Math.min(MAX_POINTS, (int) Math.round(total / SPACING) + 1));
        // Examples: 0.45 blocks gives 4 vertices, 1.0 gives 9, and from about 2.93 blocks the cap
        // of 24 applies.
        Vec3[] pts = new Vec3[n];
        for (int i = 0; i < n; i++) {
            // n is at least 4, so n - 1 is never zero.
            double want = total * i / (n - 1);
            pts[i] = along(clean, want);
        }

        // Light relax: keeps endpoints, smooths chord kinks the resampling inherits.
        for (int pass = 0; pass < 2; pass++) {
            // Each point mixes its neighbours' values from before the pass (prev holds the old
            // pts[i-1]); taking prev from the new pts[i] would make the result depend on
            // direction.
            Vec3 prev = pts[0];
            for (int i = 1; i < n - 1; i++) {
                Vec3 cur = pts[i];
                pts[i] = new Vec3(
                        prev.x * .25 + cur.x * .5 + pts[i + 1].x * .25,
                        prev.y * .25 + cur.y * .5 + pts[i + 1].y * .25,
                        prev.z * .25 + cur.z * .5 + pts[i + 1].z * .25);
                prev = cur;
            }
        }

        // The width uses the length before relaxing; relaxing shortens the curve, so arcLength()
        // comes out below total.
        float halfWidth = Math.min(MAX_WIDTH,
                Math.max(MIN_WIDTH, (float) (total * WIDTH_RATIO)));
        return new RiftPath(pts, normal, halfWidth);
    }

    private static Vec3 along(List<Vec3> path, double want) {
        double left = want;
        for (int i = 0; i < path.size() - 1; i++) {
            double seg = path.get(i).distanceTo(path.get(i + 1));
            // The last segment absorbs any want that lands past the end through rounding, with t
            // clamped to 1.
            if (left <= seg || i == path.size() - 2) {
                double t = seg < 1.0e-9 ? 0 : Math.min(left / seg, 1.0);
                return path.get(i).lerp(path.get(i + 1), t);
            }
            left -= seg;
        }
        return path.get(path.size() - 1);
    }

    /** Arc length of the (relaxed) mesh polyline. */
    public float arcLength() {
        double total = 0;
        for (int i = 0; i < pts.length - 1; i++) total += pts[i].distanceTo(pts[i + 1]);
        return (float) total;
    }

    /**
     * Midpoint of the bounding box, not the average of the points.
     */
    public Vec3 centre() {
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, minZ = Double.MAX_VALUE,
                maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE, maxZ = -Double.MAX_VALUE;
        for (Vec3 p : pts) {
            minX = Math.min(minX, p.x);
            maxX = Math.max(maxX, p.x);
            minY = Math.min(minY, p.y);
            maxY = Math.max(maxY, p.y);
            minZ = Math.min(minZ, p.z);
            maxZ = Math.max(maxZ, p.z);
        }
        return new Vec3((minX + maxX) * .5, (minY + maxY) * .5, (minZ + maxZ) * .5);
    }

    /** Half extent of the bounding box per axis (x, y, z). */
    public Vector3f halfSpan() {
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, minZ = Double.MAX_VALUE,
                maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE, maxZ = -Double.MAX_VALUE;
        for (Vec3 p : pts) {
            minX = Math.min(minX, p.x);
            maxX = Math.max(maxX, p.x);
            minY = Math.min(minY, p.y);
            maxY = Math.max(maxY, p.y);
            minZ = Math.min(minZ, p.z);
            maxZ = Math.max(maxZ, p.z);
        }
        return new Vector3f((float)(maxX - minX) * .5f, (float)(maxY - minY) * .5f, (float)(maxZ - minZ) * .5f);
    }
}
