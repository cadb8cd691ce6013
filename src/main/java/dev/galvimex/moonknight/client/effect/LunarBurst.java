package dev.galvimex.moonknight.client.effect;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * A short-lived combat visual effect.  It is either placed by an explicit
 * position and orientation or follows a {@link RiftPath}, and it may start
 * after a delay.
 */
public final class LunarBurst {

    /* --- the effect kinds --- */

    public static final int KIND_DRAW_IN = 1;

    public static final int KIND_LET_GO = 2;

    public static final int KIND_THRUST_TRAIL = 3;

    public static final int KIND_ARCANE_BLAST = 4;

    public static final int KIND_BLAST_FILAMENTS = 7;

    public static final int KIND_AIR_TEAR = 5;

    public static final int KIND_BLOOD_SLASH = 6;

    public static final int KIND_ARC_WAVE = 8;

    public static final int KIND_SHATTER_LINE = 9;

    public static final int KIND_STAR_FOG = 10;
    public static final int KIND_BLOOD_GOUT = 11;
    public static final int KIND_BLOOD_DRIP = 12;
    public static final int KIND_BLOOD_MIST = 13;
    public static final int KIND_BLOOD_TEAR = 14;

    public final Vec3 pos;
    /** Direction the effect points. */
    public final Vec3 dir;
    public final Vec3 up;
    public final int kind;
    public final int lifetime;
    /** Ticks before this effect starts. */
    public final int delay;
    public final float size;
    public final float curve;

    /** The path the effect follows; mutable so it can be replaced after creation. */
    public RiftPath rift;
    /** Stable 0..1 seed derived from the position. */
    public final float seed;

    public boolean launched;

    public int age;

    public float[] stops;

    public LunarBurst(RiftPath rift, int kind, int lifetime) {
        // Takes its position from the path centre, with zero dir/up, delay, size and curve. The
        // path must not be null.
        this(rift.centre(), Vec3.ZERO, Vec3.ZERO, kind, lifetime, 0, 0f, 0f, rift);
    }

    public LunarBurst(RiftPath rift, Vec3 dir, int kind, int lifetime, int delay) {
        this(rift.centre(), dir, Vec3.ZERO, kind, lifetime, delay, 0f, 0f, rift);
    }

    /** Form with an explicit position and orientation and no path. */
    public LunarBurst(Vec3 pos, Vec3 dir, Vec3 up, int kind, int lifetime, int delay,
                      float size, float curve) {
        this(pos, dir, up, kind, lifetime, delay, size, curve, null);
    }

    private LunarBurst(Vec3 pos, Vec3 dir, Vec3 up, int kind, int lifetime, int delay,
                       float size, float curve, RiftPath rift) {
        this.rift = rift;
        this.pos = pos;
        this.dir = dir;
        this.up = up;
        this.kind = kind;
        this.lifetime = lifetime;
        this.delay = delay;
        this.size = size;
        this.curve = curve;
        // Only x and z feed the hash, so effects stacked vertically share a seed. The result is in
        // thousandths below 1.
        this.seed = Mth.abs((int) ((long) (pos.x * 73856093.0)
                ^ (long) (pos.z * 19349663.0))) % 1000 / 1000f;
    }

    /** 0..1 across the active life (after the delay). */
    public float progress(float partialTick) {
        // Stays 0 through the delay. For example, delay 5, lifetime 20, age 15 and partial 0.5
        // give 10.5 / 20 = 0.525.
        return Mth.clamp((age + partialTick - delay) / (float) lifetime, 0f, 1f);
    }

    public boolean started(float partialTick) {
        // Uses the partial tick, so the effect can start between ticks.
        return age + partialTick >= delay;
    }

    public boolean dead() {
        // Counts whole ticks only, covering the delay plus the full lifetime.
        return age >= delay + lifetime;
    }

    /**
     * Whether this kind is anchored to the held blade.
     */
    public boolean bladeAnchored() {
        // Only draw-in and let-go are blade-anchored; every other kind returns false.
        return kind == KIND_DRAW_IN || kind == KIND_LET_GO;
    }
}
