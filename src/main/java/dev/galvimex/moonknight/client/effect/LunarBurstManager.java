package dev.galvimex.moonknight.client.effect;

import dev.galvimex.moonknight.MoonKnight;
import dev.galvimex.moonknight.epicfight.MoonKnightAnimations;
import dev.galvimex.moonknight.item.MoonKnightSwordItem;
import dev.galvimex.moonknight.network.WaveDamagePayload;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import net.minecraft.Util;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Vector3f;

import yesman.epicfight.api.animation.types.ComboAttackAnimation;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

/**
 * Live effect instances and their per tick update (aging, the thrust
 * sequence, and turning the tracked blade tip into rifts, wounds and
 * arc waves).
 * <p>
 * Rift handling: while a Max Stage light attack (or the heavy follow up
 * with a non-awakened blade) plays on the local player, the tracked blade
 * tips inside the damage window are rebuilt into a path every client
 * tick; once damage stops the path is trimmed and left to fade on its own.
 */
@EventBusSubscriber(modid = MoonKnight.MODID, value = Dist.CLIENT)
public final class LunarBurstManager {

    private LunarBurstManager() {
    }

    /**
     * Read and changed only from the client tick and render handlers.
     */
    private static final List<LunarBurst> BURSTS = new ArrayList<>();

    private static final int LIFE_DRAW_IN = 34;
    private static final int DELAY_DRAW_IN = 13;
    private static final int LIFE_LET_GO = 26;
    private static final int LIFE_ARCANE_BLAST = 14;
    private static final int BLAST_DELAY = 14;
    private static final int LIFE_ARC_WAVE = 23;
    private static final float WAVE_FADE_FRAC = 0.7F;
    private static final int WAVE_LAUNCH_AGE = 11;
    private static final double TRAIL_LIFT = 0.55;
    private static final double THRUST_DROOP = 0.07;
    private static final int LIFE_AIR_TEAR = 24;
    private static final int LIFE_BLOOD_GOUT = 14;
    private static final int LIFE_BLOOD_MIST = 16;
    private static final int LIFE_BLOOD_TEAR = 56;
    private static final float DRIP_END_FRAC = 0.8F;
    private static final int DRIP_LIFE_MIN = 14;
    private static final int DRIP_LIFE_VAR = 8;
    private static final int TEAR_COOLDOWN_TICKS = 3;
    private static final int SHATTER_COUNT = 14;
    private static final double SHATTER_ALONG_MIN = 0.15;
    private static final double SHATTER_ALONG_MAX = 5.1;
    private static final double SHATTER_RADIUS_MIN = 0.5;
    private static final double SHATTER_RADIUS_MAX = 0.78;
    private static final double SHATTER_HALF_LEN_MIN = 0.65;
    private static final double SHATTER_HALF_LEN_MAX = 1.25;
    private static final int SHATTER_LIFE_MIN = 11;
    private static final int SHATTER_LIFE_VAR = 8;
    private static final int LIFE_STAR_FOG = 20;
    private static final double WAVE_HIT_PAD = 0.2;
    private static final double PUFF_MERGE = 0.8;
    private static final float PUFF_SIZE = 0.8F;
    private static final int PUFF_LIFE_MIN = 9;
    private static final int PUFF_LIFE_VAR = 4;
    private static final int EXPIRE_LEAD = 3;
    private static final double END_TRIM_BLOCKS = 0.35;

    // The rift currently being traced, and the plane normal chosen when it was born.
    private static LunarBurst liveRift = null;
    private static Vector3f riftNormal = new Vector3f(0, 0, 1);

    /**
     * Spawn an effect. Unknown kinds are ignored. {@code dir} is
     * normalised here (straight up when it is near zero).
     */
    public static void spawn(Vec3 pos, Vec3 dir, int kind) {
        // A near zero direction falls back to straight up, so later headings are never built from
        // a zero vector.
        Vec3 unit = dir.lengthSqr() < 1.0E-6 ? new Vec3(0, 1, 0) : dir.normalize();
        switch (kind) {
            case LunarBurst.KIND_DRAW_IN -> add(pos, unit, Vec3.ZERO, kind, LIFE_DRAW_IN, DELAY_DRAW_IN);
            case LunarBurst.KIND_LET_GO -> add(pos, unit, Vec3.ZERO, kind, LIFE_LET_GO, 0);
            case LunarBurst.KIND_THRUST_TRAIL -> {
                // Thrust: aim along the blade when the tracker has a pose,
                // otherwise along the flattened spawn direction.
                SwordRenderTracker.Sample[] trail = newestPair();
                Vec3 at = pos;
                Vec3 fwd = droop(levelled(unit));
                // Third person aims along the newest tracker sample and lifts the start by
                // TRAIL_LIFT. First person uses the last recorded pose instead.
                if (trail != null && !SwordRenderTracker.lastWasFirstPerson()) {
                    Vec3 bladeFlat = levelledOrNull(trail[1].tip().subtract(trail[1].base()));
                    if (bladeFlat != null) {
                        fwd = droop(bladeFlat);
                        at = trail[1].tip().add(0, TRAIL_LIFT, 0);
                    }
                } else if (SwordRenderTracker.lastTip() != null) {
                    Vec3 bladeFlat = levelledOrNull(SwordRenderTracker.lastTip()
                            .subtract(SwordRenderTracker.lastBase()));
                    if (bladeFlat != null) {
                        fwd = droop(bladeFlat);
                        at = SwordRenderTracker.lastTip();
                    }
                }
                thrustSequence(at, fwd, BLAST_DELAY);
            }
            case LunarBurst.KIND_ARCANE_BLAST -> add(pos, unit, Vec3.ZERO, kind, LIFE_ARCANE_BLAST, 0);
            case LunarBurst.KIND_BLOOD_SLASH -> add(pos, unit, Vec3.ZERO, kind, LIFE_AIR_TEAR, 0);
            case LunarBurst.KIND_BLOOD_GOUT -> {
                // Blood burst: starts ahead of the caster, or at the blade
                // tip pointing along the blade when a recent nearby pose exists.
                Vec3 tip = pos.add(0, -0.35, 0).add(unit.scale(2.2));
                Vec3 along = unit;
                Vec3 trkTip = SwordRenderTracker.lastTip();
                Vec3 trkBase = SwordRenderTracker.lastBase();
                // The tracked pose is used only if its tip is within 4.5 blocks of the caster and
                // was recorded in the last 150 ms.
                if (trkTip != null && trkBase != null
                        && trkTip.distanceTo(pos) < 4.5
                        && Util.getMillis() - SwordRenderTracker.lastPoseMs() < 150L) {
                    Vec3 bladeDir = trkTip.subtract(trkBase);
                    if (bladeDir.lengthSqr() > 1.0E-4) {
                        along = bladeDir.normalize();
                        tip = trkTip;
                    }
                }
                bloodBurst(tip, along);
            }
            default -> {
            }
        }
    }

    /**
     * The composite thrust sequence: a lead-in burst, the crest, the
     * shatter stars, then the lingering fog starting just before the crest.
     */
    static void thrustSequence(Vec3 pos, Vec3 dir, int crestAge) {
        // With BLAST_DELAY 14, the lead-in lives 16 ticks, the crest 14, and the fog starts at
        // tick 12. The fog delay is clamped at 0 for small crest ages.
        add(pos, dir, Vec3.ZERO, LunarBurst.KIND_THRUST_TRAIL, crestAge + 2, 0);
        add(pos, dir, Vec3.ZERO, LunarBurst.KIND_BLAST_FILAMENTS, crestAge, 0);
        thrustShatter(pos, dir, crestAge);
        add(pos, dir, Vec3.ZERO, LunarBurst.KIND_STAR_FOG, LIFE_STAR_FOG, Math.max(0, crestAge - 2));
    }

    /**
     * Scatter shatter shards around the thrust axis, stratified along its
     * length, each living past the crest age.
     */
    private static void thrustShatter(Vec3 pos, Vec3 dir, int crestAge) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            return;
        }
        // Thrust directions from spawn always keep a horizontal part, because droop only tilts
        // them slightly, so side is never zero.
        Vec3 side = new Vec3(-dir.z, 0, dir.x).normalize();
        Vec3 up = dir.cross(side).normalize();
        for (int i = 0; i < SHATTER_COUNT; i++) {
            // stratified along the axis
            double travel = SHATTER_ALONG_MIN + (SHATTER_ALONG_MAX - SHATTER_ALONG_MIN)
                    * ((i + mc.level.random.nextDouble()) / SHATTER_COUNT);
            double ang = mc.level.random.nextDouble() * Math.PI * 2.0;
            double rad = SHATTER_RADIUS_MIN
                    + (SHATTER_RADIUS_MAX - SHATTER_RADIUS_MIN) * mc.level.random.nextDouble();
            Vec3 off = side.scale(Math.cos(ang)).add(up.scale(Math.sin(ang)));
            Vec3 spawnAt = pos.add(dir.scale(travel)).add(off.scale(rad));
            float halfLen = (float) (SHATTER_HALF_LEN_MIN
                    + (SHATTER_HALF_LEN_MAX - SHATTER_HALF_LEN_MIN) * mc.level.random.nextDouble());
            // Each shard lives 11 to 18 ticks past the crest. With crest 14 that is 25 to 32
            // ticks.
            BURSTS.add(new LunarBurst(spawnAt, dir, Vec3.ZERO, LunarBurst.KIND_SHATTER_LINE,
                    crestAge + SHATTER_LIFE_MIN + mc.level.random.nextInt(SHATTER_LIFE_VAR),
                    0, halfLen, crestAge));
        }
    }

    /**
     * The blood burst: a gout, a slightly delayed mist and the wet sounds.
     */
    static void bloodBurst(Vec3 spawn, Vec3 initialVel) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            return;
        }
        add(spawn, initialVel, Vec3.ZERO, LunarBurst.KIND_BLOOD_GOUT, LIFE_BLOOD_GOUT, 0);
        add(spawn, initialVel, Vec3.ZERO, LunarBurst.KIND_BLOOD_MIST, LIFE_BLOOD_MIST, 2);
        mc.level.playLocalSound(spawn.x, spawn.y, spawn.z, SoundEvents.GLOW_SQUID_SQUIRT,
                SoundSource.PLAYERS, 0.9F, 0.75F, false);
        mc.level.playLocalSound(spawn.x, spawn.y, spawn.z, SoundEvents.SLIME_BLOCK_BREAK,
                SoundSource.PLAYERS, 0.55F, 0.6F, false);
    }

    /** Levelled unit heading, or null when the vector is nearly vertical. */
    private static Vec3 levelledOrNull(Vec3 v) {
        Vec3 flat = new Vec3(v.x, 0, v.z);
        return flat.lengthSqr() < 1.0E-4 ? null : flat.normalize();
    }

    /**
     * A nearly vertical vector falls back to +X.
     */
    private static Vec3 levelled(Vec3 v) {
        Vec3 flat = levelledOrNull(v);
        return flat == null ? new Vec3(1, 0, 0) : flat;
    }

    /** Tilt a flat thrust heading slightly downward. */
    private static Vec3 droop(Vec3 flat) {
        // The -0.07 tilt before normalising is about 4 degrees below level.
        return new Vec3(flat.x, -THRUST_DROOP, flat.z).normalize();
    }

    private static void add(Vec3 pos, Vec3 dir, Vec3 axisY, int kind, int lifetime, int delay) {
        BURSTS.add(new LunarBurst(pos, dir, axisY, kind, lifetime, delay, 0, 0));
    }

    private static boolean damaging;
    private static long damageStartMs;
    private static long damageEndMs;
    private static int lastTearTick;
    private static int clientTicks;
    private static final int CUT_NONE = 0;
    private static final int CUT_ARCANE = 1;
    private static final int CUT_BLOOD = 2;
    private static int cutMode = CUT_NONE;
    private static Object cutAnim = null;
    private static int tailTicks;

    /** Ticks a cut may outlast its damage window while the same animation still plays. */
    private static final int TAIL_TICKS = 2;

    /** How far behind the casting point (along the look heading) a tip may sit and still count. */
    private static final double FRONT_GATE_SLACK = -0.35;

    /** Collection starts this much before damage begins and runs this much past its end. */
    private static final long CONTACT_PAD_MS = 60L;
    private static Vec3 gatePos = null;
    private static Vec3 gateFwd = null;

    /** Finished rifts and wounds allowed at once besides the live one. */
    private static final int MAX_LIVE_RIFTS = 3;

    /**
     * Runs every client tick: opens a cut when a qualifying attack starts
     * dealing damage, keeps rebuilding its rift while it lasts, and on the
     * end trims it and, for the arcane cut, launches the wave locally and
     * tells the server about it.
     */
    private static void tearTheAir(Minecraft mc) {
        if (mc.player == null) {
            return;
        }
        ItemStack held = mc.player.getMainHandItem();
        boolean heldMax = held.getItem() instanceof MoonKnightSwordItem
                && MoonKnightSwordItem.stageOf(held) == 3;
        boolean heldKnight = held.getItem() instanceof MoonKnightSwordItem
                && !MoonKnightSwordItem.isAwakened(held);
        // When both fit, the arcane cut takes priority over the blood cut.
        int mode = heldMax && isDamaging(mc.player) ? CUT_ARCANE
                : heldKnight && isFollowupDamaging(mc.player) ? CUT_BLOOD : CUT_NONE;
        // whether the held weapon still fits the cut that is already open
        boolean eligible = cutMode == CUT_BLOOD ? heldKnight : heldMax;
        long now = Util.getMillis();

        if (mode != CUT_NONE) {
            if (!damaging) {
                // Reopening is blocked for 3 ticks after the last opening. During that time
                // nothing is rebuilt or opened.
                if (clientTicks - lastTearTick < TEAR_COOLDOWN_TICKS) {
                    return;
                }
                damaging = true;
                cutMode = mode;
                // Backdated by CONTACT_PAD_MS so blade samples from just before damage was
                // detected still count.
                damageStartMs = now - CONTACT_PAD_MS;
                lastTearTick = clientTicks;
                cutAnim = currentAnimation(mc.player);
                gatePos = mc.player.getEyePosition();
                gateFwd = levelled(mc.player.getLookAngle());
            }
            // Pushed forward every damaging tick, and updateRift accepts samples up to 60 ms past
            // it.
            damageEndMs = now;
            tailTicks = TAIL_TICKS;
            updateRift(mc, false);
            return;
        }

        if (!damaging) {
            return;
        }
        // Tail: keep collecting for a couple of ticks while the same animation plays.
        if (eligible && tailTicks-- > 0 && currentAnimation(mc.player) == cutAnim) {
            damageEndMs = now;
            updateRift(mc, false);
            return;
        }

        // Attack over: final rebuild with the end trimmed.
        updateRift(mc, true);
        if (cutMode == CUT_ARCANE && liveRift != null && liveRift.rift != null
                && gateFwd != null) {
            Vec3 windDir = waveHeading(mc);
            // The wave waits until the rift would be 11 ticks old: a rift aged 7 gives a 4 tick
            // windup, and an older rift launches at once.
            int windup = Math.max(0, WAVE_LAUNCH_AGE - liveRift.age);
            spawnWave(liveRift.rift, windDir, windup);
            Vec3[] wp = liveRift.rift.pts();
            // Only the first, middle and last path points go to the server. With 5 points these
            // are indexes 0, 2 and 4.
            PacketDistributor.sendToServer(WaveDamagePayload.of(wp[0], wp[wp.length / 2],
                    wp[wp.length - 1], windDir, windup));
        }
        damaging = false;
        // Clearing liveRift lets the next cut pick a fresh plane normal, and it makes
        // retireOldestRift count this rift as finished.
        liveRift = null;  // the rift fades out on its own from here
        cutMode = CUT_NONE;
    }

    /**
     * The flattened look heading tilted by the attack direction pitch.
     */
    private static Vec3 waveHeading(Minecraft mc) {
        Vec3 flat = levelled(mc.player.getLookAngle());
        LocalPlayerPatch patch = EpicFightCapabilities.getLocalPlayerPatch(mc.player);
        if (patch == null) {
            return flat;
        }
        // Pitch is in degrees and the result stays unit length. For example, 30 degrees gives y
        // 0.5 and a horizontal scale of about 0.866.
        double pitch = Math.toRadians(patch.getAttackDirectionPitch(1.0F));
        double cos = Math.cos(pitch);
        return new Vec3(flat.x * cos, Math.sin(pitch), flat.z * cos);
    }

    static void spawnWave(RiftPath rift, Vec3 dir, int delay) {
        BURSTS.add(new LunarBurst(rift, dir, LunarBurst.KIND_ARC_WAVE, LIFE_ARC_WAVE, delay));
    }

    /**
     * Local player counts as damaging while attacking in Epic Fight mode
     * with a combo attack animation playing.
     */
    private static boolean isDamaging(LocalPlayer player) {
        LocalPlayerPatch patch = EpicFightCapabilities.getLocalPlayerPatch(player);
        if (patch == null || !patch.isEpicFightMode() || !patch.getEntityState().attacking()) {
            return false;
        }
        var animPlayer = patch.getAnimator().getPlayerFor(null);
        return animPlayer != null && animPlayer.getAnimation().get() instanceof ComboAttackAnimation;
    }

    /**
     * Local player counts as damaging with the heavy follow up while
     * attacking in Epic Fight mode with that animation playing.
     */
    private static boolean isFollowupDamaging(LocalPlayer player) {
        LocalPlayerPatch patch = EpicFightCapabilities.getLocalPlayerPatch(player);
        if (patch == null || !patch.isEpicFightMode() || !patch.getEntityState().attacking()) {
            return false;
        }
        var animPlayer = patch.getAnimator().getPlayerFor(null);
        var current = animPlayer == null ? null : animPlayer.getAnimation();
        // Matched by registry name rather than by object identity.
        ResourceLocation currentId = current == null ? null : current.registryName();
        var followup = MoonKnightAnimations.HEAVY_FOLLOWUP;
        return currentId != null && followup != null && currentId.equals(followup.registryName());
    }

    private static Object currentAnimation(LocalPlayer player) {
        LocalPlayerPatch patch = EpicFightCapabilities.getLocalPlayerPatch(player);
        if (patch == null) {
            return null;
        }
        var patchPlayer = patch.getAnimator().getPlayerFor(null);
        return patchPlayer == null ? null : patchPlayer.getAnimation().get();
    }

    private static void updateRift(Minecraft mc, boolean closing) {
        // Tips inside the padded damage window, in front of the gate and fast enough.
        List<Vec3> traced = new ArrayList<>();
        for (SwordRenderTracker.Sample s : SwordRenderTracker.trail()) {
            // A sample counts only inside [start, end + 60 ms], in front of the gate and with a
            // swing gate above 0.3.
            if (s.ms() < damageStartMs || s.ms() > damageEndMs + CONTACT_PAD_MS
                    || !inFront(s.tip())
                    || !(LunarBurstRenderer.swingGate(s.speed()) > 0.3F)) {
                continue;
            }
            traced.add(s.tip());
        }
        // Under three qualifying tips, the current rift is left as it is.
        if (traced.size() < 3) {
            return;
        }

        // On closing, cut END_TRIM_BLOCKS off the end of the path, keeping at least three points.
        if (closing) {
            // Walks back from the end, dropping whole segments until the remainder fits inside
            // one. For example, with final segments 0.5 then 0.2, the 0.2 segment goes and the new
            // last point moves 0.15 toward its neighbour. The three point floor means a short path
            // may be trimmed by less than 0.35.
            double cutAway = END_TRIM_BLOCKS;
            while (traced.size() > 3) {
                Vec3 a = traced.get(traced.size() - 2);
                Vec3 b = traced.get(traced.size() - 1);
                double seg = a.distanceTo(b);
                if (seg >= cutAway) {
                    traced.set(traced.size() - 1,
                            seg < 1.0E-6 ? a : b.lerp(a, cutAway / seg));
                    break;
                }
                cutAway -= seg;
                traced.remove(traced.size() - 1);
            }
        }

        // The rift plane is chosen from the camera direction once, at rift birth.
        if (liveRift == null) {
            Camera camera = mc.gameRenderer.getMainCamera();
            Vector3f v = camera == null ? new Vector3f(0, 0, 1) : camera.getLookVector();
            riftNormal = RiftPath.chooseNormal(new Vec3(v.x(), v.y(), v.z()));
        }

        RiftPath rift = RiftPath.of(traced, riftNormal);
        if (rift == null) {
            return;
        }
        if (liveRift == null) {
            // The first successful build spawns the burst. Later builds only swap its path, so its
            // age keeps running.
            liveRift = cutMode == CUT_BLOOD ? spawnWound(rift) : spawnRift(rift);
        } else {
            liveRift.rift = rift;
        }
    }

    /**
     * True while a tip is not too far behind the casting point. Always
     * true when no gate has been set.
     */
    private static boolean inFront(Vec3 p) {
        // The slack is negative, so tips up to 0.35 blocks behind the gate plane still count.
        // gatePos is set together with gateFwd.
        return gateFwd == null || p.subtract(gatePos).dot(gateFwd) > FRONT_GATE_SLACK;
    }

    /**
     * Birth a fresh arcane rift with its crystal and soul sounds.
     */
    static LunarBurst spawnRift(RiftPath rift) {
        // Retiring runs before the new burst is added, so the newcomer is never the one removed.
        retireOldestRift();
        LunarBurst burst = new LunarBurst(rift, LunarBurst.KIND_AIR_TEAR, LIFE_AIR_TEAR);
        BURSTS.add(burst);
        Minecraft mc = Minecraft.getInstance();
        if (mc.level != null) {
            Vec3 at = rift.centre();
            mc.level.playLocalSound(at.x, at.y, at.z, SoundEvents.AMETHYST_CLUSTER_BREAK,
                    SoundSource.PLAYERS, 0.9F, 0.62F, false);
            mc.level.playLocalSound(at.x, at.y, at.z, SoundEvents.SOUL_ESCAPE.value(),
                    SoundSource.PLAYERS, 0.55F, 1.25F, false);
        }
        return burst;
    }

    /**
     * Tear a blood wound open along the swept path.
     */
    static LunarBurst spawnWound(RiftPath rift) {
        retireOldestRift();
        LunarBurst burst = new LunarBurst(rift, LunarBurst.KIND_BLOOD_TEAR, LIFE_BLOOD_TEAR);
        BURSTS.add(burst);
        Minecraft mc = Minecraft.getInstance();
        if (mc.level != null) {
            Vec3 at = rift.centre();
            mc.level.playLocalSound(at.x, at.y, at.z, SoundEvents.SLIME_BLOCK_BREAK,
                    SoundSource.PLAYERS, 0.7F, 0.55F, false);
        }
        return burst;
    }

    /**
     * Removes the oldest finished rift or wound once MAX_LIVE_RIFTS of
     * them exist; the live one is never counted or removed.
     */
    private static void retireOldestRift() {
        int traces = 0;
        int oldest = -1;
        for (int i = 0; i < BURSTS.size(); i++) {
            LunarBurst b = BURSTS.get(i);
            boolean trace = b.kind == LunarBurst.KIND_AIR_TEAR || b.kind == LunarBurst.KIND_BLOOD_TEAR;
            if (!trace || b == liveRift) continue; // the cut being traced stays
            traces++;
            // A higher age means older, so the entry with the largest age is chosen.
            if (oldest < 0 || b.age > BURSTS.get(oldest).age) {
                oldest = i;
            }
        }
        if (traces >= MAX_LIVE_RIFTS && oldest >= 0) {
            // At most one entry is removed per call.
            BURSTS.remove(oldest);
        }
    }

    /**
     * The newest (previous, current) tracker sample pair, or null with
     * fewer than two samples.
     */
    private static SwordRenderTracker.Sample[] newestPair() {
        SwordRenderTracker.Sample newest = null;
        SwordRenderTracker.Sample prev = null;
        for (SwordRenderTracker.Sample s : SwordRenderTracker.trail()) {
            prev = newest;
            newest = s;
        }
        // Pair order is {previous, newest} by trail iteration order.
        return newest == null || prev == null ? null : new SwordRenderTracker.Sample[]{prev, newest};
    }

    /**
     * Drip a few blood drops just under the wound's lip at random points
     * along it, with an occasional drip sound.
     */
    private static void dripBlood(Minecraft mc, LunarBurst wound) {
        Vec3[] pts = wound.rift.pts();
        if (pts.length < 2 || mc.level == null) {
            return;
        }
        var rng = mc.level.random;
        float lipDrop = wound.rift.halfWidth() * 0.8F;
        // One or two drops, plus a third with a 1 in 6 chance.
        int drops = 1 + rng.nextInt(2) + (rng.nextInt(6) == 0 ? 1 : 0);
        for (int d = 0; d < drops; d++) {
            double t = rng.nextDouble();
            Vec3 p = alongPath(pts, t).add((rng.nextDouble() - 0.5) * 0.1,
                    -lipDrop - rng.nextDouble() * 0.06,
                    (rng.nextDouble() - 0.5) * 0.1);
            BURSTS.add(new LunarBurst(p, Vec3.ZERO, Vec3.ZERO, LunarBurst.KIND_BLOOD_DRIP,
                    DRIP_LIFE_MIN + rng.nextInt(DRIP_LIFE_VAR), 0,
                    0.7F + rng.nextFloat() * 0.6F, 0));
        }
        // Sounds with a 1 in 16 chance per tick, per wound.
        if (rng.nextInt(16) == 0) { // an open wound drips audibly, sparsely
            Vec3 p = alongPath(pts, rng.nextDouble());
            mc.level.playLocalSound(p.x, p.y - 0.6, p.z, SoundEvents.POINTED_DRIPSTONE_DRIP_WATER,
                    SoundSource.PLAYERS, 0.35F, 0.7F, false);
        }
    }

    /** Point on the piecewise linear path at parameter t in [0, 1). */
    private static Vec3 alongPath(Vec3[] pts, double t) {
        // The min clamp keeps t = 1 on the last segment. For example, 5 points with t 0.6 lands
        // 0.4 of the way from pts[2] to pts[3]. At least two points are needed.
        double scaled = t * (pts.length - 1);
        int idx = Math.min((int) scaled, pts.length - 2);
        return pts[idx].lerp(pts[idx + 1], scaled - idx);
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // Without a level, all effects and the live cut state are dropped.
        if (mc.level == null) {
            BURSTS.clear();
            liveRift = null;
            damaging = false;
            return;
        }
        // While paused, nothing ages and the tick counter stands still.
        if (mc.isPaused()) {
            return;
        }

        clientTicks++;
        List<LunarBurst> bleeding = new ArrayList<>(0);
        List<LunarBurst> flying = new ArrayList<>(0);
        Iterator<LunarBurst> it = BURSTS.iterator();
        while (it.hasNext()) {
            LunarBurst b = it.next();
            // Age goes up before the dead check, so a burst's last tick happens on removal.
            b.age++;
            if (b.dead()) {
                it.remove();
                continue;
            }
            // The launched flag makes the launch sounds play once per wave.
            if (b.kind == LunarBurst.KIND_ARC_WAVE && !b.launched && b.age >= b.delay) {
                // launch sounds, once per wave
                b.launched = true;
                mc.level.playLocalSound(b.pos.x, b.pos.y, b.pos.z, SoundEvents.BREEZE_SHOOT,
                        SoundSource.PLAYERS, 1.0F, 0.85F, false);
                mc.level.playLocalSound(b.pos.x, b.pos.y, b.pos.z, SoundEvents.AMETHYST_BLOCK_RESONATE,
                        SoundSource.PLAYERS, 0.6F, 1.45F, false);
            }
            if (b.kind == LunarBurst.KIND_ARC_WAVE && b.rift != null && b.age >= b.delay) {
                flying.add(b);
            }
            // Wounds drip from age 2 while age is below 80% of lifetime. With lifetime 56 that is
            // ages 2 to 44.
            if (b.kind == LunarBurst.KIND_BLOOD_TEAR && b.rift != null
                    && b.age >= 2 && b.age < b.lifetime * DRIP_END_FRAC) {
                bleeding.add(b);
            }
        }
        // Processed after the loop, since both add to BURSTS.
        for (LunarBurst wound : bleeding) {
            dripBlood(mc, wound);
        }
        for (LunarBurst wave : flying) {
            collideWave(mc, wave);
        }
        // Cut tracking runs after aging, so a newly spawned rift starts at age 0.
        tearTheAir(mc);
    }

    /**
     * Advance a flying wave's collision: each path point that is still
     * flying probes this tick's step against blocks and living entities
     * and parks where it hits, leaving a puff; near the end of its life
     * the wave scatters puffs, and once nothing flies it expires early.
     */
    private static void collideWave(Minecraft mc, LunarBurst b) {
        if (mc.player == null) {
            return;
        }
        Vec3[] pts = b.rift.pts();
        // Allocated on first use. Float.MAX_VALUE marks a point still flying; anything else is the
        // distance at which that point parked.
        if (b.stops == null) {
            b.stops = new float[pts.length];
            Arrays.fill(b.stops, Float.MAX_VALUE);
        }

        double step = 0.7;
        // The wave covers 0.7 blocks per tick after its delay. For example, age 15 with delay 4
        // gives 7.7 blocks.
        double d0 = (b.age - b.delay) * step; // distance the wave has covered
        Vector3f nrmF = b.rift.normal();
        Vec3 nrm = new Vec3(nrmF.x(), nrmF.y(), nrmF.z());
        double bandHalf = b.rift.halfWidth() * 1.5;
        List<Vec3> crashes = new ArrayList<>(0);
        boolean anyFlying = false;
        for (int i = 0; i < pts.length; i++) {
            if (b.stops[i] != Float.MAX_VALUE) {
                continue; // already parked
            }
            Vec3 from = pts[i].add(b.dir.scale(d0));
            Vec3 to = from.add(b.dir.scale(step));
            // probe width across the band, widest at the middle of the path
            Vec3 tang = pts[Math.min(i + 1, pts.length - 1)]
                    .subtract(pts[Math.max(i - 1, 0)]);
            Vec3 acrossRaw = nrm.cross(tang);
            // x runs from -1 at the first point to 1 at the last. The sqrt shape gives zero side
            // reach at the ends and the full bandHalf in the middle.
            double x = (double) i / (pts.length - 1) * 2.0 - 1.0;
            double reach = bandHalf * Math.sqrt(Math.max(1.0 - x * x, 0.0));
            // A degenerate tangent gives a zero side offset, and the three probes collapse onto
            // the centre ray.
            Vec3 side = acrossRaw.lengthSqr() < 1.0E-8
                    ? Vec3.ZERO : acrossRaw.normalize().scale(reach);
            double hit = Double.MAX_VALUE;
            // Three parallel block rays are cast: the centre ray and one on each side of the band.
            for (Vec3 off : new Vec3[]{Vec3.ZERO, side, side.scale(-1)}) {
                BlockHitResult block = mc.level.clip(new ClipContext(from.add(off), to.add(off),
                        ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, mc.player));
                if (block.getType() != HitResult.Type.MISS) {
                    hit = Math.min(hit, block.getLocation().distanceTo(from.add(off)));
                }
            }
            // The caster is excluded. Entities are tested with the centre ray only, against boxes
            // widened by the pad plus part of the reach.
            for (Entity e : mc.level.getEntities(mc.player,
                    new AABB(from, to).inflate(WAVE_HIT_PAD + reach * 0.6),
                    en -> en instanceof LivingEntity && en.isAlive() && !en.isSpectator())) {
                Optional<Vec3> clip = e.getBoundingBox().inflate(
                        WAVE_HIT_PAD + reach * 0.3).clip(from, to);
                if (clip.isPresent()) {
                    hit = Math.min(hit, clip.get().distanceTo(from));
                }
            }
            if (hit == Double.MAX_VALUE) {
                anyFlying = true;
            } else {
                // Stored as the total distance from the path, so the point stays parked at that
                // spot.
                b.stops[i] = (float) (d0 + hit);
                crashes.add(from.add(b.dir.scale(hit)));
            }
        }
        for (Vec3 c : crashes) {
            // Merging keeps crashes that land close together down to one puff and one sound.
            if (puffAt(mc, c, b.dir, PUFF_MERGE)) {
                mc.level.playLocalSound(c.x, c.y, c.z, SoundEvents.AMETHYST_BLOCK_BREAK,
                        SoundSource.PLAYERS, 0.65F, 1.3F + mc.level.random.nextFloat() * 0.25F, false);
            }
        }
        // fade phase: scatter puffs from random points still flying
        int fadeStart = b.delay + Math.round(b.lifetime * WAVE_FADE_FRAC);
        if (b.age >= fadeStart) {
            boolean any = false;
            for (int k = 0; k < 2; k++) {
                int i = mc.level.random.nextInt(pts.length);
                if (b.stops[i] == Float.MAX_VALUE) {
                    any |= puffAt(mc, pts[i].add(b.dir.scale(d0)), b.dir, PUFF_MERGE * 1.4);
                }
            }
            // The fade sound plays only on the exact fade start tick, and only if a puff spawned.
            if (any && b.age == fadeStart) {
                Vec3 at = b.rift.centre().add(b.dir.scale(d0));
                mc.level.playLocalSound(at.x, at.y, at.z, SoundEvents.AMETHYST_BLOCK_RESONATE,
                        SoundSource.PLAYERS, 0.5F, 1.6F, false);
            }
        }
        if (!anyFlying) {
            // everything has parked: skip ahead to just before expiry
            b.age = Math.max(b.age, b.delay + b.lifetime - EXPIRE_LEAD);
        }
    }

    /** Spawn a puff unless a fresh one already sits within mergeDist; returns whether one was spawned. */
    private static boolean puffAt(Minecraft mc, Vec3 at, Vec3 axisY, double mergeDist) {
        for (LunarBurst p : BURSTS) {
            // Only puffs that have a size and are at most 2 ticks old block a new one.
            if (p.kind == LunarBurst.KIND_STAR_FOG && p.size > 0
                    && p.age <= 2
                    && p.pos.distanceToSqr(at) < mergeDist * mergeDist) {
                return false;
            }
        }
        BURSTS.add(new LunarBurst(at, axisY, Vec3.ZERO, LunarBurst.KIND_STAR_FOG,
                PUFF_LIFE_MIN + mc.level.random.nextInt(PUFF_LIFE_VAR),
                0, PUFF_SIZE, 0));
        return true;
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Effects are drawn once per frame, at this stage only.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS || BURSTS.isEmpty()) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        // The partial tick lets the renderer interpolate between ticks.
        float partial = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        LunarBurstRenderer.renderAll(event.getPoseStack(), mc.gameRenderer.getMainCamera(), partial, BURSTS);
    }
}
