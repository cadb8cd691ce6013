package dev.galvimex.moonknight.client.combat;

import static dev.galvimex.moonknight.TestHost.tick;
import static org.junit.jupiter.api.Assertions.*;

import dev.galvimex.moonknight.TestHost;

import java.util.List;

import net.minecraft.HostOut;
import net.minecraft.client.main.Host;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * A tap while busy is buffered for 18 checks. Here: R at tick 1 plays the empower action on the client
 * (busy through tick 10), the tap at tick 2 is buffered at once (busy), checks run at ticks 3..20.
 */
class ComboBufferTest {
    @BeforeAll
    static void load() {
        Host.load();
    }

    @BeforeEach
    void fresh() {
        TestHost.fresh();
        tick(1, "r");
        tick(1, "attack");
    }

    private static List<String> combos() {
        return HostOut.LINES.stream().filter(l -> l.contains("anim client")
                && !l.contains("roll_forward") && !l.contains("empower")).toList();
    }

    @Test
    void bufferedComboFiresOnItsLastCheckOnceFree() {
        tick(8);
        tick(1, "dodge"); // tick 11: the roll keeps the player busy through tick 19
        tick(15);
        assertEquals(1, combos().size(), combos().toString());
        assertTrue(combos().get(0).startsWith("[tick 20] "), combos().get(0));
    }

    @Test
    void bufferedComboIsDroppedWhenBusyPastEighteenTicks() {
        tick(7);
        tick(1, "dodge"); // tick 10
        tick(1);
        tick(1, "dodge"); // tick 12: busy through tick 20
        tick(30);
        assertEquals(List.of(), combos());
    }
}
