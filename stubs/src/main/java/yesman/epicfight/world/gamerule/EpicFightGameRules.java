// Stand-in for Epic Fight's EpicFightGameRules: Epic Fight's game rules at their values.
package yesman.epicfight.world.gamerule;

import net.minecraft.world.level.Level;

public final class EpicFightGameRules {
    public static final Rule<Boolean> STIFF_COMBO_ATTACKS = new Rule<>(false);

    private EpicFightGameRules() {
    }

    public static final class Rule<T> {
        private final T value;

        private Rule(T value) {
            this.value = value;
        }

        public T getRuleValue(Level level) {
            return value;
        }
    }
}
