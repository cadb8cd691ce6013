/*
 * Drives the sword's stage changes through the test host one tick at a time. It checks the
 * destinationOf table, the tick delay of each change after its key press, the morph clip each
 * change plays, and that a direct full-empower call at stage 1 changes nothing. Host.load runs
 * once per class and TestHost.fresh runs before every test.
 */
package dev.galvimex.moonknight.combat;

import static dev.galvimex.moonknight.TestHost.count;
import static dev.galvimex.moonknight.TestHost.stage;
import static dev.galvimex.moonknight.TestHost.tick;
import static org.junit.jupiter.api.Assertions.*;

import dev.galvimex.moonknight.TestHost;

import java.util.Set;

import net.minecraft.client.main.Host;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TransformTest {
    @BeforeAll
    static void load() {
        Host.load();
    }

    @BeforeEach
    void fresh() {
        TestHost.fresh();
    }

    /** Ticks, counting the press tick as 1, until the held sword reads {@code to}. */
    private static int landsAfter(int to, String key) {
        // The press tick counts as n = 1 because the first stage check comes after it. The loop
        // checks the stage at most 79 times, and -1 means the target stage never came.
        Host.tick(Set.of(key));
        for (int n = 1; n < 80; n++) {
            if (stage() == to) return n;
            Host.tick(Set.of());
        }
        return -1;
    }

    @Test
    void destinationOfFollowsKindAndStage() {
        assertEquals(0, MoonTransforms.destinationOf(1, 1));
        assertEquals(3, MoonTransforms.destinationOf(1, 2));
        assertEquals(3, MoonTransforms.destinationOf(1, 3));
        assertEquals(2, MoonTransforms.destinationOf(0, 1));
        assertEquals(1, MoonTransforms.destinationOf(0, 2));
        assertEquals(1, MoonTransforms.destinationOf(0, 3));
    }

    @Test
    void stageChangesLandAfterTheirDelays() {
        assertEquals(27, landsAfter(2, "r"), "1 -> 2");
        tick(5);
        assertEquals(12, landsAfter(1, "r"), "2 -> 1");
        // This only moves the sword back to stage 2 for the next check, since the 1 -> 2 delay was
        // already asserted above.
        landsAfter(2, "r");
        tick(5);
        // This gives seven held Use ticks, so landsAfter's own press is the eighth and counts as
        // 1.
        tick(7, "use");
        assertEquals(20, landsAfter(3, "use"), "2 -> 3, counted from the 8th held Use tick");
    }

    @Test
    void everyStageChangePlaysItsMorphClip() {
        landsAfter(2, "r");
        assertEquals(1, count("geckolib main: transform_1_to_2"));
        tick(5);
        landsAfter(1, "r");
        assertEquals(1, count("geckolib main: transform_3_to_1"), "2 -> 1 plays the 3->1 morph");
        tick(40);
        landsAfter(2, "r");
        assertEquals(2, count("geckolib main: transform_1_to_2"), "the same stack's second 1 -> 2 morphs again");
    }

    @Test
    void fullEmpowerFromStageOneDoesNothing() {
        MoonTransforms.handle(Host.serverPlayer(), 1);
        tick(30);
        assertEquals(1, stage());
        assertEquals(0, count(" sound "));
    }
}
