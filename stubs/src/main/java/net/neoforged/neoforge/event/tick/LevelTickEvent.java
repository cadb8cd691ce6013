// Stand-in for NeoForge's LevelTickEvent: posted on the game bus around each level's tick.
package net.neoforged.neoforge.event.tick;

import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;

public abstract class LevelTickEvent extends Event {
    private final Level level;

    protected LevelTickEvent(Level level) {
        this.level = level;
    }

    public Level getLevel() {
        return level;
    }

    /** Posted after the level's tick work (the host posts it for the ServerLevel). */
    public static class Post extends LevelTickEvent {
        /** HOST-INTERNAL. */
        public Post(Level level) {
            super(level);
        }
    }
}
