/*
 * Checks the sword's stage helpers. These are SwordStage's clamp into 1..3, its wrapping next and
 * its single-step forward test; how MoonKnightSwordItem reads a stage from a stack, with a stored
 * STAGE clamped and winning over the item form; which item form each stage maps to; the seconds
 * left on a FULL_UNTIL deadline; and the timed drop from stage 3 to stage 2 under host ticks.
 * Host.load runs once per class and TestHost.fresh runs before every test.
 */
package dev.galvimex.moonknight.item;

import static dev.galvimex.moonknight.TestHost.count;
import static dev.galvimex.moonknight.TestHost.stage;
import static dev.galvimex.moonknight.TestHost.tick;
import static org.junit.jupiter.api.Assertions.*;

import dev.galvimex.moonknight.TestHost;
import dev.galvimex.moonknight.core.ModDataComponents;
import dev.galvimex.moonknight.core.ModItems;

import net.minecraft.client.main.Host;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class StageTest {
    @BeforeAll
    static void load() {
        Host.load();
    }

    @BeforeEach
    void fresh() {
        TestHost.fresh();
    }

    private static ItemStack base() {
        return new ItemStack(ModItems.MOON_KNIGHT_SWORD.get());
    }

    @Test
    void swordStageClampsStepsAndWraps() {
        assertEquals(1, SwordStage.clamp(0));
        assertEquals(2, SwordStage.clamp(2));
        assertEquals(3, SwordStage.clamp(9));
        assertEquals(2, SwordStage.next(1));
        assertEquals(1, SwordStage.next(3));
        assertTrue(SwordStage.isForward(1, 2));
        assertFalse(SwordStage.isForward(3, 1), "the wrap is not forward");
        assertFalse(SwordStage.isForward(1, 3), "a skip is not the single forward step");
    }

    @Test
    void stageOfInfersUnstampedFormAndClampsStoredValues() {
        assertEquals(1, MoonKnightSwordItem.stageOf(base()));
        assertEquals(2, MoonKnightSwordItem.stageOf(new ItemStack(ModItems.MOON_KNIGHT_SWORD_AWAKENED.get())));
        ItemStack s = base();
        // Stored STAGE values outside 1..3 are clamped when read, as SwordStage.clamp does: 0
        // reads 1 and 7 reads 3.
        s.set(ModDataComponents.STAGE.get(), 0);
        assertEquals(1, MoonKnightSwordItem.stageOf(s));
        s.set(ModDataComponents.STAGE.get(), 7);
        assertEquals(3, MoonKnightSwordItem.stageOf(s));
        s.set(ModDataComponents.STAGE.get(), 2);
        assertEquals(2, MoonKnightSwordItem.stageOf(s), "a stored stage wins over the item form");
    }

    @Test
    void formForMapsStageOneToBaseAndHigherToAwakened() {
        assertSame(ModItems.MOON_KNIGHT_SWORD.get(), MoonKnightSwordItem.formFor(1));
        // A stage of 0 also maps to the base form, not only stage 1.
        assertSame(ModItems.MOON_KNIGHT_SWORD.get(), MoonKnightSwordItem.formFor(0));
        assertSame(ModItems.MOON_KNIGHT_SWORD_AWAKENED.get(), MoonKnightSwordItem.formFor(2));
    }

    @Test
    void fullSecondsLeftRoundsUpAndNeverGoesNegative() {
        var level = Host.serverLevel();
        tick(3);
        long now = level.getGameTime();
        ItemStack s = base();
        assertEquals(0, MoonKnightSwordItem.fullSecondsLeft(s, level), "no deadline");
        // The asserts fit ceiling division by 20 ticks a second: 21 ticks left gives 2, exactly 20
        // gives 1, and a deadline 30 ticks past gives 0.
        s.set(ModDataComponents.FULL_UNTIL.get(), now + 21);
        assertEquals(2, MoonKnightSwordItem.fullSecondsLeft(s, level));
        s.set(ModDataComponents.FULL_UNTIL.get(), now + 20);
        assertEquals(1, MoonKnightSwordItem.fullSecondsLeft(s, level));
        s.set(ModDataComponents.FULL_UNTIL.get(), now - 30);
        assertEquals(0, MoonKnightSwordItem.fullSecondsLeft(s, level));
    }

    @Test
    void timerRevertFromThreeSnapsToStageTwoIdleWithoutMorph() {
        // Puts stage 3 and a deadline four ticks ahead on the local player's held stack. After two
        // ticks it is still stage 3, and after six more, past the deadline, the held stack reads
        // stage 2 with FULL_UNTIL removed.
        ItemStack held = Host.localPlayer().getMainHandItem();
        MoonKnightSwordItem.setStage(held, 3);
        held.set(ModDataComponents.FULL_UNTIL.get(), Host.serverLevel().getGameTime() + 4);
        tick(2);
        assertEquals(3, stage());
        assertTrue(MoonKnightSwordItem.isAwakened(Host.localPlayer().getMainHandItem()));
        tick(6);
        assertEquals(2, stage());
        assertNull(Host.localPlayer().getMainHandItem().get(ModDataComponents.FULL_UNTIL.get()));
        assertEquals(1, count("geckolib main: idle_stage2"));
        assertEquals(0, count("geckolib main: transform_"), "3->2 has no morph clip");
    }
}
