package dev.galvimex.moonknight.combat;

import dev.galvimex.moonknight.MoonKnight;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/**
 * Runs tasks on the server thread a number of level ticks later.
 */
@EventBusSubscriber(modid = MoonKnight.MODID)
public final class ServerScheduler {

    /** A task and the ticks its level still has to finish before it runs. */
    private static final class Task {
        private final ServerLevel level;
        private final Runnable task;
        private int ticksLeft;

        private Task(ServerLevel level, int ticksLeft, Runnable task) {
            this.level = level;
            this.ticksLeft = ticksLeft;
            this.task = task;
        }
    }

    private static final List<Task> TASKS = new ArrayList<>();

    private ServerScheduler() {
    }

    /**
     * Runs {@code task} once {@code level} has ticked {@code delayTicks} more times; a delay of 0
     * runs it on the level's next tick.
     */
    public static void schedule(ServerLevel level, int delayTicks, Runnable task) {
        TASKS.add(new Task(level, Math.max(1, delayTicks), task));
    }

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        // A copy, so tasks scheduled by a running task wait for a later tick.
        for (Task t : new ArrayList<>(TASKS)) {
            if (t.level == level && --t.ticksLeft <= 0) {
                TASKS.remove(t);
                t.task.run();
            }
        }
    }
}
