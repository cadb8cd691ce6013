// Stand-in for Epic Fight's AnimationProperty: typed keys for the values an animation carries.
package yesman.epicfight.api.animation.property;

import net.minecraft.sounds.SoundEvent;

import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.utils.math.ValueModifier;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * A key holds only its name, used for printing; only a few of Epic Fight's property keys are
 * defined here.
 */
public class AnimationProperty<T> {
    private final String name;

    protected AnimationProperty(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public static class StaticAnimationProperty<T> extends AnimationProperty<T> {
        public static final StaticAnimationProperty<PlaybackSpeedModifier> PLAY_SPEED_MODIFIER =
                new StaticAnimationProperty<>("play_speed_modifier");

        private StaticAnimationProperty(String name) {
            super(name);
        }
    }

    public static class AttackAnimationProperty<T> extends AnimationProperty<T> {
        public static final AttackAnimationProperty<Float> ATTACK_SPEED_FACTOR = new AttackAnimationProperty<>("attack_speed_factor");
        public static final AttackAnimationProperty<Float> BASIS_ATTACK_SPEED = new AttackAnimationProperty<>("basis_attack_speed");

        private AttackAnimationProperty(String name) {
            super(name);
        }
    }

    public static class AttackPhaseProperty<T> extends AnimationProperty<T> {
        public static final AttackPhaseProperty<ValueModifier> DAMAGE_MODIFIER = new AttackPhaseProperty<>("damage_modifier");
        public static final AttackPhaseProperty<SoundEvent> SWING_SOUND = new AttackPhaseProperty<>("swing_sound");

        private AttackPhaseProperty(String name) {
            super(name);
        }
    }

    /** Gives the play speed for the next step, from the speed it would otherwise have. */
    @FunctionalInterface
    public interface PlaybackSpeedModifier {
        float modify(DynamicAnimation animation, LivingEntityPatch<?> entitypatch, float speed,
                     float prevElapsedTime, float elapsedTime);
    }
}
