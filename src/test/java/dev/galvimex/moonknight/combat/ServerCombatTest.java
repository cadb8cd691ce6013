/*
 * Server-side tests run against the host: ServerScheduler timing, the checks WaveDamage makes
 * before a wave hurts, and the timing windows of HeavyAttacks. Each test starts from
 * TestHost.fresh, so scheduler tasks, cooldowns and queued attacks from earlier tests are gone.
 * Wave tests call the handler directly with a fixed vertical edge and forward heading.
 * Heavy-attack tests call the handler with a kind and count the animation lines printed.
 */
package dev.galvimex.moonknight.combat;

import static dev.galvimex.moonknight.TestHost.count;
import static dev.galvimex.moonknight.TestHost.tick;
import static org.junit.jupiter.api.Assertions.*;

import dev.galvimex.moonknight.TestHost;
import dev.galvimex.moonknight.item.MoonKnightSwordItem;
import dev.galvimex.moonknight.network.WaveDamagePayload;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.HostOut;
import net.minecraft.client.main.Host;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ServerCombatTest {
    private static final String FOLLOWUP = "anim server moonknight:biped/combat/r2_charged_2";
    private static final String PLAIN = "anim server moonknight:biped/combat/r2_uncharged";
    private static final Vec3 FWD = new Vec3(0, 0, 1);
    // A vertical edge 1.25 blocks left of the zombie (moved to x=1.0); at flight tick 4 it is level with it.
    private static final Vec3 A = new Vec3(-0.25, 64.5, 1.7), B = new Vec3(-0.25, 65.0, 1.7),
            C = new Vec3(-0.25, 65.5, 1.7);

    @BeforeAll
    static void load() {
        Host.load();
    }

    @BeforeEach
    void fresh() {
        TestHost.fresh();
    }

    // --- ServerScheduler ---

    @Test
    void zeroDelayRunsOnTheNextLevelTickNotInline() {
        AtomicInteger runs = new AtomicInteger();
        // A delay of 0 is raised to 1, so nothing runs during schedule; the task runs on the next
        // tick and never again.
        ServerScheduler.schedule(Host.serverLevel(), 0, runs::incrementAndGet);
        assertEquals(0, runs.get());
        tick(1);
        assertEquals(1, runs.get());
        tick(3);
        assertEquals(1, runs.get(), "runs once");
    }

    @Test
    void delayCountsLevelTicksOfItsOwnLevelOnly() {
        AtomicInteger mine = new AtomicInteger(), other = new AtomicInteger();
        ServerScheduler.schedule(Host.serverLevel(), 3, mine::incrementAndGet);
        // This level is never ticked by the host, so its task stays queued while the host's level
        // counts down its own 3 ticks.
        ServerScheduler.schedule(new ServerLevel(new Level.Shared()), 1, other::incrementAndGet);
        tick(2);
        assertEquals(0, mine.get());
        tick(1);
        assertEquals(1, mine.get());
        tick(5);
        assertEquals(0, other.get(), "another level's task never runs on this level's ticks");
    }

    // --- WaveDamage ---

    private static void wave(Vec3 a, Vec3 b, Vec3 c, Vec3 dir) {
        // A delay of 0 lets the wave launch as soon as it is accepted.
        WaveDamage.handle(Host.serverPlayer(), WaveDamagePayload.of(a, b, c, dir, 0));
    }

    private static void stage(int s) {
        // The stage is set on the server's stack, the zombie is moved to x = 1.0, z = 4.5, and one
        // tick lets both settle before a wave is sent.
        MoonKnightSwordItem.setStage(Host.serverPlayer().getMainHandItem(), s);
        Host.zombie().setPos(1.0, 64, 4.5);
        tick(1);
    }

    @Test
    void acceptedWaveHurtsOnceWithTheAttackDamage() {
        stage(3);
        // The zombie starts at 20 health, so one hit should leave it at 20 minus the player's
        // attack damage.
        float damage = (float) Host.serverPlayer().getAttributeValue(Attributes.ATTACK_DAMAGE);
        wave(A, B, C, FWD);
        tick(30);
        assertEquals(1, count("damage zombie"));
        assertEquals(20f - damage, Host.zombie().getHealth(), 1e-4);
    }

    @Test
    void wavesNeedStageThree() {
        stage(2);
        wave(A, B, C, FWD);
        tick(30);
        assertEquals(0, count("damage zombie"));
    }

    @Test
    void secondWaveWithinSixTicksIsRefused() {
        stage(3);
        wave(A, B, C, FWD);
        // The second wave comes 5 ticks after the first and is refused; the third comes 6 ticks
        // after the first and is accepted, giving two hits.
        tick(5);
        wave(A, B, C, FWD);
        tick(1);
        wave(A, B, C, FWD);
        tick(30);
        assertEquals(2, count("damage zombie"), "the wave 5 ticks later is refused, the one 6 ticks later is not");
    }

    @Test
    void zeroDirectionIsRefusedWithoutUsingTheCooldown() {
        stage(3);
        // A zero heading is refused before the cooldown starts, so the wave sent right after it is
        // still accepted.
        wave(A, B, C, Vec3.ZERO);
        wave(A, B, C, FWD);
        tick(30);
        assertEquals(1, count("damage zombie"));
    }

    @Test
    void pointsOutOfReachAreRefused() {
        stage(3);
        // Both an end point 10.8 from the player and a 10.55 chord between a and c are refused.
        wave(A, B, new Vec3(-0.25, 65.5, 11.2), FWD); // c 10.8 from the player
        wave(new Vec3(-0.25, 64.5, -4.0), B, new Vec3(-0.25, 65.5, 6.5), FWD); // chord a-c 10.55
        tick(30);
        assertEquals(0, count("damage zombie"));
    }

    @Test
    void wallBetweenWaveAndZombieBlocksTheDamage() {
        stage(3);
        // The wall fills x = 0, y 64–66, z 2–7, between the wave's edge at x = -0.25 and the
        // zombie at x = 1.0.
        for (int y = 64; y <= 66; y++)
            for (int z = 2; z <= 7; z++) TestHost.world().setSolid(0, y, z);
        wave(A, B, C, FWD);
        tick(30);
        assertEquals(0, count("damage zombie"));
        assertEquals(20f, Host.zombie().getHealth());
    }

    // --- HeavyAttacks ---

    private static void chargedThenTapAfter(int age) {
        // Kind 1 starts the charged heavy; kind 0 is the tap, sent age ticks later.
        HeavyAttacks.handle(Host.serverPlayer(), 1);
        assertEquals(1, count("anim server moonknight:biped/combat/mk_charged"));
        tick(age);
        HeavyAttacks.handle(Host.serverPlayer(), 0);
    }

    @Test
    void tapFourTicksAfterChargedQueuesFollowupForItsEnd() {
        // Trace: the tap comes at age 4; at 4 + 24 = 28 ticks the follow-up has not played, and it
        // plays at tick 29, when the charged heavy ends.
        chargedThenTapAfter(4);
        tick(24);
        assertEquals(0, count(FOLLOWUP), "waits for the charged heavy to end (29 ticks)");
        tick(1);
        assertEquals(1, count(FOLLOWUP));
        assertEquals(0, count(PLAIN));
    }

    @Test
    void tapInFirstThreeTicksQueuesNothing() {
        // A tap only 3 ticks after the charged heavy starts is ignored, so neither animation
        // plays.
        chargedThenTapAfter(3);
        tick(40);
        assertEquals(0, count(FOLLOWUP));
        assertEquals(0, count(PLAIN));
    }

    @Test
    void tapAtWindowEndStillPlantedPlaysFollowup() {
        // At age 35 the follow-up still plays, on the next tick; at age 36 the test below gets the
        // plain heavy.
        chargedThenTapAfter(35);
        tick(1);
        assertEquals(1, count(FOLLOWUP));
        assertEquals(0, count(PLAIN));
    }

    @Test
    void tapAfterWindowPlaysPlainHeavy() {
        chargedThenTapAfter(36);
        tick(30);
        assertEquals(0, count(FOLLOWUP));
        assertEquals(1, count(PLAIN));
    }

    @Test
    void driftAfterChargedEndTurnsFollowupIntoPlainHeavy() {
        HeavyAttacks.handle(Host.serverPlayer(), 1);
        tick(30);
        // Moving the player after the charged heavy has ended means the later tap plays the plain
        // heavy, not the follow-up.
        Host.localPlayer().setPos(0.5, 64, 0.59);
        tick(1);
        HeavyAttacks.handle(Host.serverPlayer(), 0);
        tick(30);
        assertEquals(0, count(FOLLOWUP));
        assertEquals(1, count(PLAIN));
    }

    private static long rollAttacks() {
        // Counts server animation lines other than the roll itself, which here are roll attacks
        // only.
        return HostOut.LINES.stream().filter(l -> l.contains("anim server") && !l.contains("roll_forward")).count();
    }

    @Test
    void rollAttackRequestsRepeatedWhileQueuedAreIgnored() {
        tick(1, "dodge");
        // The repeat request 3 ticks later comes while the first is still queued and is ignored.
        // After a new dodge, a fresh request queues and plays again.
        HeavyAttacks.handle(Host.serverPlayer(), 2);
        tick(3);
        HeavyAttacks.handle(Host.serverPlayer(), 2);
        tick(20);
        assertEquals(1, rollAttacks());
        tick(1, "dodge"); // the queued one ran, so a new roll may queue again within 40 ticks
        HeavyAttacks.handle(Host.serverPlayer(), 2);
        tick(20);
        assertEquals(2, rollAttacks());
    }
}
