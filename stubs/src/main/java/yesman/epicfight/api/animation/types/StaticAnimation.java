// Stand-in for Epic Fight's StaticAnimation: a named clip on an armature, with its properties.
package yesman.epicfight.api.animation.types;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.gameasset.Armatures;

public class StaticAnimation extends DynamicAnimation {
    /** Length of every clip that is not an attack (no clip data is loaded here). */
    protected static final float FIXED_LENGTH = 0.5F;

    protected final AnimationAccessor<? extends StaticAnimation> accessor;
    protected final boolean repeat;
    private final Map<AnimationProperty<?>, Object> properties = new HashMap<>();

    public StaticAnimation(float convertTime, boolean repeat, AnimationAccessor<? extends StaticAnimation> accessor,
                           Armatures.ArmatureAccessor armature) {
        this(convertTime, FIXED_LENGTH, repeat, accessor);
    }

    protected StaticAnimation(float convertTime, float totalTime, boolean repeat,
                              AnimationAccessor<? extends StaticAnimation> accessor) {
        super(convertTime, totalTime);
        this.repeat = repeat;
        this.accessor = accessor;
    }

    /** Sets the property, replacing an earlier value; returns this animation. */
    public <V> StaticAnimation addProperty(AnimationProperty<V> property, V value) {
        properties.put(property, value);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <V> Optional<V> getProperty(AnimationProperty<V> property) {
        return Optional.ofNullable((V) properties.get(property));
    }

    @Override
    public String toString() {
        return String.valueOf(accessor);
    }
}
