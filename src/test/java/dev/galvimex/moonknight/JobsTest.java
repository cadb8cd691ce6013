/*
 * End-to-end tests that drive the mod through the host one tick at a time and then read the host's
 * printed lines and the held stack. Each test starts from a reset host, so the tick numbers in the
 * expected lines count from that test's start. The helpers feed held keys per tick, slice the
 * output from a marked index, and read the sword's stage from the main hand. The last test instead
 * starts the game in a separate JVM.
 */
package dev.galvimex.moonknight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.galvimex.moonknight.client.effect.MoonShaders;
import dev.galvimex.moonknight.item.MoonKnightSwordItem;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.HostOut;
import net.minecraft.client.main.Host;
import net.minecraft.world.item.ItemStack;

import org.lwjgl.opengl.GL20;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** One test per job: keys in through the host, the host's printout and the held stack out. */
class JobsTest {

    @BeforeAll
    static void load() {
        // The host is loaded once per class; the registrations it prints are kept in
        // Host.LOAD_LINES, which the first test checks.
        Host.load();
    }

    @BeforeEach
    void reset() {
        // The reset restarts the tick count, so each test's expected lines begin at tick 0 again.
        Host.reset();
    }

    private static void ticks(int n, String... keys) {
        // Each of the n ticks gets the same key set, so the keys count as held for all of them; a
        // call with no keys lets n ticks pass idle.
        for (int i = 0; i < n; i++) Host.tick(Set.of(keys));
    }

    /** Lines printed from index {@code from} on that contain {@code text}. */
    private static List<String> lines(int from, String text) {
        List<String> all = HostOut.LINES;
        // The output is sliced from index from onward, so a value taken from mark() limits the
        // search to lines printed after that point.
        return all.subList(from, all.size()).stream().filter(l -> l.contains(text)).toList();
    }

    private static List<String> lines(String text) {
        return lines(0, text);
    }

    private static int mark() {
        // The current line count is used as the start index for later lines(from, text) calls.
        return HostOut.LINES.size();
    }

    private static ItemStack hand() {
        return Host.localPlayer().getMainHandItem();
    }

    private static int stage() {
        return MoonKnightSwordItem.stageOf(hand());
    }

    /** r, then wait for the awakened form (stage 2 lands 27 ticks after the press). */
    private static void toStage2() {
        // The press lands on one tick and 30 idle ticks follow, which carries the test past the
        // transform landing 27 ticks after the press.
        ticks(1, "r");
        ticks(30);
        assertEquals(2, stage());
    }

    @Test
    void loadingRegistersEverythingAndHandsTheSword() {
        for (String l : List.of("data_component_type moonknight:stage", "data_component_type moonknight:full_until",
                "item moonknight:moon_knight_sword", "item moonknight:moon_knight_sword_awakened",
                "creative_mode_tab moonknight:moonknight", "skill moonknight:empower",
                "moveset moonknight:moon_greatsword_2h", "moveset moonknight:moon_longsword_2h",
                "moveset moonknight:moon_longsword_1h", "moveset moonknight:moon_liechtenauer",
                "weapon_preset moonknight:moon_longsword", "weapon_preset moonknight:moon_greatsword",
                "payload moonknight:transform to server", "payload moonknight:heavy_attack to server",
                "payload moonknight:wave_damage to server", "payload moonknight:spawn_burst to client",
                "key key.moonknight.transform", "shader moonknight:arcane_volume")) {
            // Each expected registration must appear as a load line ending in "registered " plus
            // its name; the name is also the failure message.
            assertTrue(Host.LOAD_LINES.stream().anyMatch(s -> s.endsWith("registered " + l)), l);
        }
        // The sword is already in the main hand at tick 0, before any tick has run.
        assertEquals(List.of("[tick 0] main hand: moonknight:moon_knight_sword"), lines("main hand"));
        ticks(1);
        assertEquals(1, lines("[tick 1] item property moonknight:combat = 1.0").size());
    }

    @Test
    void rTransformsToStage2AndBack() {
        // Trace: R at tick 1 plays empower and sends the transform payload on that tick; at tick
        // 26 the stage is still 1; at tick 27 the awakened item with stage=2 appears with the
        // beacon sound.
        ticks(1, "r");
        assertEquals(1, lines("[tick 1] anim client moonknight:biped/combat/empower").size());
        assertEquals(1, lines("[tick 1] payload to server moonknight:transform").size());
        ticks(25);
        assertEquals(1, stage());
        ticks(1);
        assertTrue(lines("[tick 27] main hand: moonknight:moon_knight_sword_awakened").get(0).contains("moonknight:stage=2"));
        assertEquals(1, lines("[tick 27] sound minecraft:block.beacon.activate").size());
        // The second R lands at tick 28; the stage is still 2 at tick 38 and back to 1 at tick 39.
        ticks(1, "r");
        ticks(10);
        assertEquals(2, stage());
        ticks(1);
        assertEquals(1, stage());
        assertFalse(MoonKnightSwordItem.isAwakened(hand()));
    }

    @Test
    void rOutsideEpicFightModeOnlyTellsThePlayer() {
        // The "mode" key leaves Epic Fight mode, so the R that follows only prints a message and
        // no transform lands within 40 ticks.
        ticks(1, "mode");
        ticks(1, "r");
        ticks(40);
        assertEquals(1, lines("client message: Enter Epic Fight mode to transform").size());
        assertEquals(1, stage());
        assertTrue(lines("main hand: moonknight:moon_knight_sword_awakened").isEmpty());
    }

    @Test
    void attackHoldTransformsAndTapPlaysTheCombo() {
        // A single attack tick is a tap and plays the first combo animation at tick 3; a hold of 8
        // ticks sends the transform payload instead and plays no combo animation.
        ticks(1, "attack");
        ticks(30);
        // Swallowed by the mixin at the press, released as a tap, cast two ticks later.
        assertEquals(List.of("[tick 3] anim client moonknight:biped/combat/auto_1"),
                lines("anim client moonknight:biped/combat/auto_1"));
        assertEquals(1, stage());
        // The mark excludes the earlier tap, so the lines checked afterwards come only from the
        // hold.
        int from = mark();
        ticks(8, "attack");
        assertEquals(1, lines(from, "payload to server moonknight:transform").size());
        ticks(30);
        assertEquals(2, stage());
        assertTrue(lines(from, "anim client moonknight:biped/combat/auto").isEmpty());
    }

    @Test
    void useHoldAtStage2FullyEmpowersAndBlasts() {
        toStage2();
        int from = mark();
        // Holding use for 8 ticks at stage 2 starts the full empower; the landing tick is read
        // from the printed line, not fixed.
        ticks(8, "use");
        ticks(40);
        String landed = lines(from, "main hand: moonknight:moon_knight_sword_awakened").get(0);
        // The prefix "[tick " is six characters long, so the landing tick number runs from index 6
        // up to the closing bracket.
        int at = Integer.parseInt(landed.substring(6, landed.indexOf(']')));
        assertTrue(landed.contains("moonknight:stage=3"), landed);
        assertEquals(3, stage());
        // full_until holds the landing tick plus 1200, and the next test relies on that same span
        // for the revert to stage 2.
        assertEquals(Long.valueOf(at + 1200), hand().get(dev.galvimex.moonknight.core.ModDataComponents.FULL_UNTIL.get()));
        // One burst payload goes out on the landing tick, at least ten volumes are drawn on the
        // tick after, and the zombie dies 14 ticks after landing.
        assertEquals(1, lines(from, "[tick " + at + "] payload to client moonknight:spawn_burst").size());
        // The thrust: a dozen and more burst volumes a frame, where the draw-in burst drew one.
        assertTrue(lines(from, "[tick " + (at + 1) + "] drew moonknight:arcane_volume").size() >= 10);
        assertEquals(List.of("[tick " + (at + 14) + "] damage zombie 26.6 -> health 0.0"), lines(from, "damage zombie"));
    }

    @Test
    void stage3RevertsToStage2AfterAMinute() {
        toStage2();
        ticks(8, "use");
        ticks(20);
        assertEquals(3, stage());
        int from = mark();
        // Exactly 1200 ticks after reaching stage 3, the sword is back at stage 2 and plays the
        // deactivate sound.
        ticks(1200);
        assertEquals(2, stage());
        assertEquals(1, lines(from, "sound minecraft:block.beacon.deactivate").size());
        assertTrue(lines(from, "main hand:").get(0).contains("moonknight:stage=2"));
    }

    @Test
    void shiftAttackTapChargeAndFollowup() {
        // Shift plus an attack tap plays the uncharged heavy. Shift plus an 11-tick hold plays the
        // charged one. A tap 12 ticks after the hold ends plays the follow-up, with the boom
        // sound, at least two bursts and slash draws.
        ticks(1, "shift", "attack");
        ticks(40);
        assertEquals(1, lines("anim client moonknight:biped/combat/r2_uncharged").size());
        int from = mark();
        ticks(11, "shift", "attack");
        assertEquals(1, lines(from, "anim client moonknight:biped/combat/mk_charged").size());
        ticks(12);
        ticks(1, "shift", "attack");
        ticks(40);
        assertEquals(1, lines(from, "sound minecraft:entity.warden.sonic_boom").size());
        assertTrue(lines(from, "payload to client moonknight:spawn_burst").size() >= 2);
        assertFalse(lines(from, "drew moonknight_slash").isEmpty());
        assertEquals(1, lines(from, "anim client moonknight:biped/combat/r2_charged_2").size());
    }

    @Test
    void attackDuringDodgeFiresTheRollAttackThenAuto2() {
        // An attack pressed on tick 5, while the dodge is still running, plays the dash at speed
        // 0.78 instead of a combo step. The next attack continues the combo at auto_2.
        ticks(1, "dodge");
        ticks(3);
        ticks(1, "attack");
        ticks(40);
        List<String> dash = lines("anim client epicfight:biped/combat/longsword_dash at speed 0.78");
        assertEquals(1, dash.size());
        assertTrue(lines("anim client moonknight:biped/combat/auto").isEmpty());
        ticks(1, "attack");
        ticks(30);
        assertEquals(1, lines("anim client moonknight:biped/combat/auto_2").size());
    }

    @Test
    void stage3ComboTapTearsARiftAndTheWaveHurts() {
        toStage2();
        // Turning right before the blast aims the explosion away from the zombie, so it takes no
        // damage. Turning left before the tap aims the rift's wave back at it.
        ticks(1, "right"); // the blast goes along the look, away from the zombie
        ticks(8, "use");
        ticks(40);
        assertEquals(3, stage());
        assertEquals(1, lines("sound minecraft:entity.generic.explode").size());
        assertTrue(lines("damage zombie").isEmpty());
        ticks(1, "left");
        ticks(1, "attack");
        ticks(40);
        assertFalse(lines("local sound minecraft:block.amethyst_cluster.break").isEmpty());
        String wave = lines("payload to server moonknight:wave_damage").get(0);
        // Searching from the wave payload's own line means the one damage line must come after the
        // payload was sent.
        assertEquals(1, lines(HostOut.LINES.indexOf(wave), "damage zombie").size());
        assertTrue(Host.zombie().getHealth() < 20f);
        // The rift was drawn through the compiled shader with its points uploaded.
        int program = MoonShaders.arcaneVolume().getId();
        // The uniform is read back from the live GL program, so it shows what the shader was last
        // given, not what the mod meant to send.
        assertTrue(GL20.glGetUniformi(program, GL20.glGetUniformLocation(program, "RiftCount")) >= 4);
    }

    @Test
    void followupLeavesABleedingWound() {
        // Same hold, pause and tap as the heavy test, but with no uncharged tap first; the search
        // starts at the follow-up's line.
        ticks(11, "shift", "attack");
        ticks(12);
        ticks(1, "shift", "attack");
        ticks(20);
        String followup = lines("anim client moonknight:biped/combat/r2_charged_2").get(0);
        int from = HostOut.LINES.indexOf(followup);
        ticks(40);
        assertFalse(lines(from, "local sound minecraft:block.slime_block.break").isEmpty());
        assertTrue(lines(from, "drew moonknight_slash").size() >= 10);
    }

    @Test
    void framesFollowTheStage() {
        Host.finish();
        assertEquals(1, lines("end tooltip: Stage 1: Knight").size());
        ticks(1);
        assertEquals(1, lines("gui blit moonknight:textures/gui/empower.png").size());
        ticks(1, "mode"); // the property is registered on the knight form only
        // Leaving Epic Fight mode drops the combat property to 0.0 at tick 2, and entering again
        // raises it to 1.0 at tick 4.
        assertEquals(1, lines("[tick 2] item property moonknight:combat = 0.0").size());
        ticks(1);
        ticks(1, "mode");
        assertEquals(1, lines("[tick 4] item property moonknight:combat = 1.0").size());
        toStage2();
        assertEquals(1, lines("geckolib main: transform_1_to_2").size());
        assertEquals(1, lines("gui blit moonknight:textures/gui/unempower.png").size());
        ticks(20);
        assertEquals(1, lines("geckolib main: idle_stage2").size());
        ticks(8, "use");
        ticks(20);
        // At stage 3 the GUI shows "60" as text.
        assertEquals(1, lines("gui text \"60\"").size());
    }

    @Test
    void selfTestRunsToItsEndAndSavesScreenshots() throws Exception {
        // The flag is read once when the mod loads, so the start runs in its own process, as a user runs it.
        Path dir = Files.createTempDirectory("moonknight-selftest");
        // The new JVM reuses this test's java binary and classpath, sets the self-test flag and
        // runs in a temporary directory; its stderr is merged into stdout.
        Process game = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dmoonknight.selftest=true", "-cp", System.getProperty("java.class.path"),
                "net.minecraft.client.main.Main").directory(dir.toFile()).redirectErrorStream(true).start();
        // Closing stdin after the single "wait 600" line ends the input the game reads.
        try (OutputStream keys = game.getOutputStream()) {
            keys.write("wait 600\n".getBytes(StandardCharsets.UTF_8));
        }
        // All output is read before waitFor, so a full pipe cannot stall the child while the test
        // waits for it to exit.
        String out = new String(game.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, game.waitFor(), out);
        assertTrue(out.contains("self-test done"), out);
        try (Stream<Path> shots = Files.list(dir.resolve("run/screenshots"))) {
            assertTrue(shots.anyMatch(f -> f.getFileName().toString().startsWith("mkrift_live_t")));
        }
    }
}
