// Stand-in for Epic Fight's ActionAnimation: a clip that commits the player while it plays.
package yesman.epicfight.api.animation.types;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.gameasset.Armatures;

public class ActionAnimation extends StaticAnimation {
    public ActionAnimation(float convertTime, AnimationAccessor<? extends ActionAnimation> accessor,
                           Armatures.ArmatureAccessor armature) {
        super(convertTime, FIXED_LENGTH, false, accessor);
    }

    protected ActionAnimation(float convertTime, float totalTime, AnimationAccessor<? extends ActionAnimation> accessor) {
        super(convertTime, totalTime, false, accessor);
    }
}
