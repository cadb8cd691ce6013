package dev.galvimex.moonknight.combat;

import dev.galvimex.moonknight.item.MoonKnightSwordItem;
import dev.galvimex.moonknight.network.WaveDamagePayload;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Server side of the trident wave. Each frame re-checks the hitbox against the live
 * world, so a wall between the sword and a target blocks the damage.
 */
public final class WaveDamage {

    /** Damage multiplier on top of the held item's attack damage. */
    private static final float DAMAGE_MULT = 1.0f;
    /** Hit radius around each edge of the wave. */
    private static final double RADIUS = 1.0;
    /**
     * Distance the wave moves along its heading each tick. The last step (tick 22) is offset 0.7 ×
     * 22 = 15.4 blocks from the sent points.
     */
    private static final double SPEED_PER_TICK = 0.7;
    /** Number of ticks the wave travels. */
    private static final int FLIGHT_TICKS = 23;
    /** Cooldown between accepted waves (≈0.3s). */
    private static final int MIN_INTERVAL_TICKS = 6;
    /** Sanity bound on how far the wave points can be from the player, so a forged packet can't reach far. */
    private static final double MAX_CHORD_REACH = 10.0;

    /**
     * Game time of each player's last accepted wave, keyed by UUID. Used only for the cooldown
     * check in handle.
     */
    private static final Map<UUID, Long> lastWave = new ConcurrentHashMap<>();

    private WaveDamage() {}

    /** Validate the request, record the cooldown, and schedule the wave's travel. */
    public static void handle(ServerPlayer player, WaveDamagePayload payload) {
        ItemStack held = player.getMainHandItem();
        // Only a Moon Knight sword at stage 3, held in the main hand, can fire a wave. Any other
        // request is dropped silently.
        if (!(held.getItem() instanceof MoonKnightSwordItem) || MoonKnightSwordItem.stageOf(held) != 3) return;

        long now = player.level().getGameTime();
        Long last = lastWave.get(player.getUUID());
        // With a 6-tick cooldown, a wave accepted at tick 100 blocks requests at ticks 101–105.
        // Tick 106 is accepted.
        if (last != null && now - last < MIN_INTERVAL_TICKS) return; // on cooldown
        Vec3 a = payload.a(), b = payload.b(), c = payload.c();
        Vec3 dir = payload.dir();
        // A near-zero direction can't be normalized. It is rejected before the cooldown is
        // recorded, so a bad request never uses up the cooldown.
        if (dir.lengthSqr() < 1.0e-6) return;
        // Reject absurd coordinates to keep the hitbox a real projection of the sword.
        if (a.distanceTo(player.position()) > MAX_CHORD_REACH
                || b.distanceTo(player.position()) > MAX_CHORD_REACH
                || c.distanceTo(player.position()) > MAX_CHORD_REACH
                || a.distanceTo(c) > MAX_CHORD_REACH) return;

        // The cooldown is stamped only after every check has passed.
        lastWave.put(player.getUUID(), now);
        // The cast is valid because handle runs on the server side.
        ServerLevel level = (ServerLevel) player.level();
        Vec3 heading = dir.normalize();
        // Client-requested lead-in, capped at 12 ticks.
        int delay = Mth.clamp(payload.delay(), 0, 12);

        // One set is shared by every scheduled step of this wave, so a target cut on one frame is
        // skipped on later frames.
        Set<UUID> hit = new HashSet<>(); // each target is cut at most once
        for (int t = 0; t < FLIGHT_TICKS; t++) {
            final int tick = t;
            // Step t runs delay + t ticks from now. With the maximum delay of 12, the last step
            // runs 12 + 22 = 34 ticks later.
            ServerScheduler.schedule(level, delay + t,
                    () -> step(player, level, a, b, c, heading, tick, hit));
        }
    }

    private static void step(ServerPlayer player, ServerLevel level, Vec3 a, Vec3 b, Vec3 c,
            Vec3 heading, int tick, Set<UUID> hit) {
        // The remaining steps do nothing once the owner is gone or in another level, because they
        // would damage in the wrong world.
        if (player.isRemoved() || player.level() != level) return; // owner left / changed dimension

        // At tick 0 the wave sits exactly on the points the client sent.
        Vec3 off = heading.scale(SPEED_PER_TICK * tick);
        Vec3 pa = a.add(off), pb = b.add(off), pc = c.add(off);
        // Broad phase: the bounds of all three points, padded.
        AABB box = new AABB(pa, pc).minmax(new AABB(pb, pb)).inflate(2.0);
        // The current attribute is read on every frame, so changing the held item mid-flight
        // changes later hits.
        float damage = (float) player.getAttributeValue(Attributes.ATTACK_DAMAGE) * DAMAGE_MULT;

        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, box,
                en -> en != player && en.isAlive() && !en.isSpectator()
                        && en.isAttackable() && !hit.contains(en.getUUID()))) {
            Vec3 at = e.getBoundingBox().getCenter();
            // Measure against the nearer of the two edges a-b and b-c.
            Vec3 pt = nearer(closestOnSegment(at, pa, pb), closestOnSegment(at, pb, pc), at);
            // The reach grows with the target's width. For example, a 0.6-wide mob is hit within
            // 1.0 + 0.3 = 1.3 blocks of an edge.
            if (pt.distanceTo(at) > RADIUS + e.getBbWidth() * 0.5) continue;

            // Walls occlude the wave: if the straight line to this target passes through solid
            // collision the wave can't reach them this frame (it persists, so it lands once clear).
            // Checked per target so one wall can't shadow another target.
            HitResult wall = level.clip(new ClipContext(pt, e.getEyePosition(),
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
            // A block hit within 0.5 of the target's eyes (squared 0.25) still counts as clear, so
            // the target's own surrounding blocks don't shield it.
            if (wall.getType() != HitResult.Type.MISS
                    && wall.getLocation().distanceToSqr(e.getEyePosition()) > 0.25) continue;

            // The target is marked before damage is applied, so it stays excluded even if the hurt
            // is cancelled.
            hit.add(e.getUUID());
            e.hurt(level.damageSources().playerAttack(player), damage);
            // Knockback follows the wave's horizontal heading at 0.35, with a fixed 0.12 lift.
            e.push(heading.x * 0.35, 0.12, heading.z * 0.35);
        }
    }

    private static Vec3 nearer(Vec3 p, Vec3 q, Vec3 to) {
        // On a tie the first point wins.
        return p.distanceToSqr(to) <= q.distanceToSqr(to) ? p : q;
    }

    /** Closest point to p on the segment s0-s1 (s0 when the segment is degenerate). */
    private static Vec3 closestOnSegment(Vec3 p, Vec3 s0, Vec3 s1) {
        Vec3 d = s1.subtract(s0);
        double len2 = d.lengthSqr();
        // A zero-length edge would divide by zero, so its start point stands in for the closest
        // point.
        if (len2 < 1.0e-8) return s0;
        // The projection factor is clamped to 0..1, which keeps the result on the segment and not
        // on its extended line.
        double t = Mth.clamp(p.subtract(s0).dot(d) / len2, 0.0, 1.0);
        return s0.add(d.scale(t));
    }
}
