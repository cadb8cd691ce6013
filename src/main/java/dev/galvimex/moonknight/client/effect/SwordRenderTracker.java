package dev.galvimex.moonknight.client.effect;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.Util;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Per-frame, camera-relative capture of the sword's render pose: the model-to-camera
 * matrix, the world-space blade base and tip, and a short trail of recent tip positions.
 * <ul>
 *   <li>{@link #lastBase()} — grip end of the blade.</li>
 *   <li>{@link #lastTip()} — point of the blade.</li>
 *   <li>{@link #trail()} — recent tip positions: the slash arc.</li>
 * </ul>
 */
public final class SwordRenderTracker {
    /**
     * Blade anchors along the model's +Y axis, from grip end to point.
     */
    public static final float BLADE_START = 0.45f;
    /**
     * In model space along Y, the blade spans 1.97 units from the grip-end anchor to the point.
     */
    public static final float BLADE_END = 2.42f;

    /** Trail retention (ms) and sample cap. */
    private static final long TRAIL_KEEP_MS = 900L;
    /**
     * A sample is trimmed at 120 samples or after 900 ms, whichever comes first.
     */
    private static final int TRAIL_MAX = 120;
    /** Minimum tip travel (blocks) before a new trail sample is recorded. */
    private static final double MIN_TIP_STEP = 0.015;

    public record Sample(Vec3 base, Vec3 tip, float speed, long ms) {
    }

    private static final Matrix4f MATRIX = new Matrix4f();
    private static boolean valid;
    /** Time-limited tip trail, oldest first. */
    private static final Deque<Sample> TRAIL = new ArrayDeque<>();
    private static Vec3 lastBase, lastTip;
    /** Whether the last capture came from the first-person hand rig. */
    private static boolean lastFirstPerson;

    // When the pose was last seen, to tell a live sword from a stale one.
    private static long lastPoseMs;

    private SwordRenderTracker() {
    }

    /** Record this frame's blade pose. {@code handRig} true for the first-person hand rig. */
    public static void capture(Matrix4f modelToCamera, boolean handRig) {
        // The values are copied, so the caller may reuse its matrix afterwards.
        MATRIX.set(modelToCamera);
        valid = true;

        Camera camera = Minecraft.getInstance().gameRenderer.getMainCamera();
        // Without a camera, the matrix is still marked valid, but base, tip and trail keep their
        // old values.
        if (camera == null) return;
        Vec3 cam = camera.getPosition();

        Vector3f b = modelToCamera.transformPosition(0, BLADE_START, 0, new Vector3f());
        Vector3f t = modelToCamera.transformPosition(0, BLADE_END, 0, new Vector3f());
        // The matrix gives camera-relative positions; adding the camera position turns them into
        // world space.
        Vec3 baseW = new Vec3(cam.x + b.x, cam.y + b.y, cam.z + b.z);
        Vec3 tipW = new Vec3(cam.x + t.x, cam.y + t.y, cam.z + t.z);

        long now = Util.getMillis();
        lastBase = baseW;
        lastTip = tipW;
        lastPoseMs = now;
        lastFirstPerson = handRig;

        // First-person hand-rig poses don't feed the trail.
        if (handRig) return;

        // Append when the tip has actually moved — the arc is empty while stationary.
        Sample last = TRAIL.peekLast();
        // A tip less than 0.015 blocks from the last sample is skipped, so a still blade adds
        // nothing and its samples age out.
        if (last == null || last.tip().distanceTo(tipW) >= MIN_TIP_STEP) {
            float speed = last == null ? 0f
                    : (float) (last.tip().distanceTo(tipW) / (Math.max(now - last.ms(), 1) / 1000.0));
            TRAIL.addLast(new Sample(baseW, tipW, speed, now));
        }
        // Trim by cap or age, so a long trail can't grow unbounded.
        while (TRAIL.size() > TRAIL_MAX
                || (!TRAIL.isEmpty() && now - TRAIL.peekFirst().ms() > TRAIL_KEEP_MS)) {
            // Only non-hand-rig frames reach this trim, so after hand-rig frames old samples can
            // outlast 900 ms until the next non-hand-rig capture.
            TRAIL.removeFirst();
        }
    }

    /** Base (grip end) from the last capture. Null before the first captured frame. */
    public static Vec3 lastBase() {
        return lastBase;
    }

    /** Tip from the last capture. Null before the first captured frame. */
    public static Vec3 lastTip() {
        return lastTip;
    }

    /** Whether the last capture came from the first-person hand rig. */
    public static boolean lastWasFirstPerson() {
        return lastFirstPerson;
    }

    /** Time (ms, {@code Util.getMillis()}) of the last captured pose. */
    public static long lastPoseMs() {
        return lastPoseMs;
    }

    /** Recent tip trail, oldest first — the arc the blade swept. */
    public static Iterable<Sample> trail() {
        // Returns the live deque, not a copy, so iterate only on the thread that calls capture and
        // never while it runs.
        return TRAIL;
    }

    /** True once a frame has been captured (and not yet invalidated). */
    public static boolean isValid() {
        return valid;
    }

    /** The captured transform. Only meaningful while {@link #isValid()}. */
    public static Matrix4f matrix() {
        return MATRIX;
    }

    /** Marks the pose stale so a frame without the sword can't reuse it. */
    public static void invalidate() {
        // Only the valid flag is cleared; lastBase, lastTip and the trail are kept.
        valid = false;
    }
}
