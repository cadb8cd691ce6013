/*
 * Unit tests of the effect geometry with no host running: how RiftPath filters, resamples and
 * sizes a trail, how a delayed LunarBurst starts and ends, and how ArcaneVolume derives box
 * extents, a bounding sphere and emission. Expected values are fixed numbers checked within small
 * tolerances.
 */
package dev.galvimex.moonknight.client.effect;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class EffectGeometryTest {
    private static final Vector3f N = new Vector3f(0, 0, 1);
    private static final Vector3f O = new Vector3f(1, 2, 3), X = new Vector3f(1, 0, 0), Y = new Vector3f(0, 1, 0);

    /**
     * A straight two-point trail of the given length along +x, with N as its normal.
     */
    private static RiftPath line(double length) {
        return RiftPath.of(List.of(Vec3.ZERO, new Vec3(length, 0, 0)), N);
    }

    // --- RiftPath ---

    @Test
    void riftRejectsShortOrDegenerateTrails() {
        assertNull(RiftPath.of(null, N));
        assertNull(RiftPath.of(List.of(Vec3.ZERO), N));
        assertNull(RiftPath.of(List.of(Vec3.ZERO, Vec3.ZERO, new Vec3(1e-4, 0, 0)), N), "one distinct point");
        // The minimum trail length lies between 0.44 and 0.45; a trail of 0.45 is accepted.
        assertNull(line(0.44));
        assertNotNull(line(0.45));
    }

    @Test
    void riftResamplesByArcLengthWithinFourToTwentyFourPoints() {
        // Expected point counts are 9 for length 1.0, 4 for 0.45 (the floor) and 24 for 6.0 (the
        // cap).
        assertEquals(9, line(1.0).pts().length);
        assertEquals(24, line(6.0).pts().length);
        assertEquals(4, line(0.45).pts().length);
        RiftPath bent = RiftPath.of(List.of(Vec3.ZERO, new Vec3(1, 0, 0), new Vec3(1, 1.5, 0)), N);
        assertEquals(20, bent.pts().length, "2.5 blocks along both legs");
    }

    @Test
    void riftWidthScalesWithArcLengthWithinClamp() {
        // Half-width rises with arc length, from 0.095 at 1.0 to 0.125 at 2.5, and stops at 0.18
        // by length 6.0.
        assertEquals(0.095f, line(1.0).halfWidth(), 1e-6);
        assertEquals(0.125f, line(2.5).halfWidth(), 1e-6);
        assertEquals(0.18f, line(6.0).halfWidth(), 1e-6);
    }

    @Test
    void riftKeepsItsEndpointsThroughResampleAndRelax() {
        Vec3 start = new Vec3(0.3, 1, -2), corner = new Vec3(1.3, 1.4, -2), end = new Vec3(1.1, 2.6, -1.5);
        // The repeated start point must not move the endpoints: the start comes out exact and the
        // end within 1e-9.
        RiftPath p = RiftPath.of(List.of(start, start, corner, end), N);
        assertEquals(start, p.pts()[0]);
        assertEquals(0, end.distanceTo(p.pts()[p.pts().length - 1]), 1e-9);
    }

    // --- LunarBurst ---

    @Test
    void delayedBurstStartsProgressesAndDies() {
        LunarBurst b = new LunarBurst(Vec3.ZERO, new Vec3(0, 0, 1), new Vec3(0, 1, 0), LunarBurst.KIND_AIR_TEAR,
                20, 5, 1f, 0f);
        b.age = 4;
        assertFalse(b.started(0f));
        assertTrue(b.started(1f), "starts between ticks");
        assertEquals(0f, b.progress(0.5f));
        assertFalse(b.dead());
        b.age = 15;
        assertEquals(0.525f, b.progress(0.5f), 1e-6);
        b.age = 24;
        assertFalse(b.dead());
        b.age = 25;
        assertTrue(b.dead());
        assertEquals(1f, b.progress(0.5f));
    }

    // --- ArcaneVolume ---

    @Test
    void explicitExtentsWinOverRadiusAndLength() {
        // The expected extents are 0.9 along the axis and 0.28 across and through.
        ArcaneVolume s = ArcaneVolume.streak(O, X, Y, 0.9f, 0.5f, 0, 0, 0, 0);
        assertEquals(0.9f, s.extentAlongAxis(), 1e-6);
        assertEquals(0.28f, s.extentAcross(), 1e-6);
        assertEquals(0.28f, s.extentThrough(), 1e-6);
    }

    @Test
    void derivedExtentsFollowShapeAndFlavour() {
        ArcaneVolume in = ArcaneVolume.sleeve(O, X, Y, 0.5f, 2f, 0, 0, 1, true, 0);
        ArcaneVolume out = ArcaneVolume.sleeve(O, X, Y, 0.5f, 2f, 0, 0, 1, false, 0);
        // The sleeve's flag changes only the across extent here, 1.7 against 2.5; the outward
        // sleeve and the burst have equal across and through extents.
        assertEquals(1.2f, in.extentAlongAxis(), 1e-6);
        assertEquals(1.7f, in.extentAcross(), 1e-6);
        assertEquals(2.5f, out.extentAcross(), 1e-6);
        assertEquals(out.extentAcross(), out.extentThrough());
        ArcaneVolume cyl = ArcaneVolume.cylinder(O, X, Y, 0.5f, 2f, 0, 0, 1, 0);
        ArcaneVolume burst = ArcaneVolume.burst(O, X, Y, 0.5f, 2f, 0, 0, 1, 0);
        assertEquals(1.12f, cyl.extentAlongAxis(), 1e-6);
        assertEquals(0.9f, cyl.extentAcross(), 1e-6);
        assertEquals(2.3f, burst.extentAcross(), 1e-6);
        assertEquals(burst.extentAcross(), burst.extentThrough());
    }

    @Test
    void boundsSphereEnclosesEveryBoxCorner() {
        Vector3f a = new Vector3f(1, 1, 0).normalize(), u = new Vector3f(-1, 1, 0).normalize();
        // Because a and u are orthonormal, w = a × u completes the frame; bits 0, 1 and 2 of i
        // choose the sign on each axis, giving all eight box corners.
        Vector3f w = new Vector3f(a).cross(u);
        ArcaneVolume v = ArcaneVolume.sleeve(O, a, u, 0.4f, 3f, 0, 0, 1, false, 0);
        Vector3f c = v.boundsCentre();
        for (int i = 0; i < 8; i++) {
            Vector3f corner = new Vector3f(c)
                    .add(new Vector3f(a).mul((i & 1) == 0 ? v.extentAlongAxis() : -v.extentAlongAxis()))
                    .add(new Vector3f(u).mul((i & 2) == 0 ? v.extentAcross() : -v.extentAcross()))
                    .add(new Vector3f(w).mul((i & 4) == 0 ? v.extentThrough() : -v.extentThrough()));
            assertTrue(corner.distance(c) <= v.boundsRadius(), "corner " + i);
        }
    }

    @Test
    void bloodPaletteScalesEmission() {
        ArcaneVolume fog = ArcaneVolume.starFog(O, X, Y, 0.5f, 2f, 0, 0, 0);
        ArcaneVolume blood = ArcaneVolume.bloodStarFog(O, X, Y, 0.5f, 2f, 0, 0, 0);
        // The blood palette's emission is expected to be the plain fog's emission times 0.68.
        assertEquals(fog.emission() * 0.68f, blood.emission(), 1e-6);
    }
}
