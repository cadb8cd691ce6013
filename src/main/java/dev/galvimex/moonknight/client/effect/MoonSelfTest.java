package dev.galvimex.moonknight.client.effect;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.galvimex.moonknight.MoonKnight;
import dev.galvimex.moonknight.client.ClientTransforms;
import dev.galvimex.moonknight.item.MoonKnightSwordItem;
import dev.galvimex.moonknight.network.HeavyAttackPayload;
import dev.galvimex.moonknight.network.TransformPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Vector3f;

import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

/**
 * Dev self-test for the sword effects.
 * Armed with {@code -Dmoonknight.selftest=true}: after the world settles, tears each
 * canned trail shape in turn in front of the eye, then runs a live cut, the thrust and
 * the charged heavy, saving an {@code mkrift_*.png} screenshot per keyframe.
 */
@EventBusSubscriber(modid = MoonKnight.MODID, value = Dist.CLIENT)
public final class MoonSelfTest {
    /**
     * Boolean.getBoolean reads a JVM system property once at class load, so the test stays off
     * unless the game is launched with the flag.
     */
    private static final boolean ENABLED = Boolean.getBoolean("moonknight.selftest");

    private static final int SETTLE_TICKS = 60;
    /**
     * Tick offsets within a case (0 is the tear) at which frames are saved; a value at or above
     * CASE_LENGTH never matches and is never captured.
     */
    private static final int[] CAPTURE_AT = {1, 3, 5, 8, 11, 14, 18, 22};
    /**
     * Eight cases of 34 ticks take 272 ticks, so the live cut starts at tick 332, counted from 0
     * after the settle begins.
     */
    private static final int CASE_LENGTH = 34;
    private static final String[] CASES = {
            "wide-arc", "tight-arc", "shallow", "s-curve", "depth-bow", "blast",
            "blood-stab", "blood-wound"
    };

    /**
     * Starts at -1 so the first tick with a world counts as 0.
     */
    private static int ticks = -1;
    private static int caseIndex = 0;
    private static boolean done = false;

    private MoonSelfTest() {
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        // done is never cleared, so the sequence runs at most once per game session.
        if (!ENABLED || done) return;
        Minecraft mc = Minecraft.getInstance();
        // Leaving the world resets the clock; on rejoin the sequence restarts from the settle
        // wait.
        if (mc.level == null || mc.player == null) {
            ticks = -1;
            return;
        }
        ticks++;
        // Let the world settle before any capture.
        if (ticks < SETTLE_TICKS) {
            // The shapes use only the horizontal part of the look, so a level pitch keeps them
            // centred in the frame.
            mc.player.setXRot(0);
            mc.options.setCameraType(CameraType.FIRST_PERSON);
            return;
        }
        // Example: ticks 100 gives an offset of 40, which is case 1 ("tight-arc") at local 6.
        int local = (ticks - SETTLE_TICKS) % CASE_LENGTH;
        int index = (ticks - SETTLE_TICKS) / CASE_LENGTH;

        if (index >= CASES.length) {
            // Offset 0 here is the tick right after the last case's final tick.
            liveCut(mc, ticks - SETTLE_TICKS - CASES.length * CASE_LENGTH);
            return;
        }
        if (index != caseIndex) {
            caseIndex = index;
        }

        // The tear spawns on local 0 and the first frame is saved on a later tick, so each rift
        // has at least one tick before capture.
        if (local == 0) {
            tear(mc, CASES[index]);
            return;
        }
        for (int at : CAPTURE_AT) {
            if (local == at) {
                capture(mc, CASES[index] + "_t" + at);
                return;
            }
        }
    }

    private static final int LIVE_TICKS = 12;
    private static final int LIVE_HOLD = 10;

    private static final List<Vec3> livePts = new ArrayList<>();
    private static LunarBurst liveBurst;
    private static Vector3f liveNormal = new Vector3f(0, 0, 1);

    /** Live cut: the stroke grows two points per tick for LIVE_TICKS ticks, re-resampled
     *  into the same burst; a wave follows once the draw completes, then the cut holds
     *  before the thrust ritual takes over. */
    private static void liveCut(Minecraft mc, int local) {
        // Timeline: local 0..12 draws the stroke (26 points), 13..22 only capture, and 23 onward
        // is thrust tick 0.
        if (local > LIVE_TICKS + LIVE_HOLD) {
            // Past the draw and the hold: hand over to the thrust ritual.
            thrustRitual(mc, local - (LIVE_TICKS + LIVE_HOLD + 1));
            return;
        }
        if (local <= LIVE_TICKS) {
            Vec3 eye = mc.player.getEyePosition();
            Vec3 look = mc.player.getLookAngle();
            Vec3 fwd = new Vec3(look.x, 0, look.z).normalize();
            Vec3 right = new Vec3(-fwd.z, 0, fwd.x);
            Vec3 centre = eye.add(fwd.scale(3.6));
            // A fresh stroke clears the points and any burst left over from an earlier run.
            if (local == 0) {
                liveNormal = RiftPath.chooseNormal(look);
                liveBurst = null; // a fresh cut spawns a fresh stroke
                livePts.clear();
            }
            // Each tick adds two points along the arc.
            for (int k = 0; k < 2; k++) {
                // At local 12 with k 1, f is 25/24, so the last point runs slightly past the
                // nominal end.
                double f = (local * 2 + k) / 24.0; // 0..~1 across the draw
                // Sweeps ang from -0.85·π/2 to +0.85·π/2, about ±76°, as f runs from 0 to 1.
                double ang = (-0.85 + 1.7 * f) * Math.PI * 0.5;
                livePts.add(centre
                        .add(right.scale(Math.sin(ang) * 2.2))
                        .add(0, Math.cos(ang) * 0.9 - 0.2, 0)
                        .add(fwd.scale(Math.cos(ang) * 0.8)));
            }
            // RiftPath.of returns null until the stroke reaches 0.45 blocks, so the burst can
            // spawn a few ticks into the draw rather than at local 0.
            var rift = RiftPath.of(livePts, liveNormal);
            if (rift != null) {
                if (liveBurst == null) {
                    liveBurst = LunarBurstManager.spawnRift(rift);
                } else {
                    liveBurst.rift = rift; // in-place re-resample as the cut draws
                }
            }
        }
        // Saved on every tick from 0 to 22, hold included, as live_t00..live_t22.
        capture(mc, "live_t" + String.format("%02d", local));
        if (local == LIVE_TICKS) {
            // Draw complete: send a wave along the finished cut.
            if (liveBurst != null && liveBurst.rift != null) {
                Vec3 look = mc.player.getLookAngle();
                Vec3 fwd = new Vec3(look.x, 0, look.z).normalize();
                // The wave uses the final rift, so it follows the whole 26-point stroke.
                LunarBurstManager.spawnWave(liveBurst.rift, fwd, 0);
            }
            MoonKnight.LOGGER.info(
                    "[MK] self-test live cut complete \u2014 {} points, fps {}",
                    livePts.size(), mc.getFps());
        }
    }

    /**
     * Thrust frames cover local 0..56; local 57 logs the trail and is also heavy tick 0.
     */
    private static final int THRUST_WATCH = 56; // capture frames after the ritual
    /**
     * Once set, this stays set for the rest of the run, and later thrust ticks save nothing.
     */
    private static boolean thrustSkipped;

    /** In-game thrust ritual: fire the awakened thrust locally, then capture the
     *  sequence frame by frame. */
    private static void thrustRitual(Minecraft mc, int local) {
        if (local > THRUST_WATCH) {
            if (local == THRUST_WATCH + 1) {
                // Report where the trail anchored so its geometry can be checked against
                // the eye position.
                int n = 0;
                SwordRenderTracker.Sample last = null;
                for (var s : SwordRenderTracker.trail()) {
                    n++;
                    last = s;
                }
                MoonKnight.LOGGER.info(
                        "[MK] self-test FP trail: {} samples; last tip {} (eye {})",
                        n, last == null ? "-" : last.tip(), mc.player.getEyePosition());
            }
            heavyRitual(mc, local - (THRUST_WATCH + 1));
            return;
        }
        if (local == 0) {
            ItemStack held = mc.player.getMainHandItem();
            LocalPlayerPatch patch = EpicFightCapabilities.getLocalPlayerPatch(mc.player);
            // Any one of these skips the thrust: the sword is below stage 2, there is no Epic
            // Fight patch, or Epic Fight mode is off.
            if (!(held.getItem() instanceof MoonKnightSwordItem)
                    || MoonKnightSwordItem.stageOf(held) < 2
                    || patch == null || !patch.isEpicFightMode()) {
                thrustSkipped = true;
                MoonKnight.LOGGER.warn(
                        "[MK] self-test thrust SKIPPED \u2014 needs the awakened sword in hand "
                                + "and Epic Fight mode; the heavy ritual still gets its turn");
                return;
            }
            MoonKnight.LOGGER.info(
                    "[MK] self-test thrust firing from stage {}",
                    MoonKnightSwordItem.stageOf(held));
            // Only the local transform plays here; no payload is sent to the server.
            ClientTransforms.playLocalTransform(TransformPayload.FULL);
        }
        if (!thrustSkipped) capture(mc, "thrust_t" + String.format("%02d", local));
    }

    /**
     * Heavy timeline: the press at 70, the upgrade 11 ticks later at 81, the view swing at 94, and
     * frames heavy_t00..heavy_t45 from 70 to 115.
     */
    private static final int HEAVY_PRESS_AT = 70; // after the thrust watch
    private static final int HEAVY_UPGRADE_AT = 81; // upgrade sent inside the window
    private static final int HEAVY_WATCH = 115;  // last observed frame
    private static boolean heavySkipped;

    /** Charged-heavy dry run: with the blade cycled down to knight form, press the
     *  charged heavy, upgrade it inside the window, swing the camera mid-spin, and
     *  capture each frame in third person. */
    private static void heavyRitual(Minecraft mc, int local) {
        // A skip ends the whole test, because the heavy is the last stage.
        if (heavySkipped || local > HEAVY_WATCH) {
            done = true;
            MoonKnight.LOGGER.info(
                    "[MK] self-test done \u2014 {} static cases + live cut + thrust + charged heavy, in run/screenshots",
                    CASES.length);
            return;
        }
        if (local == 0) {
            LocalPlayerPatch patch = EpicFightCapabilities.getLocalPlayerPatch(mc.player);
            ItemStack held = mc.player.getMainHandItem();
            if (!(held.getItem() instanceof MoonKnightSwordItem)
                    || patch == null || !patch.isEpicFightMode()) {
                heavySkipped = true;
                MoonKnight.LOGGER.warn(
                        "[MK] self-test charged heavy SKIPPED \u2014 needs our sword in hand and Epic Fight mode");
                return;
            }
            // Awakened sword: cycle down to knight form first.
            if (MoonKnightSwordItem.isAwakened(held)) {
                // The cycle-down runs both locally and on the server; the knight-form check comes
                // 70 ticks later, at HEAVY_PRESS_AT.
                ClientTransforms.playLocalTransform(TransformPayload.CYCLE);
                PacketDistributor.sendToServer(new TransformPayload(TransformPayload.CYCLE));
            }
            // Third-person so the hand and the effect are both in frame.
            mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
            return;
        }
        if (local == HEAVY_PRESS_AT) {
            ItemStack held = mc.player.getMainHandItem();
            if (!(held.getItem() instanceof MoonKnightSwordItem)
                    || MoonKnightSwordItem.isAwakened(held)) {
                heavySkipped = true;
                MoonKnight.LOGGER.warn(
                        "[MK] self-test charged heavy SKIPPED \u2014 blade not in knight form after the cycle-down");
                return;
            }
            MoonKnight.LOGGER.info("[MK] self-test charged heavy: tap pressed");
            PacketDistributor.sendToServer(new HeavyAttackPayload(HeavyAttackPayload.TAP));
        }
        if (local == HEAVY_UPGRADE_AT) {
            MoonKnight.LOGGER.info("[MK] self-test charged heavy: upgrade sent");
            PacketDistributor.sendToServer(new HeavyAttackPayload(HeavyAttackPayload.CHARGED));
        }
        // The press plus 24 is tick 94, where the yaw turns by 65°.
        if (local == HEAVY_PRESS_AT + 24) { // mid-spin: swing the view
            mc.player.setYRot(mc.player.getYRot() + 65.0f);
        }
        // Ticks 1..69 only wait for the cycle-down, and nothing is saved during them.
        if (local >= HEAVY_PRESS_AT) {
            capture(mc, "heavy_t" + String.format("%02d", local - HEAVY_PRESS_AT));
        }
    }

    /** Tear one rift in open space ahead of the player. */
    private static void tear(Minecraft mc, String shape) {
        Vec3 eye = mc.player.getEyePosition();
        Vec3 look = mc.player.getLookAngle();
        Vec3 fwd = new Vec3(look.x, 0, look.z).normalize();
        // This is the horizontal perpendicular of fwd; for example, fwd (0,0,1) gives right
        // (-1,0,0).
        Vec3 right = new Vec3(-fwd.z, 0, fwd.x);
        Vec3 up = new Vec3(0, 1, 0);
        // The centre sits 3.6 blocks ahead at eye height.
        Vec3 centre = eye.add(fwd.scale(3.6));

        // Named moves are not curves — dispatch to their own tear before the swing builder.
        if ("blast".equals(shape)) {
            LunarBurstManager.thrustSequence(
                    centre.add(right.scale(-3.2)).add(0, 0.3, 0), right, 8);
            MoonKnight.LOGGER.info("[MK] self-test 'blast' thrust sequence spawned");
            return;
        }
        if ("blood-stab".equals(shape)) {
            LunarBurstManager.bloodBurst(
                    centre.add(right.scale(-1.6)).add(0, 0.2, 0), right);
            MoonKnight.LOGGER.info("[MK] self-test 'blood-stab' blood burst spawned");
            return;
        }

        List<Vec3> path = new ArrayList<>();
        int n = 24;
        for (int i = 0; i < n; i++) {
            // With 24 samples the step is 2/23, about 0.087; s is ±1 at the ends, where every (1 -
            // s²) term is 0.
            double s = -1.0 + 2.0 * i / (n - 1); // -1..1 along the swing centreline
            double along, across, depth;
            switch (shape) {
                case "tight-arc" -> {
                    along = s * 1.1;
                    across = 0.55 * (1 - s * s);
                    depth = 0;
                }
                case "shallow" -> {
                    along = s * 2.6;
                    across = 0.22 * (1 - s * s);
                    depth = 0;
                }
                case "s-curve" -> {
                    along = s * 1.9;
                    across = 0.55 * Math.sin(s * Math.PI);
                    depth = 0;
                }
                case "depth-bow" -> {
                    along = s * 2.1;
                    across = 0;
                    depth = 1.1 * (1 - s * s);
                }
                // "blood-wound" also lands here, so it has the wide-arc shape (a 4.2-block chord
                // bowing 0.85 up and 0.35 forward at the middle) but spawns a wound.
                default -> { // wide-arc
                    along = s * 2.1;
                    across = 0.85 * (1 - s * s);
                    depth = 0.35 * (1 - s * s);
                }
            }
            path.add(centre.add(right.scale(along)).add(up.scale(across)).add(fwd.scale(depth)));
        }
        // The normal comes from the full look vector, not the horizontal fwd.
        var rift = RiftPath.of(path, RiftPath.chooseNormal(look));
        if (rift == null) {
            MoonKnight.LOGGER.warn("[MK] self-test '{}' produced no rift", shape);
            return;
        }
        MoonKnight.LOGGER.info("[MK] self-test '{}' points={} width={}", shape, rift.pts().length, rift.halfWidth());
        if ("blood-wound".equals(shape)) {
            LunarBurstManager.spawnWound(rift);
        } else {
            LunarBurstManager.spawnRift(rift);
        }
    }

    private static void capture(Minecraft mc, String name) {
        // This is deferred to the render thread by recordRenderCall; the empty callback drops the
        // message that Screenshot.grab produces.
        RenderSystem.recordRenderCall(() -> Screenshot.grab(
                mc.gameDirectory, "mkrift_" + name + ".png", mc.getMainRenderTarget(), component -> {}
        ));
    }
}
